/*
 * Checks base-calculation rules before saving. Each rule's country must equal the China constant
 * and, when a permitted-country set exists, be in it, and its locked fields must be unchanged.
 * Item and formula data are fetched in bulk from ids gathered in one pass over all records, and a
 * second pass validates each record's rows. A failing row's seq lands in one of seven lists per
 * record, and only the first non-empty list, in a fixed order, becomes that record's error.
 */
package kd.sit.sitbs.opplugin.web.sinsurbasecalrule;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.sit.sitbp.business.appnum.AppHelper;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;
import kd.sit.sitbp.business.util.ModifyNotAllowedHelper;
import kd.sit.sitbp.business.util.MultiLangHelper;
import kd.sit.sitbs.business.socinsurance.basecalrule.service.SInsurBaseCalRuleService;
import kd.sit.sitbs.business.socinsurance.constants.SInsuranceConstants;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;

public class SInsurBaseCalRuleSaveValidator extends AbstractValidator {
    /**
     * Changes to the creating org and control strategy are refused.
     */
    private static final List<String> NOT_ALLOWED_MODIFY_FIELDS = Arrays.asList("createorg", "ctrlstrategy");

    @Override
    public void validate() {
        // An empty batch returns before any service or permission lookup is made.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }

        // These sets gather item and formula ids from every row of every record, so the two
        // service calls below run once per batch; zero ids from blank cells are gathered too.
        Set<Long> validInsuranceItemIds = new HashSet<>(16);
        Set<Long> validCalFormulaIds = new HashSet<>(16);
        List<DynamicObject> entities = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // A row whose formula id is absent from this set is reported under the create-org list.
        Set<Long> validFormulaIds = SITPermissionServiceHelper.getValidBaseDataEntityIds(entities, "createorg", "calformula", "entryentity");

        String appId = this.getOption().getVariableValue("currbizappid", null);
        // The permitted-country set is read for the app taken from the option variable; a null
        // result turns off the permission check below.
        Set<Long> countryIds = SITPermissionServiceHelper.getCountrySetByPermItem(AppHelper.getAppNumberById(appId), "sitbs_basecalrule", "47150e89000000ac");

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryRowEntity : entryEntity) {
                long insurItemId = entryRowEntity.getLong("insuritem.id");
                long calFormulaId = entryRowEntity.getLong("calformula.id");
                validInsuranceItemIds.add(insurItemId);
                validCalFormulaIds.add(calFormulaId);
            }
        }

        // Both maps are keyed by id; a missing key drives the invalid-item and no-valid-version
        // row checks.
        SInsurBaseCalRuleService sInsurBaseCalRuleService = SInsurBaseCalRuleService.createInstance();
        // 保费保险项目
        Map<Long, DynamicObject> insuranceItemIdAndRefInfoMap = sInsurBaseCalRuleService.getValidPayBaseInsuranceItem(validInsuranceItemIds);
        // 计算规则当前版本信息
        Map<Long, DynamicObject> currentCalFormulaVersionInfo = sInsurBaseCalRuleService.getCurrentCalFormulaVersionInfo(validCalFormulaIds, validInsuranceItemIds);

        List<DynamicObject> cfgDys = Arrays.stream(getDataEntities()).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // Records whose locked fields changed map to a message; a null lookup means no such
        // change.
        Map<DynamicObject, String> notAllowedModifyEntityDyMap = ModifyNotAllowedHelper.checkFieldNotAllowedModify(cfgDys, NOT_ALLOWED_MODIFY_FIELDS);

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();

            // The country checks end the record with one message, so locked-field and row checks
            // run only for records whose country passes.
            long currentCountryId = dataEntity.getLong("country.id");
            // 1. 校验国家,只能为中国
            if (!SInsuranceConstants.COUNTRY_ID_CHINA.equals(currentCountryId)) {
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.BASE_CAL_RULE_FOR_COUNTRY_NOT_CHINA.getErrInfo(SocInsuranceErrInfoEnum.COMMON_COUNTRY_CHINA));
                continue;
                // 2. 校验数据权限
            } else if (countryIds != null && !countryIds.contains(currentCountryId)) {
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.PERIOD_TYPE_WITHOUT_COUNTRY_PERMISSION.getErrInfo(dataEntity.getString("country.name")));
                continue;
            }
            // 3. 校验不允许修改的字段（创建组织、控制策略）
            String notAllowedModifyFieldMsg = notAllowedModifyEntityDyMap.get(dataEntity);
            // A locked-field message does not stop the record; row checks still run and may add a
            // second message.
            if (notAllowedModifyFieldMsg != null) {
                addErrorMessage(extendedDataEntity, notAllowedModifyFieldMsg);
            }

            Date bsed = dataEntity.getDate("bsed");
            long createOrgId = dataEntity.getLong("createorg.id");
            // Without a start date or a create org, rows are not checked at all, since the version
            // date test needs bsed.
            if (bsed == null || createOrgId == 0L) {
                continue;
            }
            // Duplicate tracking is per record: the same item on two different records is allowed.
            Set<Long> nonRepetitiveInsuranceItemIds = new HashSet<>(16);
            Set<Long> nonRepetitiveCalFormulaIds = new HashSet<>(16);
            // 4. 校验保险项目是否正确
            StringJoiner invalidInsuranceItemSJ = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
            // 5. 校验保险项目是否重复
            StringJoiner repetitiveInsuranceItemSJ = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
            // 6. 校验计算规则是否重复
            StringJoiner repetitiveCalFormulaSJ = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
            // 7. 校验计算规则是否存在有效版本
            StringJoiner calFormulaNotExistsValidVersionSJ = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
            // 8. 校验计算规则和保险项目项是否一致
            StringJoiner inconsistentForCalFormulaItemSJ = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
            // 9. 校验计算规则和所属组织是否一致
            StringJoiner inconsistentForCalFormulaCreateOrgSJ = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
            // 10. 计算规则版本的初始生效日期为空或晚于生效日期
            StringJoiner noValidFormulaVersionSJ = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());

            DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection("entryentity");
            for (DynamicObject entryRowEntity : entryEntity) {
                long insuranceItemId = entryRowEntity.getLong("insuritem.id");
                if (insuranceItemId == 0L) {
                    continue;
                }
                DynamicObject insuranceItemDy = insuranceItemIdAndRefInfoMap.get(insuranceItemId);
                String lineNo = entryRowEntity.getString("seq");
                // An item passes only if the service returned it and its country equals the
                // record's country; otherwise the row is invalid and its formula is not checked.
                if (insuranceItemDy != null && insuranceItemDy.getLong("country.id") == currentCountryId) {
                    // Example: rows with seq 1 and 3 both hold item 100; row 1 records the id, row
                    // 3 goes into the repeated-item list and its formula is skipped.
                    if (nonRepetitiveInsuranceItemIds.contains(insuranceItemId)) {
                        repetitiveInsuranceItemSJ.add(lineNo);
                        continue;
                    }
                    nonRepetitiveInsuranceItemIds.add(insuranceItemId);

                } else {
                    // 保险项目无效或与当前国家不一致
                    invalidInsuranceItemSJ.add(lineNo);
                    continue;
                }
                long calFormulaId = entryRowEntity.getLong("calformula.id");
                // A row with a valid item but no formula is accepted without further checks.
                if (calFormulaId == 0L) {
                    continue;
                }
                // A formula counts as seen before its version is looked up, so a second row using
                // a formula with no current version is reported as repeated, not as missing a
                // version.
                if (nonRepetitiveCalFormulaIds.contains(calFormulaId)) {
                    repetitiveCalFormulaSJ.add(lineNo);
                    continue;
                }
                nonRepetitiveCalFormulaIds.add(calFormulaId);
                DynamicObject currentCalFormulaVDy = currentCalFormulaVersionInfo.get(calFormulaId);
                if (currentCalFormulaVDy == null) {
                    calFormulaNotExistsValidVersionSJ.add(lineNo);
                    continue;
                }

                // The org check runs before the item match, so a row failing both is listed only
                // under the org message.
                if (!validFormulaIds.contains(calFormulaId)) {
                    inconsistentForCalFormulaCreateOrgSJ.add(lineNo);
                    continue;
                }

                // The formula's current version must produce this row's item, compared by
                // resultitemid.
                if (currentCalFormulaVDy.getLong("resultitemid") != insuranceItemId) {
                    inconsistentForCalFormulaItemSJ.add(lineNo);
                    continue;
                }
                // Example: if bsed is day D, a firstbsed of D passes, D plus one day is reported,
                // and a null firstbsed is always reported.
                boolean noValidFormulaVersion = (currentCalFormulaVDy.getDate("firstbsed") == null || currentCalFormulaVDy.getDate("firstbsed").compareTo(bsed) > 0);
                if (noValidFormulaVersion) {
                    noValidFormulaVersionSJ.add(lineNo);
                }
            }

            // 2.保险项目是否正确
            if (invalidInsuranceItemSJ.length() > 0) {
                // Messages follow a fixed priority and each continue ends the record, so a record
                // with both invalid and repeated items shows only the invalid-item rows.
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.BASE_CAL_RULE_FOR_INSURANCE_ITEM_INVALID.getErrInfo(invalidInsuranceItemSJ.toString()));
                continue;
            }
            // 3.保险项目是否重复
            if (repetitiveInsuranceItemSJ.length() > 0) {
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.BASE_CAL_RULE_FOR_INSURANCE_ITEM_REPETITIVE.getErrInfo(repetitiveInsuranceItemSJ.toString()));
                continue;
            }
            // 4.校验计算规则是否重复
            if (repetitiveCalFormulaSJ.length() > 0) {
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.BASE_CAL_RULE_FOR_CAL_FORMULA_REPETITIVE.getErrInfo(repetitiveCalFormulaSJ.toString()));
                continue;
            }
            // 5.校验计算规则是否存在有效版本
            if (calFormulaNotExistsValidVersionSJ.length() > 0) {
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.BASE_CAL_RULE_FOR_CAL_FORMULA_NOT_EXISTS_VALID_VERSION.getErrInfo(calFormulaNotExistsValidVersionSJ.toString()));
                continue;
            }
            // 6.校验计算规则和所属组织是否相等
            if (inconsistentForCalFormulaCreateOrgSJ.length() > 0) {
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.BASE_CAL_RULE_FOR_CAL_FORMULA_CREATE_ORG_INVALID.getErrInfo(inconsistentForCalFormulaCreateOrgSJ.toString()));
                continue;
            }
            // 7.校验计算规则和保险项目项是否一致
            if (inconsistentForCalFormulaItemSJ.length() > 0) {
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.BASE_CAL_RULE_FOR_CAL_FORMULA_AND_ITEM_INCONSISTENT.getErrInfo(inconsistentForCalFormulaItemSJ.toString()));
                continue;
            }
            // 8.计算规则版本的初始生效日期为空或晚于生效日期
            if (noValidFormulaVersionSJ.length() > 0) {
                // The version-date list is reported last, only when every earlier list is empty.
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.BASE_CAL_RULE_FOR_NOT_EXISTS_CAL_FORMULA_VERSION.getErrInfo(noValidFormulaVersionSJ.toString()));
            }

        }
    }
}
