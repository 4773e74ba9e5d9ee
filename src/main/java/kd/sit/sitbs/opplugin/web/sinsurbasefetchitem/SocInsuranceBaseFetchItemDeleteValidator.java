/*
 * Refuses to delete an insurance base fetch item that the system presets (issyspreset).
 */
package kd.sit.sitbs.opplugin.web.sinsurbasefetchitem;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @Description: 保险基数获取项目删除校验
 */
public class SocInsuranceBaseFetchItemDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            // Each record is judged only by its own loaded flag, with no query; a record whose
            // flag is false passes with no message.
            if (extendedDataEntity.getDataEntity().getBoolean("issyspreset")) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("系统预置的保险基数获取项目不能删除。",
                        "SocInsuranceBaseFetchItemDeleteValidator_0", "sit-sitbs-opplugin", new Object[0]));
            }
        }
    }
}
