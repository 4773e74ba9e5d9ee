/*
 * Refuses deleting a tax period record that holds a system-preset period row
 * (entryentity.periodissyspreset).
 */
package kd.sit.sitbs.opplugin.web.period;

import kd.sit.sitbs.opplugin.web.common.PresetPeriodDeleteValidator;

/**
 * 税款周期删除校验
 */
public class TaxPeriodDeleteValidator extends PresetPeriodDeleteValidator {

    public TaxPeriodDeleteValidator() {
        super("TaxPeriodDeleteValidator_0");
    }
}
