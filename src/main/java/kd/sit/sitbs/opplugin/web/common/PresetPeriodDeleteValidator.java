/*
 * Base of the delete validators of period records: a record that holds a period row preset by the
 * system (entryentity.periodissyspreset) is not deleted.
 */
package kd.sit.sitbs.opplugin.web.common;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

public abstract class PresetPeriodDeleteValidator extends AbstractValidator {

    private final String resourceKey;

    protected PresetPeriodDeleteValidator(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            boolean hasSysPreset = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity").stream()
                    .anyMatch(period -> period.getBoolean("periodissyspreset"));
            if (hasSysPreset) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("存在系统预置的期间，不能删除。",
                        resourceKey, "sit-sitbs-opplugin", new Object[0]));
            }
        }
    }
}
