/*
 * Validates social-insurance standards on save for the two data sources the save operation uses.
 * From the detail page, it checks the cached StandardDimCollDTO against the first record and puts
 * the cache back. For imports, it deserializes the per-number DTO map and checks each record.
 * Existing records must keep their fixed fields, and an audited standard cannot change its insured
 * area. New standards must belong to the COUNTRY_ID_CHINA country, and every record needs import
 * data with at least one insurance type.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandard;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbs.business.socinsurance.constants.SInsuranceConstants;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.standard.service.SocInsuranceStandardService;

/**
 * @Description: 社保福利标准的保存校验
 */
public class SInsurStandardSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        OperateOption operateOption = this.getOption();
        String hrImportData = operateOption.getVariables().get("hrImportData");
        // 是否为单据详情界面发起的保存操作
        if (operateOption.tryGetVariableValue("is_detail_view", new RefObject<>(Boolean.TRUE.toString()))) {
            String pageId = operateOption.getVariableValue("insur_type_cache_key", null);
            if (pageId == null) {
                return;
            }
            ExtendedDataEntity dataEntity = dataEntities[0];
            StandardDimCollDTO standardDimCollDTO = SocInsuranceStandardService.getStandardDimCollDTOFromCache(pageId);
            List<String> errInfoList = SocInsuranceStandardService.createInstance()
                    .checkCacheDataBeforeSave(standardDimCollDTO, dataEntity.getDataEntity().getLong("boid"));
            // Each message from the cache check becomes a fatal error on that first record.
            errInfoList.forEach(errInfo -> addFatalErrorMessage(dataEntity, errInfo));
            // 更新缓存
            SocInsuranceStandardService.updateStandardDimCollDTOCache(pageId, standardDimCollDTO);
        } else {
            if (HRStringUtils.isNotEmpty(hrImportData)) {
                Map<String, StandardDimCollDTO> stdMap = SerializationUtils.deSerializeFromBase64(hrImportData);
                // A null map is replaced by an empty one, so every imported record then fails the
                // insurance-type check below.
                if (stdMap == null) {
                    stdMap = new HashMap<>(0);
                }
                // 检查导入数据的基本信息
                this.checkBaseInfo(stdMap);
            }
        }
    }

    private void checkBaseInfo(Map<String, StandardDimCollDTO> stdMap) {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // Ids of zero or less are left out, so only standards already stored are loaded for
        // comparison. New ones go to the country check instead.
        Set<Long> pkIds = Arrays.stream(extendedDataEntities).map(ExtendedDataEntity::getDataEntity)
                .map(dataEntity -> dataEntity.getLong("id")).filter(pkId -> pkId > 0).collect(Collectors.toSet());
        // 要修改的社保福利标准
        DynamicObject[] stdDies = HRBaseServiceHelper.create("sitbs_sinsurstd").loadDynamicObjectArray(pkIds.toArray());
        // A null load result is treated as no stored standards.
        if (stdDies == null) {
            stdDies = new DynamicObject[0];
        }
        // If the same id appears twice, the first loaded object is kept.
        Map<Long, DynamicObject> existedStdDies = Arrays.stream(stdDies)
                .collect(Collectors.toMap(stdDy -> stdDy.getLong("id"), stdDy -> stdDy, (oldVal, newVal) -> oldVal));
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject stdDy = extendedDataEntity.getDataEntity();
            long pkId = stdDy.getLong("id");
            DynamicObject existedStdDy = existedStdDies.get(pkId);
            if (existedStdDy != null) {
                // 修改已经存在的数据，检查不允许修改的字段是否修改了
                boolean isInvalid = this.checkNotAllowedModify(stdDy, existedStdDy);
                if (isInvalid) {
                    addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.SOC_INSURANCE_STD_CAN_NOT_MODIFY_WHEN_IMPORT.getErrInfo());
                }
                long existedAreaId = existedStdDy.getLong("insurarea.id");
                long currAreaId = stdDy.getLong("insurarea.id");
                // 修改了参保地
                if (existedAreaId != currAreaId) {
                    if ("C".equals(existedStdDy.getString("status"))) {
                        addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.SOC_INSURANCE_STD_IMPORT_CAN_NOT_MODIFY_AUDITED_INSUR_AREA.getErrInfo());
                    }
                }
            } else {
                // 检验所在国是否是中国
                long countryId = stdDy.getLong("insurarea.country.id");
                // The country comes from the insured area, not from the record's own country
                // field.
                if (!SInsuranceConstants.COUNTRY_ID_CHINA.equals(countryId)) {
                    this.addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.SOC_IMPORT_STD_COUNTRY_OF_INSUR_AREA_MUST_BE_CHINA.getErrInfo());
                }
            }
            // 查询导入数据，检查险种是否存在
            StandardDimCollDTO standardDimCollDTO = stdMap.get(stdDy.getString("number"));
            if (standardDimCollDTO == null || standardDimCollDTO.getStandardInsurDimDTOMap().isEmpty()) {
                this.addErrorMessage(extendedDataEntity, SocInsuranceErrInfoEnum.SOC_IMPORT_STD_CAN_NOT_ADD_INSUR_TYPE.getErrInfo());
            }
        }
    }

    /**
     * Returns true when the import changes the create org, country, number or control strategy of
     * a stored standard. Each field is compared only when the imported value is set. An org id of
     * 0 or an empty number is ignored, while number A1 against stored A2 returns true.
     */
    private boolean checkNotAllowedModify(DynamicObject stdDy, DynamicObject existedStdDy) {
        long currOrgId = stdDy.getLong("createorg.id");
        long currCountryId = stdDy.getLong("country.id");
        String currNumber = stdDy.getString("number");
        String currCtrlstrategy = stdDy.getString("ctrlstrategy");
        return (currOrgId > 0 && currOrgId != existedStdDy.getLong("createorg.id"))
                || (currCountryId > 0 && currCountryId != existedStdDy.getLong("country.id"))
                || (HRStringUtils.isNotEmpty(currNumber) && !currNumber.equals(existedStdDy.getString("number")))
                || (HRStringUtils.isNotEmpty(currCtrlstrategy) && !currCtrlstrategy.equals(existedStdDy.getString("ctrlstrategy")));
    }
}
