/*
 * The social insurance standard's detail data: the page cache of each detail page (rows of
 * sitbs_stdpagecache: id = page id, dto = the Base64 of its serialized StandardDimCollDTO), its check
 * before save, and its writing as standard-rule records (sitbs_sinsurstddimrs: insurtype, entryentity
 * rows of insuritem and value), one per insurance type, that the standard's stdentryentity rows
 * reference through mulstddimrs.
 */
package kd.sit.sitbs.business.socinsurance.standard.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO.StandardInsurDimDTO;
import kd.sit.sitbs.business.socinsurance.dto.StandardDimCollDTO.StandardItemValueDTO;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;
import kd.sit.sitbs.business.socinsurance.standard.helper.SocInsuranceStandardHelper;

public class SocInsuranceStandardService {

    private static final HRBaseServiceHelper PAGE_CACHE_HELPER = new HRBaseServiceHelper("sitbs_stdpagecache");

    public static SocInsuranceStandardService createInstance() {
        return new SocInsuranceStandardService();
    }

    /**
     * The detail data cached for the page; null when the page has none.
     */
    public static StandardDimCollDTO getStandardDimCollDTOFromCache(String pageId) {
        DynamicObject cache = PAGE_CACHE_HELPER.queryOne("dto", new QFilter("id", "=", pageId).toArray());
        String dto = cache == null ? null : cache.getString("dto");
        return HRStringUtils.isEmpty(dto) ? null : SerializationUtils.deSerializeFromBase64(dto);
    }

    public static void updateStandardDimCollDTOCache(String pageId, StandardDimCollDTO standardDimCollDTO) {
        if (standardDimCollDTO == null) {
            return;
        }
        DynamicObject cache = new DynamicObject("sitbs_stdpagecache");
        cache.set("id", pageId);
        cache.set("dto", SerializationUtils.serializeToBase64(standardDimCollDTO));
        PAGE_CACHE_HELPER.save(new DynamicObject[]{cache});
    }

    /**
     * What keeps the detail data of the standard with this boid from being saved: no cached data, an
     * insurance type with no item, an item with no value. Empty when it can be saved.
     */
    public List<String> checkCacheDataBeforeSave(StandardDimCollDTO standardDimCollDTO, long boid) {
        List<String> errInfoList = new ArrayList<>(0);
        if (standardDimCollDTO == null) {
            errInfoList.add(SocInsuranceErrInfoEnum.SOC_INSURANCE_STD_CACHE_EXPIRED.getErrInfo());
            return errInfoList;
        }
        for (StandardInsurDimDTO insurDim : standardDimCollDTO.getStandardInsurDimDTOMap().values()) {
            if (insurDim.getItemValueMap().isEmpty()) {
                errInfoList.add(SocInsuranceErrInfoEnum.SOC_INSURANCE_STD_INSUR_TYPE_NO_ITEM.getErrInfo(insurDim.getInsurTypeName()));
            }
            insurDim.getItemValueMap().values().stream().filter(itemValue -> itemValue.getValue() == null)
                    .forEach(itemValue -> errInfoList.add(SocInsuranceErrInfoEnum.SOC_INSURANCE_STD_ITEM_NO_VALUE
                            .getErrInfo(insurDim.getInsurTypeName(), itemValue.getItemName())));
        }
        return errInfoList;
    }

    /**
     * Builds one standard-rule record per insurance type of the detail data, rebuilds the standard's
     * stdentryentity rows to reference them, adds the ids of the rule records they referenced before
     * to deletedStdDimRsIds and returns the new records (not yet saved; their ids are already given).
     */
    public List<DynamicObject> insertCacheDataIntoResultEntityWhenSave(StandardDimCollDTO standardDimCollDTO,
                                                                     DynamicObject std, Set<Long> deletedStdDimRsIds) {
        DynamicObjectCollection stdEntries = std.getDynamicObjectCollection("stdentryentity");
        for (DynamicObject stdEntry : stdEntries) {
            for (DynamicObject mulStdDimRs : stdEntry.getDynamicObjectCollection("mulstddimrs")) {
                long stdDimRsId = mulStdDimRs.getLong("fbasedataid.id");
                if (stdDimRsId > 0) {
                    deletedStdDimRsIds.add(stdDimRsId);
                }
            }
        }
        stdEntries.clear();
        List<DynamicObject> stdDimRsDys = new ArrayList<>(16);
        for (Map.Entry<Long, StandardInsurDimDTO> insurDim : standardDimCollDTO.getStandardInsurDimDTOMap().entrySet()) {
            DynamicObject stdDimRs = reference(SocInsuranceStandardHelper.STD_DIM_RS_ENTITY,
                    DB.genLongId(SocInsuranceStandardHelper.STD_DIM_RS_ENTITY));
            stdDimRs.set("insurtype", reference("insurtype", insurDim.getKey()));
            DynamicObjectCollection itemRows = stdDimRs.getDynamicObjectCollection("entryentity");
            for (Map.Entry<Long, StandardItemValueDTO> itemValue : insurDim.getValue().getItemValueMap().entrySet()) {
                DynamicObject itemRow = new DynamicObject("entryentity");
                itemRow.set("insuritem", reference("insuritem", itemValue.getKey()));
                itemRow.set("value", itemValue.getValue().getValue());
                itemRows.add(itemRow);
            }
            stdDimRsDys.add(stdDimRs);

            DynamicObject stdEntry = new DynamicObject("stdentryentity");
            stdEntry.set("seq", stdEntries.size() + 1);
            stdEntry.set("insurtype", reference("insurtype", insurDim.getKey()));
            DynamicObject mulStdDimRs = new DynamicObject("mulstddimrs");
            mulStdDimRs.set("fbasedataid", reference(SocInsuranceStandardHelper.STD_DIM_RS_ENTITY, stdDimRs.getLong("id")));
            stdEntry.getDynamicObjectCollection("mulstddimrs").add(mulStdDimRs);
            stdEntries.add(stdEntry);
        }
        return stdDimRsDys;
    }

    private static DynamicObject reference(String entityName, long id) {
        DynamicObject reference = new DynamicObject(entityName);
        reference.set("id", id);
        return reference;
    }
}
