/*
 * Validates welfare payer records before save, rejecting each row with the first error found in a
 * fixed order of checks. Batch-wide lookups run once before the loop: fields locked against
 * modification, the option's country info, which base calculation rules and insurance standards
 * the rows' org may use, the referenced standards' names and areas, and each stored row's place of
 * welfare. The per-row loop then checks required fields, locked fields, country agreement of rules
 * and place, place changes on referenced records, place status, law entity attributes and
 * uniqueness, and finally the standards' org scope and area. A map shared across the loop lets
 * later rows see law entities claimed by earlier rows in the same batch.
 */
package kd.sit.sitbs.opplugin.web.walfare;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.servicehelper.SITPermissionServiceHelper;
import kd.sit.sitbp.business.util.ModifyNotAllowedHelper;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.service.SInsuranceCommonService;
import kd.sit.sitbs.business.socinsurance.welfarepayer.helper.WelfarePayerHelper;
import kd.sit.sitbs.business.socinsurance.welfarepayer.service.WelfarePayerService;

import org.apache.commons.lang.StringUtils;

/**
 * 参保单位保存校验器
 */
public class WelfarePayerSaveValidator extends AbstractValidator {


    /**
     * Fields that ModifyNotAllowedHelper reports as unchangeable once saved; a row with a message
     * for them fails before any other check except required fields.
     */
    private static final List<String> NOT_ALLOWED_MODIFY_FIELDS = Arrays
        .asList("org", "number", "country");

    @Override
    public void validate() {
        // Returning here also avoids running the batch queries for an empty save.
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        //准备数据：当前单据数据集合List<DynamicObject>
        List<DynamicObject> currDys = Arrays.stream(getDataEntities()).map(ExtendedDataEntity::getDataEntity)
            .collect(Collectors.toList());
        //字段编辑及生效控制
        Map<DynamicObject, String> notAllowedModifyEntityDyMap = ModifyNotAllowedHelper
            .checkFieldNotAllowedModify(currDys, NOT_ALLOWED_MODIFY_FIELDS);
        // Country info for the app, resolved from the operation option and used per row by
        // checkCountryWhenImport.
        Map<String, String> appInfo = SInsuranceCommonService.getCountryInfoForAppIdByOption(getOption());
        // Maps a law entity number to the welfare payer holding it; validateLawEntity fills it and
        // every row shares it, so a second row in the same batch using the same law entity gets an
        // error naming the first.
        Map<String, DynamicObject> lawEntityNumber = new HashMap<>(16);
        List<DynamicObject> entities = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        //校验是否有操作数据权限-创建组织
        Map<String, Set<Long>> validFieldInfo = SITPermissionServiceHelper.getBatchValidBaseDataEntityIds(entities,"org",
                Arrays.asList("basecalrule", "mulsinsurstd"), null);
        // computeIfAbsent with an empty set means a missing key counts as no permitted ids, so
        // every referenced rule with a nonzero id or standard then fails the org-scope check.
        Set<Long> validBaseCalRuleIds = validFieldInfo.computeIfAbsent("basecalrule", key -> Collections.emptySet());
        Set<Long> validStdIds = validFieldInfo.computeIfAbsent("mulsinsurstd", key -> Collections.emptySet());
        //获取参保单位的refareaid
        List<Long> pkIds = Arrays.stream(dataEntities).map(dataEntity -> {
            // Ids of all rows, used to fetch the stored place of welfare of rows that already
            // exist.
            return dataEntity.getDataEntity().getLong("id");
        }).collect(Collectors.toList());
        //多参保标准
        Set<Long> stdIds = currDys.stream().flatMap(currDy -> currDy.getDynamicObjectCollection("mulsinsurstd").stream())
                .map(stdDy -> stdDy.getLong("fbasedataid.id")).collect(Collectors.toSet());
        // One query for the standards referenced by any row, giving the name and insurance area
        // used later for messages and the same-place check.
        List<DynamicObject> stdQueryResult = HRBaseServiceHelper.create("sitbs_sinsurstd")
                .queryOriginalCollection("id,name,insurarea.id", new QFilter("id", "in", stdIds).toArray());
        // Keeps the stream below working when the query returns nothing.
        if (stdQueryResult == null) {
            stdQueryResult = Collections.emptyList();
        }
        // If an id appears twice, the first loaded record is kept.
        Map<Long, DynamicObject> totalStdMap = stdQueryResult.stream()
                .collect(Collectors.toMap(stdDy -> stdDy.getLong("id"), stdDy -> stdDy, (oldVal, newVal) -> oldVal));
        // Stored row id to stored place of welfare id, compared with the edited place to detect a
        // change.
        Map<Long, Long> payerAndPlaceIdMap = WelfarePayerService.getCompanyAndRefArea(pkIds);
        // Every failed check ends with continue, so each row reports at most one of these errors,
        // except that a law entity uniqueness error does not stop the standards checks.
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            //必填校验
            if (!mustInput(extendedDataEntity)) {
                continue;
            }
            DynamicObject companyDy = extendedDataEntity.getDataEntity();
            //字段编辑及生效控制
            String notAllowedModifyFieldMsg = notAllowedModifyEntityDyMap.get(companyDy);
            if (notAllowedModifyFieldMsg != null) {
                this.addErrorMessage(extendedDataEntity, notAllowedModifyFieldMsg);
                continue;
            }
            //申报名单规则需要校验国家/地区是否与参保单位的一致
            DynamicObject sinSurDclRule = companyDy.getDynamicObject("sinsurdclrule");
            // Countries are compared by id; a row with no declaration list rule skips this check.
            if (sinSurDclRule != null && companyDy.getLong("country.id") != sinSurDclRule.getLong("country.id")) {
                this.addErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("申报名单规则国家/地区与参保单位国家/地区不匹配。",
                            "WelfarePayerSaveValidator_11", "sit-sitbs-opplugin", new Object[0]));
                continue;
            }
            
