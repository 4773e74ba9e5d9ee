/*
 * Save operation for social-insurance standards that, besides saving each standard, writes its
 * standard-rule records. Before the transaction it builds the rule records either from the detail
 * page's cached StandardDimCollDTO or, for imports, from a Base64-serialized map keyed by standard
 * number, and collects the ids of rules to remove. Both sets pass to the transactional step
 * through operation-option variables. There, the removals are applied first and the new records
 * saved after. SInsurStandardSaveValidator is registered to check the same two sources.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO;
import kd.sit.sitbs.business.socinsurance.standard.helper.SocInsuranceStandardHelper;
import kd.sit.sitbs.business.socinsurance.standard.service.SocInsuranceStandardService;

/**
 * @Description: 社保福利标准保存操作插件
 */
public final class SInsurStandardSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        // number is the key used to look up each record's import data in the deserialized map.
        fieldKeys.add("stdentryentity");
        fieldKeys.add("insurarea.id");
        fieldKeys.add("insurarea.country.id");
        fieldKeys.add("insurtype.id");
        fieldKeys.add("status");
        fieldKeys.add("boid");
        fieldKeys.add("ctrlstrategy");
        fieldKeys.add("number");
        fieldKeys.add("createorg");
        fieldKeys.add("country.id");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new SInsurStandardSaveValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs ex) {
        DynamicObject[] currDataEntities = ex.getDataEntities();
        if (currDataEntities == null || currDataEntities.length == 0) {
            return;
        }
        List<DynamicObject> stdDimRsDys = new ArrayList<>(10);
        // Filled by insertCacheDataIntoResultEntityWhenSave with the ids of rule records to
        // delete.
        Set<Long> deletedStdIds = new HashSet<>(16);
        OperateOption operateOption = this.getOption();

        // 导入数据
        String hrImportData = operateOption.getVariables().get("hrImportData");
        // 单据详情界面保存单据时，要单独处理
        if (operateOption.tryGetVariableValue("is_detail_view", new RefObject<>(Boolean.TRUE.toString()))) {
            if (currDataEntities.length != 1) {
                return;
            }
            String pageId = operateOption.getVariableValue("insur_type_cache_key", null);
            if (pageId == null) {
                return;
            }
            StandardDimCollDTO standardDimCollDTO = SocInsuranceStandardService.getStandardDimCollDTOFromCache(pageId);
            // 更新详情界面的所有舍入数据
            standardDimCollDTO.createServiceInstance().updateRoundType();
            SocInsuranceStandardService.updateStandardDimCollDTOCache(pageId, standardDimCollDTO);

            // 将缓存数据写入结果分录
            List<DynamicObject> stdDimRsDies = SocInsuranceStandardService.createInstance().insertCacheDataIntoResultEntityWhenSave(
                    standardDimCollDTO, currDataEntities[0], deletedStdIds);
            stdDimRsDys.addAll(stdDimRsDies);
        } else {
            // Import branch: records whose number has no entry in the map are skipped and produce
            // no rule records.
            if (hrImportData != null) {
                Map<String, StandardDimCollDTO> stdMap = SerializationUtils.deSerializeFromBase64(hrImportData);
                for (DynamicObject currDataEntity : currDataEntities) {
                    StandardDimCollDTO standardDimCollDTO = stdMap.get(currDataEntity.getString("number"));
                    if (standardDimCollDTO == null) {
                        continue;
                    }
                    List<DynamicObject> stdDimRsDies = SocInsuranceStandardService.createInstance()
                            .insertCacheDataIntoResultEntityWhenSave(standardDimCollDTO, currDataEntity, deletedStdIds);
                    stdDimRsDys.addAll(stdDimRsDies);
                }
            }
        }

        // beginOperationTransaction is a separate callback and reads these option variables back.
        // An empty set and an empty list are still written.
        this.getOption().setVariableValue("deleteStdDimIds", SerializationUtils.serializeToBase64(deletedStdIds));
        this.getOption().setVariableValue("addedStdDimDies", SerializationUtils.serializeToBase64(stdDimRsDys));
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs ex) {
        String deleteStdDimIdsSerial = this.getOption().getVariables().get("deleteStdDimIds");
        String addedStdDimDiesSerial = this.getOption().getVariables().get("addedStdDimDies");
        try {
            // 删除标准规则
            if (deleteStdDimIdsSerial != null) {
                Set<Long> deletedStdIds = SerializationUtils.deSerializeFromBase64(deleteStdDimIdsSerial);
                SocInsuranceStandardHelper.STD_DIM_RS_HELPER.delete(deletedStdIds.toArray(new Long[0]));
            }
            // 添加标准规则
            if (addedStdDimDiesSerial != null) {
                List<DynamicObject> stdDimRsDys = SerializationUtils.deSerializeFromBase64(addedStdDimDiesSerial);
                SocInsuranceStandardHelper.STD_DIM_RS_HELPER.save(stdDimRsDys.toArray(new DynamicObject[0]));
            }
        } catch (Exception exception) {
            // Any failure in deserializing, deleting or saving is rethrown as KDBizException
            // carrying the original message, so it surfaces as a business error.
            throw new KDBizException(exception, new ErrorCode("", exception.getMessage()));
        }
    }
}
