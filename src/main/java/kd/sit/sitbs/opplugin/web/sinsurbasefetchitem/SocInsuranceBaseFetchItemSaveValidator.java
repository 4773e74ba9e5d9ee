/*
 * Validates insurance base fetch items on save. For each entity it checks the country against the
 * app's country info, reports any change to createorg or ctrlstrategy, and rejects names with
 * special characters. The app country info and the modified-field map are built once for the whole
 * batch before the loop. Each entity's result is then looked up in that map by its DynamicObject.
 * Problems are added as messages on the entity rather than thrown, and only the special-character
 * case is raised as a fatal error.
 */
package kd.sit.sitbs.opplugin.web.sinsurbasefetchitem;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.util.ModifyNotAllowedHelper;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.service.SInsuranceCommonService;
import kd.sit.sitbs.common.utils.StringCheckUtils;

/**
 * @Description: 保险基数获取项目保存检验
 *
 */
public class SocInsuranceBaseFetchItemSaveValidator extends AbstractValidator {

    /**
     * 不允许修改的字段
     */
    private static final List<String> NOT_ALLOWED_MODIFY_FIELDS
            = Arrays.asList("createorg", "ctrlstrategy");

    @Override
    public void validate() {
        // With no entities there is nothing to check, so the batch-wide helpers below are never
        // called.
        if (ArrayUtils.isEmpty(this.getDataEntities())) {
            return;
        }
        // Depends only on the operation option, so it is fetched once and shared by every entity
        // in the loop.
        Map<String, String> appInfo = SInsuranceCommonService.getCountryInfoForAppIdByOption(getOption());
        List<DynamicObject> cfgDys = Arrays.stream(this.getDataEntities())
                .map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // One call covers the whole batch. The map is keyed by the same DynamicObject instances
        // that the loop reads back.
        Map<DynamicObject, String> notAllowedModifyEntityDyMap = ModifyNotAllowedHelper.checkFieldNotAllowedModify(cfgDys, NOT_ALLOWED_MODIFY_FIELDS);
        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 校验国家地区是否满足引入要求
            String errMsg = SInsuranceCommonService.checkCountryWhenImport(appInfo,
                    dataEntity.getString("country.id"),
                    SocInsuranceErrInfoEnum.BASE_FETCH_ITEM_FOR_APP_COUNTRY_FAILED.getErrInfo());
            if (HRStringUtils.isNotEmpty(errMsg)) {
                addErrorMessage(extendedDataEntity, errMsg);
            }
            // 检查是否修改了不允许修改的字段
            String notAllowedModifyFieldMsg = notAllowedModifyEntityDyMap.get(dataEntity);
            // A null lookup means the helper gave no message for this entity. In that case no
            // restricted-field error is added.
            if (notAllowedModifyFieldMsg != null) {
                addErrorMessage(extendedDataEntity, notAllowedModifyFieldMsg);
            }
            // 保险基数获取项目名称不允许存在特殊字符
            String name = dataEntity.getString("name");
            if (StringCheckUtils.isContainSpecialChar(name, SInsuranceCommonService.SPECIAL_CHAR_LIST)) {
                // A fatal error, unlike the country and restricted-field checks above, which add
                // ordinary errors.
                addFatalErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.COMMON_NAME_CAN_NOT_SPECIAL_CHAR.getErrInfo());
            }
        }
    }
}
