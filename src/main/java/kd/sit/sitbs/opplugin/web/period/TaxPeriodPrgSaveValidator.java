/*
 * Refuses saving a tax period program whose frequency (calfrequency.type) is year, half-year or
 * season while its serial number is other than 1 or 2.
 */
package kd.sit.sitbs.opplugin.web.period;

import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sit.sitbp.common.enums.FrequencyEnum;

/**
 * 税款周期方案保存校验
 */
public class TaxPeriodPrgSaveValidator extends AbstractValidator {

    /**
     * Only these three frequencies limit the serial number; any other type, such as MONTH, is
     * never refused here.
     */
    private static final Set<FrequencyEnum> TWO_SERIAL_FREQUENCIES =
            EnumSet.of(FrequencyEnum.YEAR, FrequencyEnum.HALF_YEAR, FrequencyEnum.SEASON);

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject taxPeriodPrg = dataEntity.getDataEntity();
            // The type string is compared with the enum constant's name, so "HALF_YEAR" matches
            // and a localized label would not; at most one constant can match a record.
            String frequencyType = taxPeriodPrg.getString("calfrequency.type");
            long serialNumber = taxPeriodPrg.getLong("serialnumber");
            for (FrequencyEnum frequency : TWO_SERIAL_FREQUENCIES) {
                // Traced: YEAR with 2 passes, HALF_YEAR with 3 and SEASON with 0 are refused.
                if (frequency.name().equals(frequencyType) && serialNumber != 1L && serialNumber != 2L) {
                    // The message is filled with the localized name of the matched frequency.
                    this.addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString(
                            "频度为“{0}”时，序号只能为1或2。", "TaxPeriodPrgSaveValidator_0", "sit-sitbs-opplugin",
                            new Object[0]), frequency.getI18nName().loadKDString()));
                }
            }
        }
    }
}
