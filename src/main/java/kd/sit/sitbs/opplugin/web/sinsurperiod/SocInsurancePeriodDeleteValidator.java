/*
 * Refuses to delete social insurance periods of which any row is preset by the system
 * (periodissyspreset).
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * @Description: 社保期间删除校验器
 */
public class SocInsurancePeriodDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            boolean hasSysPreset = extendedDataEntity.getDataEntity().getDynamicObjectCollection("entryentity").stream()
                    .anyMatch(period -> period.getBoolean("periodissyspreset"));
            if (hasSysPreset) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("存在系统预置的期间，不能删除。",
                        "SocInsurancePeriodDeleteValidator_0", "sit-sitbs-opplugin", new Object[0]));
            }
        }
    }
}
