/*
 * On enable: of the templates of a type other than "2" in one batch that share tax group and scene,
 * the first passes and the later ones are refused, since only one such template may be enabled.
 */
package kd.sit.sitbs.opplugin.web.taxtemplate;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 * 个税模板启用校验
 */
public class TemplateEnableValidator extends AbstractValidator {

    @Override
    public void validate() {
        if (!"enable".equals(this.getOperateKey())) {
            return;
        }
        Set<String> groupAndScenes = new HashSet<>(16);
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject template = dataEntity.getDataEntity();
            if ("2".equals(template.getString("templatetype"))) {
                continue;
            }
            String groupAndScene = template.getLong("taxgroup.id") + "," + template.getString("scene");
            if (!groupAndScenes.add(groupAndScene)) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString(
                        "同一适用个税组织、同一工作场景的前置模板只能启用一个，请勿同时启用。",
                        "TemplateEnableValidator_0", "sit-sitbs-opplugin", new Object[0]));
            }
        }
    }
}
