/*
 * On disable: a tax template that is already disabled (enable "0") is refused.
 */
package kd.sit.sitbs.opplugin.web.taxtemplate;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 个税模板禁用校验
 */
public class TemplateDisableValidator extends AbstractValidator {

    @Override
    public void validate() {
        // Any other operation key returns at once and adds no messages.
        if (!"disable".equals(this.getOperateKey())) {
            return;
        }
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            // Only the exact string "0" counts as disabled; "1" or an empty value passes.
            if ("0".equals(dataEntity.getDataEntity().getString("enable"))) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("该模板已禁用，无需重复禁用。",
                        "TemplateDisableValidator_0", "sit-sitbs-opplugin", new Object[0]));
            }
        }
    }
}
