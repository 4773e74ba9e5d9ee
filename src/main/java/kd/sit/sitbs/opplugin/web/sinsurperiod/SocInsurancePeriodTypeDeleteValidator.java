/*
 * Refuses to delete a social insurance period type that still holds periods (entryentity rows).
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @Description: 社保期次类型删除校验器
 */
public class SocInsurancePeriodTypeDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            if (!extendedDataEntity.getDataEntity().getDynamicObjectCollection("entryentity").isEmpty()) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("期间类型下已存在期间，不能删除。",
                        "SocInsurancePeriodTypeDeleteValidator_0", "sit-sitbs-opplugin", new Object[0]));
            }
        }
    }
}
