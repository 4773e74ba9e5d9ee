/*
 * Validates insurance items on save or submit in two passes. The first pass checks each entity's
 * country against the app's country info, then its mandatory fields, then changes to restricted
 * fields. Only when both of the last two pass does it run baseCheck and record the entity's group
 * and insurancetypeattr id pair, flagging any pair used twice in the batch. The second pass
 * queries sitbs_insuranceitem for stored items with the collected ids, excluding the batch's own
 * ids. It flags the batch entity whose pair matches a stored row. baseCheck also fills in or
 * clears dataprecision on the entity being saved, so validation changes data as well as reporting
 * on it.
 */
package kd.sit.sitbs.opplugin.web.sinsuritem;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.helper.mandatory.MandatoryHelper;
import kd.sit.sitbp.business.util.ModifyNotAllowedHelper;
import kd.sit.sitbp.common.enums.SitDataTypeEnum;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.service.SInsuranceCommonService;
import kd.sit.sitbs.common.utils.StringCheckUtils;

import org.apache.commons.lang.StringUtils;

/**
 * @Description: 保险项目保存检验
 */
public class InsuranceItemSaveValidator extends AbstractValidator {

    private static final String COUNTRY = "country";
    private static final String INSURANCE_TYPE = "group";
    private static final String INSURANCE_TYPE_ATTR = "insurancetypeattr";
    private static final String DATA_TYPE = "datatype";
    private static final String DATA_TYPE_ID = "datatype.id";
    private static final String DATA_PRECISION = "dataprecision";
    private static final String DATA_PRECISION_ID = "dataprecision.id";

    /**
     * 不允许修改的字段
     */
    private static final String[] NOT_ALLOWED_MODIFY_FIELDS = {INSURANCE_TYPE, COUNTRY, INSURANCE_TYPE_ATTR, DATA_TYPE};

    /**
     * baseCheck and the id pairing run only when the mandatory check reports nothing. They read
     * group, insurancetypeattr and country without null checks of their own.
     */
    private static final List<String> MANDATORY_FIELDS
            = Arrays.asList(INSURANCE_TYPE, COUNTRY, INSURANCE_TYPE_ATTR, DATA_TYPE, "dataround");

