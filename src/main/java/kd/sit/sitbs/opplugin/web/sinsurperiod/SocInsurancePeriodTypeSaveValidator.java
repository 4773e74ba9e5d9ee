/*
 * Validates period types record by record on save and submit. For each record with a frequency
 * type set, it limits year, half-year and season types to serial number 1 or 2. It also requires
 * an end day for monthly types and queries stored period types by country and frequency to reject
 * duplicates. All errors are fatal and are attached to the offending record.
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.common.util.guava.ImmutableSetUtil;
import kd.sit.sitbp.common.enums.FrequencyEnum;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.period.helper.SocInsurancePeriodHelper;

/**
 * @Description: 社保期次类型保存校验器
 */
public class SocInsurancePeriodTypeSaveValidator extends AbstractValidator {

    /**
     * 年、半年、季度频率允许使用的序号
     */
    private static final Set<String> serialNumbers = ImmutableSetUtil.of("1", "2");

    @Override
    public void validate() {
        String operateKey = this.getOperateKey();
        // Any other operation key skips every check.
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            ExtendedDataEntity[] dataEntities = this.getDataEntities();
            for (ExtendedDataEntity dataEntity : dataEntities) {
                DynamicObject periodTypeDy = dataEntity.getDataEntity();
                // 期间维度
                String frequencyType = periodTypeDy.getString("calfrequency.type");
                // Records with no frequency type get no checks at all, including the duplicate
                // check.
                if (!HRStringUtils.isEmpty(frequencyType)) {
                    FrequencyEnum frequencyEnum = FrequencyEnum.valueOf(frequencyType);
                    // Example: YEAR with serial number 3 gets the error below. MONTH with serial
                    // number 3 passes this branch but still needs an end day.
                    if (frequencyEnum != FrequencyEnum.YEAR
                            && frequencyEnum != FrequencyEnum.HALF_YEAR
                            && frequencyEnum != FrequencyEnum.SEASON) {
                        // 非年，半年，季度
                    } else if (!serialNumbers.contains(periodTypeDy.getString("serialnumber"))) {
                        // 年/半年/季度只允许使用序号1或2
                        this.addFatalErrorMessage(dataEntity, SocInsuranceErrInfoEnum.PERIOD_FREQUENCY_REPEAT.getErrInfo());
                    }

                    if (frequencyEnum == FrequencyEnum.MONTH && HRStringUtils.isEmpty(periodTypeDy.getString("endday"))) {
                        this.addFatalErrorMessage(dataEntity, SocInsuranceErrInfoEnum.MUST_INPUT_END_DAY.getErrInfo());
                    }

                    // The filter is built from the country, the frequency and the record's own id.
                    // Any non-null first row returned counts as a duplicate, and the error names
                    // the frequency in the current language.
                    QFilter periodTypeQFilter = SocInsurancePeriodHelper.getPeriodTypeQFilter(
                            periodTypeDy.getLong("country.id"), frequencyEnum.toString(), periodTypeDy.getLong("id"));

                    List<DynamicObject> periodTypeDys = SocInsurancePeriodHelper.queryPeriodTypeDys(
                            "id,country.id,calfrequency.name", periodTypeQFilter);
                    if (!CollectionUtils.isEmpty(periodTypeDys) && periodTypeDys.get(0) != null) {
                        this.addFatalErrorMessage(dataEntity, SocInsuranceErrInfoEnum.PERIOD_TYPE_REPEAT.getErrInfo(
                                new Object[]{frequencyEnum.getI18nName().loadKDString()}));
                    }
                }

            }
        }
    }
}