            //基数计算规则需要校验国家/地区是否与参保单位的一致
            DynamicObject baseCalRule = companyDy.getDynamicObject("basecalrule");
            // Same country rule for the base calculation rule; when the countries match, a rule
            // with a nonzero id must also be among the ids the row's org may use, and only then
            // does the app country check run.
            if (baseCalRule != null && companyDy.getLong("country.id") != baseCalRule.getLong("country.id")) {
                this.addErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("基数计算规则国家/地区与参保单位国家/地区不匹配。",
                            "WelfarePayerSaveValidator_12", "sit-sitbs-opplugin", new Object[0]));
                continue;
            } else if (baseCalRule != null && baseCalRule.getLong("id") != 0 && !validBaseCalRuleIds.contains(baseCalRule.getLong("id"))) {
                //基数计算规则的创建组织不在参保单位创建组织范围内，需提示
                this.addErrorMessage(extendedDataEntity,
                    ResManager.loadKDString("基数计算规则的创建组织不在参保单位创建组织范围内。",
                            "WelfarePayerSaveValidator_13", "sit-sitbs-opplugin", new Object[0]));
                continue;
            } else {
                //国家/地区与应用信息校验，匹配的才能保存
                String errMsg = SInsuranceCommonService.checkCountryWhenImport(appInfo, companyDy.getString("country.id"),
                    SocInsuranceErrInfoEnum.WELFARE_PAYER_APP_COUNTRY_FAILED.getErrInfo());
                // A non-empty message from checkCountryWhenImport means the row's country does not
                // match the app info.
                if (HRStringUtils.isNotEmpty(errMsg)) {
                    this.addErrorMessage(extendedDataEntity, errMsg);
                    continue;
                }
            }
            
            String welfarePayerName = companyDy.getString("name");
            //参保地
            DynamicObject placeDynamicObject = companyDy.getDynamicObject("placeofwelfare");
            // mustInput has already rejected an empty place, so a row reaching here normally has
            // one; the else branch skips all remaining checks.
            if (placeDynamicObject != null) {

                long pkID = companyDy.getLong("id");

                // A positive id means the row is already stored; new rows have no stored place to
                // compare, so they skip the reference check.
                if (pkID > 0) {// 编辑时
                    Long placeIdInDb = payerAndPlaceIdMap.get(companyDy.getLong("id"));
                    Long currPlaceId = placeDynamicObject.getLong("id");

                    // placeIdInDb is null when no stored place was found; equals is then false and
                    // the reference check runs.
                    if (!currPlaceId.equals(placeIdInDb)) {
                        // 校验 被依赖 的地方，有被依赖不允许修改参保地
                        Set<String> refBillFromIds = WelfarePayerService.getReferencedBillFromIdsByCompanyId(pkID);
                        // Any referencing bill blocks the change, e.g. stored place 5, edited
                        // place 7 and one referencing bill gives an error.
                        if (!refBillFromIds.isEmpty()) {
                            addErrorMessage(extendedDataEntity,
                                    ResManager.loadKDString("参保单位{0}已被引用，无法修改参保地。",
                                            "WelfarePayerSaveValidator_14", "sit-sitbs-opplugin",
                                            new Object[]{companyDy.getString("name")}));
                            continue;
                        }
                    }
                }

                //参保地是否为禁用数据，给出提示
                boolean placeEnable = placeDynamicObject.getBoolean("enable");
                // A disabled place is rejected before the country comparison.
                if (!placeEnable) {
                    String placeName = placeDynamicObject.getString("name");
                    this.addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("参保地“{0}”为禁用状态。", "WelfarePayerSaveValidator_0",
                            "sit-sitbs-opplugin", new Object[] {placeName}));
                    continue;
                } else {
                    String countryNum = companyDy.getString("country.number");
                    String placeCountryNum = placeDynamicObject.getString("country.number");
                    //国家/地区要对应
                    if (!StringUtils.equals(countryNum, placeCountryNum)) {
                        String placeName = placeDynamicObject.getString("name");
                        this.addErrorMessage(extendedDataEntity,
                            ResManager.loadKDString("参保单位“{0}”与填写的参保地“{1}”国家/地区不匹配。",
                                "WelfarePayerSaveValidator_1", "sit-sitbs-opplugin",
                                new Object[] {welfarePayerName, placeName}));
                        continue;
                    }
                }
            } else {
                continue;
            }
            //法律实体校验
            DynamicObject lawEntity = companyDy.getDynamicObject("lawentity");
            if (lawEntity != null) {
                String propctl = lawEntity.getString("propctl");
                String entityType = lawEntity.getString("entitytype");
                // Entity type 1 or 2 requires propctl to contain "4"; other types pass without
                // reading propctl. The message is added as a fatal error.
                if ((HRStringUtils.equals(entityType, "1") || HRStringUtils.equals(entityType, "2")) && !propctl.contains("4")) {
                    this.addMessage(extendedDataEntity, getOperationName(),
                                ResManager.loadKDString("填写的法律实体不具备参保单位属性",
                                        "WelfarePayerSaveValidator_3", "sit-sitbs-opplugin", new Object[0]),
                              ErrorLevel.FatalError);
                    continue;
                }
                // Law entity uniqueness is enforced only for enabled welfare payers.
                if(companyDy.getBoolean("enable")){
                    validateLawEntity(extendedDataEntity,lawEntityNumber);
                }
            }


            // 参保单位与参保标准的校验，当参保标准控制为“参保单位和参保标准的参保地一致”时，才进行此校验
            boolean isSamePlace = "same".equals(companyDy.getString("sinsurstdcontrol"));
            // The place id is compared with each standard's insurance area only when it is
            // positive.
            long insurAreaId = companyDy.getLong("placeofwelfare.id");
            DynamicObjectCollection mulSinsurStdColl = companyDy.getDynamicObjectCollection("mulsinsurstd");
            // An empty standards collection skips both standard checks.
            if (mulSinsurStdColl != null && !mulSinsurStdColl.isEmpty()) {
                //若含有不在创建组织范围内的参保标准，需提示
                Set<Long> currStdIds = mulSinsurStdColl.stream()
                        .map(stdDy -> stdDy.getLong("fbasedataid.id"))
                        .collect(Collectors.toCollection(LinkedHashSet::new));
                // Example: standards 10, 20, 30 with permitted ids {10, 30} leave {20}, so only
                // standard 20 is named, and the same-place check does not run for this row.
                currStdIds.removeAll(validStdIds);//剔除有数据权限标准id（剩余为无数据权限标准id）
                if (!currStdIds.isEmpty()) {
                    // Ids missing from totalStdMap are dropped, so the message can show fewer
                    // names than offending ids.
                    String sinsurstdNames = currStdIds.stream().distinct().map(totalStdMap::get).filter(Objects::nonNull)
                            .map(stdDy -> stdDy.getString("name"))
                            .collect(Collectors.joining(SocInsuranceErrInfoEnum.INSURANCE_ATTR_STOP_SIGN.getErrInfo()));
                    addErrorMessage(extendedDataEntity,
                            ResManager.loadKDString("参保标准“{0}”的创建组织不在参保单位创建组织范围内。",
                                    "WelfarePayerSaveValidator_15", "sit-sitbs-opplugin", new Object[]{sinsurstdNames}));
                } else if (isSamePlace && insurAreaId > 0) {
                    // With place 5, standards whose insurance area is 5 pass and one in area 7 is
                    // named; standards not found by the query are ignored.
                    String sinsurstdNames = mulSinsurStdColl.stream()
                            .map(stdDy -> stdDy.getLong("fbasedataid.id"))
                            .map(totalStdMap::get)
                            .filter(Objects::nonNull)
                            .filter(stdDy -> stdDy.getLong("insurarea.id") != insurAreaId)
                            .map(stdDy -> stdDy.getString("name"))
                            .collect(Collectors.joining(SocInsuranceErrInfoEnum.INSURANCE_ATTR_STOP_SIGN.getErrInfo()));
                    if (!sinsurstdNames.isEmpty()) {
                        addErrorMessage(extendedDataEntity,
                                ResManager.loadKDString("参保单位“{0}”与参保标准“{1}”的参保地不一致，请修改。",
                                        "WelfarePayerSaveValidator_4", "sit-sitbs-opplugin",
                                        new Object[]{welfarePayerName, sinsurstdNames}));
                    }
                }
            }
        }
    }

    /**
     * Checks required fields in a fixed order, reports only the first missing one, and returns
     * false so the caller skips the row.
     */
    private boolean mustInput(ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        // The law entity is required only when WelfarePayerHelper.getIsRelLawentity returns true.
        if (WelfarePayerHelper.getIsRelLawentity() && dataEntity.get("lawentity") == null) {
            this.addErrorMessage(extendedDataEntity,
                ResManager.loadKDString("请按要求填写“法律实体”。", "WelfarePayerSaveValidator_5", "sit-sitbs-opplugin", new Object[0]));
            return false;
        }

        if (dataEntity.get("number") == null) {
            this.addErrorMessage(extendedDataEntity,
                ResManager.loadKDString("请按要求填写“编码”。", "WelfarePayerSaveValidator_6", "sit-sitbs-opplugin", new Object[0]));
            return false;
        }

        if (dataEntity.get("name") == null) {
            this.addErrorMessage(extendedDataEntity,
                ResManager.loadKDString("请按要求填写“名称”。", "WelfarePayerSaveValidator_7", "sit-sitbs-opplugin", new Object[0]));
            return false;
        }
        if (dataEntity.get("country") == null) {
            this.addErrorMessage(extendedDataEntity,
                ResManager.loadKDString("请按要求填写“国家/地区”。", "WelfarePayerSaveValidator_8", "sit-sitbs-opplugin", new Object[0]));
            return false;
        }
        if (dataEntity.get("placeofwelfare") == null) {
            this.addErrorMessage(extendedDataEntity,
                ResManager.loadKDString("请按要求填写“参保地”。", "WelfarePayerSaveValidator_9", "sit-sitbs-opplugin", new Object[0]));
            return false;
        }
        return true;
    }

    /**
     * Rejects a law entity already used by another enabled welfare payer, first among earlier rows
     * of this batch through the shared map, then against stored records, and records the holder in
     * the map either way so later rows are checked against it.
     */
    private void validateLawEntity(ExtendedDataEntity extendedDataEntity, Map<String, DynamicObject> lawEntityNumber) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        DynamicObject lawEntity = dataEntity.getDynamicObject("lawentity");
        if (lawEntity != null) {
            // A number already in the map means an earlier row in this batch claimed it, or a
            // stored payer holding it was found while checking an earlier row; that stored payer
            // itself, saved later in the batch, is checked like any other row.
            DynamicObject holder = lawEntityNumber.get(lawEntity.getString("number"));
            if (holder != null && (dataEntity.getLong("id") == 0 || holder.getLong("id") != dataEntity.getLong("id"))) {
                this.addMessage(extendedDataEntity, getOperationName(),
                    MessageFormat.format(
                        ResManager.loadKDString("该法律实体已被参保单位【{0}】引用，请重新选择法律实体。", "WelfarePayerSaveValidator_2",
                            "sit-sitbs-opplugin", new Object[0]),
                        lawEntityNumber.get(lawEntity.getString("number")).getString("name")),
                    ErrorLevel.FatalError);
            } else {
                HRBaseServiceHelper hrBaseServiceHelper =
                    new HRBaseServiceHelper("sitbs_welfarepayer");
                // New rows with id 0 look for any enabled payer with this law entity; stored rows
                // must exclude themselves.
                if (dataEntity.getLong("id") == 0) {
                    QFilter filter = new QFilter("lawentity.id", "=", lawEntity.getPkValue());
                    filter.and("enable", "=", "1");
                    // Only the first match is named in the message.
                    DynamicObject[] query = hrBaseServiceHelper.load("", filter.toArray());
                    if (query != null && query.length > 0) {
                        this.addMessage(extendedDataEntity, getOperationName(),
                            MessageFormat.format(
                                ResManager.loadKDString("该法律实体已被参保单位【{0}】引用，请重新选择法律实体。",
                                    "WelfarePayerSaveValidator_2", "sit-sitbs-opplugin", new Object[0]),
                                query[0].getString("name")),
                            ErrorLevel.FatalError);
                        // Storing the found holder lets later rows with the same law entity number
                        // report the same name without another query.
                        lawEntityNumber.put(lawEntity.getString("number"), query[0]);
                    } else {
                        // The current row becomes the holder for later rows in this batch.
                        lawEntityNumber.put(lawEntity.getString("number"), dataEntity);
                    }
                } else {
                    QFilter filter = new QFilter("lawentity.id", "=", lawEntity.getPkValue());
                    filter.and("enable", "=", "1");
                    // Excludes the row being saved so re-saving an unchanged record does not clash
                    // with itself.
                    filter.and(new QFilter("id", "!=", dataEntity.getLong("id")));
                    DynamicObject dynamicObject = hrBaseServiceHelper.loadDynamicObject(filter.toArray());

                    if (dynamicObject != null) {
                        this.addMessage(extendedDataEntity, getOperationName(),
                            MessageFormat.format(
                                ResManager.loadKDString("该法律实体已被参保单位【{0}】引用，请重新选择法律实体。",
                                    "WelfarePayerSaveValidator_2", "sit-sitbs-opplugin", new Object[0]),
                                dynamicObject.getString("name")),
                            ErrorLevel.FatalError);
                        // As for new rows, the stored holder is recorded so later rows in the
                        // batch name it.
                        lawEntityNumber.put(lawEntity.getString("number"), dynamicObject);
                    } else {
                        // The edited row becomes the holder for later rows in this batch.
                        lawEntityNumber.put(lawEntity.getString("number"), dataEntity);
                    }
                }
            }
        }
    }

}
