/*
 * Refuses saving a tax period whose end date or declaration end date is empty: the save operation
 * moves both to the end of their day before the transaction.
 */
package kd.sit.sitbs.opplugin.web.period;

import java.util.Arrays;

import kd.sit.sitbs.opplugin.web.common.MandatoryFieldValidator;

/**
 * 税款周期保存校验
 */
public class TaxPeriodSaveValidator extends MandatoryFieldValidator {

    public TaxPeriodSaveValidator() {
        super(Arrays.asList("enddate", "declareenddate"), "TaxPeriodSaveValidator_0");
    }
}
