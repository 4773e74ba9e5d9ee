/*
 * Refuses saving a tax period whose end date or declaration end date is empty: the save operation
 * moves both to the end of their day before the transaction.
 */
package kd.sit.sitbs.opplugin.web.period;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sit.sitbp.business.helper.mandatory.MandatoryHelper;

/**
 * 税款周期保存校验
 */
public class TaxPeriodSaveValidator extends AbstractValidator {

    private static final List<String> MANDATORY_FIELDS = Arrays.asList("enddate", "declareenddate");

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            StringJoiner errMandatoryFields = MandatoryHelper.checkMandatoryField(dataEntity.getDataEntity(),
                    MANDATORY_FIELDS);
            if (errMandatoryFields.length() != 0) {
                this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString(
                        "请填写以下字段：{0}。", "TaxPeriodSaveValidator_0", "sit-sitbs-opplugin", new Object[0]),
                        errMandatoryFields.toString()));
            }
        }
    }
}
