/*
 * Validates social insurance types on save. Each record passes through checks in a fixed order,
 * and some of them stop the checks for that record. First the country must belong to the current
 * application, then the mandatory fields must be filled, then the locked fields must be unchanged.
 * After that come three independent checks: currency must be CNY for China, the country must be
 * enabled, and the currency must be enabled. The immutability result is computed once for the
 * whole batch and looked up per record.
 */
package kd.sit.sitbs.opplugin.web.sinsurtype;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.helper.mandatory.MandatoryHelper;
import kd.sit.sitbp.business.util.ModifyNotAllowedHelper;
import kd.sit.sitbs.business.socinsurance.constants.SInsuranceConstants;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.service.SInsuranceCommonService;

import org.apache.commons.lang.StringUtils;

/**
 * 社保分类 - 保存校验器
 */
public class SocInsuranceTypeSaveValidator extends AbstractValidator {

    /**
     * The currency number required when the country is China.
     */
    private static final String RMB_NUMBER = "CNY";
    /**
     * Fields whose change is reported by ModifyNotAllowedHelper; its map holds the message for
     * each offending record.
     */
    private static final List<String> NOT_ALLOWED_MODIFY_FIELDS =
        Arrays.asList("number", "country", "currency");

    /**
     * If any of these fields is empty, the record skips every later check.
     */
    private static final List<String> MANDATORY_FIELDS = Arrays.asList("number", "name",
        "country", "currency");

    @Override
    public void validate() {
        // Any operation other than save passes without checks.
        if (!"save".equals(this.getOperateKey())) {
            return;
        }

        List<DynamicObject> currDys =
            Arrays.stream(getDataEntities()).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // The map is keyed by the record objects themselves, so the lookup further down must use
        // the same instances taken from the data entities.
        Map<DynamicObject, String> notAllowedModifyEntityDyMap =
            ModifyNotAllowedHelper.checkFieldNotAllowedModify(currDys, NOT_ALLOWED_MODIFY_FIELDS);

        // Country information for the current application is fetched once per batch and reused for
        // every record.
        Map<String, String> appInfo = SInsuranceCommonService.getCountryInfoForAppIdByOption(getOption());
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dynamicObject = extendedDataEntity.getDataEntity();
            // 判断国家地区是否存在当前应用
            String errMsg =
                SInsuranceCommonService.checkCountryWhenImport(appInfo, extendedDataEntity.getDataEntity().getString(
                    "country.id"), SocInsuranceErrInfoEnum.INSURANCE_TYPE_APP_COUNTRY_FAILED.getErrInfo());
            // A country outside the application stops this record's checks after one message.
            if (HRStringUtils.isNotEmpty(errMsg)) {
                this.addErrorMessage(extendedDataEntity, errMsg);
                continue;
            }

            StringJoiner errMandatoryFields = MandatoryHelper.checkMandatoryField(
                extendedDataEntity.getDataEntity(), MANDATORY_FIELDS);
            // A missing mandatory field skips the record silently; this validator adds no message
            // for it.
            if (errMandatoryFields.length() != 0) {
                continue;
            }

            // A non-null message means a locked field changed. That message is reported, and the
            // country and currency checks are skipped.
            String notAllowedModifyFieldMsg = notAllowedModifyEntityDyMap.get(dynamicObject);
            if (notAllowedModifyFieldMsg != null) {
                this.addErrorMessage(extendedDataEntity, notAllowedModifyFieldMsg);
                continue;
            }


            DynamicObject currencyDynamicObject =
                dynamicObject.getDynamicObject("currency");
            DynamicObject currentCountry =
                dynamicObject.getDynamicObject("country");
            // For a China record with currency number "USD", this adds the currency error. That
            // record can still collect the disabled-country and disabled-currency errors below,
            // because none of these three checks stop early.
            if (SInsuranceConstants.COUNTRY_ID_CHINA.equals(dynamicObject.getLong("country.id")) &&
                !StringUtils.equals(currencyDynamicObject.getString("number"), RMB_NUMBER)) {
                this.addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.INSURANCE_TYPE_COUNTRY_CURRENCY_ERROR.getErrInfo());
            }
            // The country's name is passed into the localized message template.
            if (currentCountry != null && !currentCountry.getBoolean("enable")) {
                String countryName = currentCountry.getString("name");
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString(
                    "国家地区“{0}”为禁用状态。", "InsuranceTypeProSaveValidator_5", "sit-sitbs-opplugin", new Object[] {countryName}));
            }
            // The currency's name fills the same kind of template.
            if (currencyDynamicObject != null && !currencyDynamicObject.getBoolean("enable")) {
                String currencyName = currencyDynamicObject.getString("name");
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString(
                    "币种“{0}”为禁用状态。", "WelfareTypeSaveValidator_2", "sit-sitbs-opplugin", new Object[] {currencyName}));
            }
        }
    }
}
