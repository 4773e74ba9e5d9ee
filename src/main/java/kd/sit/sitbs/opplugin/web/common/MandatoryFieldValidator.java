/*
 * Base of the validators whose one rule is that some fields must be filled: a record with any of the
 * given fields empty is refused with a message naming them.
 */
package kd.sit.sitbs.opplugin.web.common;

import java.text.MessageFormat;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sit.sitbp.business.helper.mandatory.MandatoryHelper;

public abstract class MandatoryFieldValidator extends AbstractValidator {

    private final List<String> mandatoryFields;
    private final String resourceKey;

    protected MandatoryFieldValidator(List<String> mandatoryFields, String resourceKey) {
        this.mandatoryFields = mandatoryFields;
        this.resourceKey = resourceKey;
    }

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            StringJoiner errMandatoryFields = MandatoryHelper.checkMandatoryField(dataEntity.getDataEntity(),
                    mandatoryFields);
            if (errMandatoryFields.length() != 0) {
                this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString(
                        "请填写以下字段：{0}。", resourceKey, "sit-sitbs-opplugin", new Object[0]),
                        errMandatoryFields.toString()));
            }
        }
    }
}
