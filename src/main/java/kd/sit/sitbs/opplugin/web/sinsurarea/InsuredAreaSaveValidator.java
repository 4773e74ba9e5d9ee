/*
 * Rejects insured-area records on save or submit when their country is not allowed for the current
 * app or when a locked field changed. All entity objects go to one batch call that maps each
 * changed record to its message, and the app's country map is loaded once from the operation
 * option. Each record is then checked in turn; a country error wins and hides any locked-field
 * error for that record.
 */
package kd.sit.sitbs.opplugin.web.sinsurarea;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.util.ModifyNotAllowedHelper;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.service.SInsuranceCommonService;

public class InsuredAreaSaveValidator extends AbstractValidator {
    /**
     * Country is the only field whose change is refused.
     */
    private final static List<String> NOT_ALLOWED_MODIFY_FIELDS = Collections.singletonList("country");

    @Override
    public void validate() {
        // Any other operation key passes with no checks.
        if (!"save".equals(getOperateKey()) && !"submit".equals(getOperateKey())) {
            return;
        }

        List<DynamicObject> currDys = Arrays.stream(getDataEntities())
                .map(ExtendedDataEntity::getDataEntity)
                .collect(Collectors.toList());
        Map<DynamicObject, String> notAllowedModifyEntityDyMap = ModifyNotAllowedHelper.checkFieldNotAllowedModify(currDys, NOT_ALLOWED_MODIFY_FIELDS);
        Map<String, String> appCountryMap = SInsuranceCommonService.getCountryInfoForAppIdByOption(getOption());
        String errMsg;
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            errMsg = SInsuranceCommonService.checkCountryWhenImport(appCountryMap, extendedDataEntity.getDataEntity().getString("country.id"), SocInsuranceErrInfoEnum.INSURED_AREA_APP_COUNTRY_FAILED.getErrInfo());
            if (HRStringUtils.isNotEmpty(errMsg)) {
                addErrorMessage(extendedDataEntity, errMsg);
            } else {
                // The map is keyed by the same data entity objects that were passed to the helper,
                // so a null here means no locked-field message for this record.
                String notAllowedModifyFieldMsg = notAllowedModifyEntityDyMap.get(extendedDataEntity.getDataEntity());
                if (notAllowedModifyFieldMsg != null) {
                    addErrorMessage(extendedDataEntity, notAllowedModifyFieldMsg);
                }
            }
        }

    }

}
