/*
 * Adds an error to every record flagged as system preset when the operation key is delete; other
 * operations and non-preset records pass.
 */
package kd.sit.sitbs.opplugin.web.schedule;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @Description 调度应用对象
 */
public class SchUseObjValidator extends AbstractValidator {
    @Override
    public void validate() {
        String operateKey = this.getOperateKey();
        String delTips = ResManager.loadKDString("系统预置数据不可删除。", "SchUseObjValidator_0", "swc-hsbs-opplugin");
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            // The flag is read first for each record, so issyspreset has to be loaded even when
            // the operation is not delete.
            if (dataEntity.getDataEntity().getBoolean("issyspreset") && "delete".equals(operateKey)) {
                this.addErrorMessage(dataEntity, delTips);
            }
        }
    }
}
