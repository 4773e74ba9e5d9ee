/*
 * Refuses saving a tax template whose template type, tax group or scene is empty: the sync disable
 * that follows the save reads all three.
 */
package kd.sit.sitbs.opplugin.web.taxtemplate;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sit.sitbp.business.helper.mandatory.MandatoryHelper;

/**
 * 个税模板保存校验
 */
public class TemplateSaveValidator extends AbstractValidator {

    private static final List<String> MANDATORY_FIELDS = Arrays.asList("templatetype", "taxgroup", "scene");

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            StringJoiner errMandatoryFields = MandatoryHelper.checkMandatoryField(dataEntity.getDataEntity(),
                    MANDATORY_FIELDS);
            if (errMandatoryFields.length() != 0) {
                this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString(
                        "请填写以下字段：{0}。", "TemplateSaveValidator_0", "sit-sitbs-opplugin", new Object[0]),
                        errMandatoryFields.toString()));
            }
        }
    }
}
