/*
 * Refuses saving a tax credential type whose number, name, credential type or nationality type is
 * empty.
 */
package kd.sit.sitbs.opplugin.web.taxcredentialtype;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sit.sitbp.business.helper.mandatory.MandatoryHelper;

/**
 * 证件类型保存校验
 */
public class TaxCredentialTtypeSaveValidator extends AbstractValidator {

    private static final List<String> MANDATORY_FIELDS =
            Arrays.asList("number", "name", "credentialstype", "nationalitytype");

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            StringJoiner errMandatoryFields = MandatoryHelper.checkMandatoryField(dataEntity.getDataEntity(),
                    MANDATORY_FIELDS);
            if (errMandatoryFields.length() != 0) {
                this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString(
                        "请填写以下字段：{0}。", "TaxCredentialTtypeSaveValidator_0", "sit-sitbs-opplugin",
                        new Object[0]), errMandatoryFields.toString()));
            }
        }
    }
}
