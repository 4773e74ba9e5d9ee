/*
 * Refuses to delete social insurance periods of which any row is preset by the system
 * (periodissyspreset).
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import kd.sit.sitbs.opplugin.web.common.PresetPeriodDeleteValidator;

/**
 * @Description: 社保期间删除校验器
 */
public class SocInsurancePeriodDeleteValidator extends PresetPeriodDeleteValidator {

    public SocInsurancePeriodDeleteValidator() {
        super("SocInsurancePeriodDeleteValidator_0");
    }
}
