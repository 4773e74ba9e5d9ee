/*
 * Refuses deleting a tax period record that holds a system-preset period row
 * (entryentity.periodissyspreset).
 */
package kd.sit.sitbs.opplugin.web.period;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 税款周期删除校验
 */
public class TaxPeriodDeleteValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            for (DynamicObject periodDy : dataEntity.getDataEntity().getDynamicObjectCollection("entryentity")) {
                if (periodDy.getBoolean("periodissyspreset")) {
                    this.addErrorMessage(dataEntity, ResManager.loadKDString("存在系统预置的期间，不能删除。",
                            "TaxPeriodDeleteValidator_0", "sit-sitbs-opplugin", new Object[0]));
                    break;
                }
            }
        }
    }
}