    @Override
    public void validate() {
        // Any other operation key skips every check, so this validator acts only on save and
        // submit.
        if (!"save".equals(this.getOperateKey()) && !"submit".equals(this.getOperateKey())) {
            return;
        }
        Map<String, String> appInfo = SInsuranceCommonService.getCountryInfoForAppIdByOption(getOption());

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Sized to the batch. The three sets feed the database query below, and groupMap maps each
        // type-attribute key to the first entity that used it.
        Set<Long> insurTypeIds = Sets.newHashSetWithExpectedSize(dataEntities.length);
        Set<Long> insurAttrIds = Sets.newHashSetWithExpectedSize(dataEntities.length);
        Set<Long> currentIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        Map<String, ExtendedDataEntity> groupMap = Maps.newHashMapWithExpectedSize(dataEntities.length);
        List<DynamicObject> insuranceItemDys = Arrays.stream(this.getDataEntities())
                .map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        // Computed once for the batch. A non-null message for an entity means one of group,
        // country, insurancetypeattr or datatype was changed.
        Map<DynamicObject, String> notAllowedModifyEntityDyMap
                = ModifyNotAllowedHelper.checkFieldNotAllowedModify(insuranceItemDys, Arrays.asList(NOT_ALLOWED_MODIFY_FIELDS));

        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            // 校验国家地区是否满足引入要求
            String errMsg = SInsuranceCommonService.checkCountryWhenImport(appInfo,
                    extendedDataEntity.getDataEntity().getString("country.id"),
                    SocInsuranceErrInfoEnum.INSURANCE_ITEM_APP_COUNTRY_FAILED.getErrInfo());
            if (HRStringUtils.isNotEmpty(errMsg)) {
                addErrorMessage(extendedDataEntity, errMsg);
            }
            // 校验必填字段值是否存在空值
            StringJoiner errMandatoryFields = MandatoryHelper.checkMandatoryField(extendedDataEntity.getDataEntity(), MANDATORY_FIELDS);
            // A non-empty joiner holds the names of the empty mandatory fields. The
            // restricted-field check, baseCheck and duplicate pairing are then skipped for this
            // entity.
            if (errMandatoryFields.length() != 0) {
                addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.INSURANCE_ATTR_IS_NULL.getErrInfo(new Object[]{errMandatoryFields.toString()}));
            } else {
                DynamicObject insuranceItemDy = extendedDataEntity.getDataEntity();
                String notAllowedModifyFieldMsg = notAllowedModifyEntityDyMap.get(insuranceItemDy);
                if (notAllowedModifyFieldMsg != null) {
                    addErrorMessage(extendedDataEntity, notAllowedModifyFieldMsg);
                } else {
                    // Errors added by baseCheck do not stop this entity's pair from being recorded
                    // and compared against the database.
                    baseCheck(extendedDataEntity);
                    Long insurTypeId = insuranceItemDy.getDynamicObject("group").getLong("id");
                    Long insurAttrId = insuranceItemDy.getDynamicObject("insurancetypeattr").getLong("id");
                    // The key joins the two ids. For example, group 10 and attribute 20 give
                    // "10-20", which is later matched against stored rows built the same way.
                    String typeAndAttGroupStr = insurTypeId + "-" + insurAttrId;
                    // A later entity with the same key gets this error and is kept out of the sets
                    // and the map. Only the first holder of a key is compared with stored rows.
                    if (groupMap.containsKey(typeAndAttGroupStr)) {
                        this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("本次操作存在数据的险种和险种属性相同，请修改数据。", "InsuranceTypeProSaveValidator_0", "sit-sitbs-opplugin", new Object[0]));
                    } else {
                        insurTypeIds.add(insurTypeId);
                        insurAttrIds.add(insurAttrId);
                        // Excluding the batch's own ids keeps a stored item that is being re-saved
                        // from matching itself in the query below.
                        currentIdSet.add(insuranceItemDy.getLong("id"));
                        groupMap.put(typeAndAttGroupStr, extendedDataEntity);
                    }
                }
            }
        }

        // 与库中已有的险种项目比较险种和险种属性组合是否重复
        if (!CollectionUtils.isEmpty(insurTypeIds)) {
            HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("sitbs_insuranceitem");
            // Group and attribute are filtered as separate IN lists. A stored row can therefore
            // pair a group from one batch entity with an attribute from another, so the exact pair
            // is rechecked through groupMap below.
            QFilter contrTypeFilter = new QFilter("group", "in", insurTypeIds);
            contrTypeFilter.and(new QFilter("insurancetypeattr.id", "in", insurAttrIds));
            contrTypeFilter.and("id", "not in", currentIdSet);
            DynamicObject[] contrTypes = serviceHelper.load("group.id,insurancetypeattr.id", new QFilter[]{contrTypeFilter});

            for (DynamicObject dynamicObject : contrTypes) {
                String typeAndAttGroupStr = dynamicObject.getLong("group.id") + "-"
                        + dynamicObject.getLong("insurancetypeattr.id");
                ExtendedDataEntity dataEntity = groupMap.get(typeAndAttGroupStr);
                // A stored row whose pair matches no batch key is ignored. A match puts the error
                // on the batch entity, named by that entity's own group and attribute names.
                if (dataEntity != null) {
                    this.addErrorMessage(
                            dataEntity, ResManager.loadKDString("“{0}”已存在带有“{1}”的险种项目。", "InsuranceItemSaveValidator_1", "sit-sitbs-opplugin",
                                    new Object[]{dataEntity.getDataEntity().getString("group.name"),
                                            dataEntity.getDataEntity().getString("insurancetypeattr.name")}));
                }
            }
        }

    }

    /**
     * 基础校验
     */
    private void baseCheck(ExtendedDataEntity extendedDataEntity) {
        // Compares the item's country with the countries of its group and its attribute, and its
        // data type with the attribute's. Each comparison uses the number field, so two references
        // match when their numbers are equal.
        DynamicObject insuranceItemDy = extendedDataEntity.getDataEntity();
        DynamicObject insuranceDynamicObject = insuranceItemDy.getDynamicObject("group");
        DynamicObject insuranceCountry = insuranceDynamicObject.getDynamicObject("country");
        DynamicObject insuranceTypeDy = insuranceItemDy.getDynamicObject("insurancetypeattr");
        DynamicObject insuranceTypeCountry = insuranceTypeDy.getDynamicObject("country");
        DynamicObject currentCountry = insuranceItemDy.getDynamicObject("country");
        String insuranceName = insuranceItemDy.getString("name");
        // 保险项目名称不允许存在特殊字符
        if (StringCheckUtils.isContainSpecialChar(insuranceName, SInsuranceCommonService.SPECIAL_CHAR_LIST)) {
            // The only fatal error in baseCheck. The remaining checks still run for this entity.
            addFatalErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.COMMON_NAME_CAN_NOT_SPECIAL_CHAR.getErrInfo());
        }
        //险种项目的国家地区和险种的国家地区对比
        if (!StringUtils.equals(currentCountry.getString("number"), insuranceCountry.getString("number"))) {
            this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("险种项目“{0}”的国家地区与险种的国家地区不匹配。", "InsuranceTypeProSaveValidator_3", "sit-sitbs-opplugin",
                    new Object[]{insuranceName}));
        }
        //险种项目的国家地区和属性国家地区对比
        if (!StringUtils.equals(currentCountry.getString("number"), insuranceTypeCountry.getString("number"))) {
            String insuranceTypeName = insuranceTypeDy.getString("name");
            this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("险种项目“{0}”的国家地区与险种属性“{1}”的国家地区不匹配。", "InsuranceTypeProSaveValidator_4",
                    "sit-sitbs-opplugin", new Object[]{insuranceName, insuranceTypeName}));
        }
        //险种项目的数据类型和属性数据类型对比
        if (!StringUtils.equals(insuranceItemDy.getString("datatype.number"), insuranceTypeDy.getString("datatype.number"))) {
            String insuranceTypeName = insuranceTypeDy.getString("name");
            this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("险种项目“{0}”的数据类型与险种属性“{1}”的数据类型不匹配。", "InsuranceTypeProSaveValidator_7",
                    "sit-sitbs-opplugin", new Object[]{insuranceName, insuranceTypeName}));
        }
        //险种项目的数据类型是数值，险种项目的精度为空，则使用险种属性的精度
        if (insuranceItemDy.getLong(DATA_TYPE_ID) == SitDataTypeEnum.NUMBER.getId()) {
            DynamicObject dataPrecision = insuranceItemDy.getDynamicObject(DATA_PRECISION);
            if (HRObjectUtils.isEmpty(dataPrecision)) {
                insuranceItemDy.set(DATA_PRECISION, insuranceTypeDy.getLong(DATA_PRECISION_ID));
            }
            // 如果项目的数据类型为金额，则数据精度为空
        } else if (insuranceItemDy.getLong(DATA_TYPE_ID) == SitDataTypeEnum.AMOUNT.getId()) {
            // For AMOUNT, any precision the item carries is cleared before saving. Other data
            // types leave dataprecision untouched.
            insuranceItemDy.set(DATA_PRECISION, null);
        }
        //国家地区状态
        if (!currentCountry.getBoolean("enable")) {
            String name = currentCountry.getString("name");
            this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("国家地区“{0}”为禁用状态。", "InsuranceTypeProSaveValidator_5",
                    "sit-sitbs-opplugin", new Object[]{name}));
        }
        //属性状态
        if (!insuranceTypeDy.getBoolean("enable")) {
            String insuranceTypeName = insuranceTypeDy.getString("name");
            this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("险种属性“{0}”为禁用状态。", "InsuranceTypeProSaveValidator_6",
                    "sit-sitbs-opplugin", new Object[]{insuranceTypeName}));
        }
    }
}
