/*
 * Reads of the welfare payer's save: each stored payer's place of welfare, and the insured-person
 * files (sitbs_sinsurfile, field welfarepayer) that reference a payer.
 */
package kd.sit.sitbs.business.socinsurance.welfarepayer.service;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class WelfarePayerService {

    private WelfarePayerService() {
    }

    /**
     * Stored payer id to the id of its stored place of welfare; payers not stored or without a place
     * are left out.
     */
    public static Map<Long, Long> getCompanyAndRefArea(List<Long> welfarePayerIds) {
        Map<Long, Long> payerAndPlaceIdMap = new HashMap<>(16);
        DynamicObject[] payers = new HRBaseServiceHelper("sitbs_welfarepayer")
                .query("id,placeofwelfare.id", new QFilter("id", "in", welfarePayerIds).toArray());
        for (DynamicObject payer : payers) {
            long placeId = payer.getLong("placeofwelfare.id");
            if (placeId > 0) {
                payerAndPlaceIdMap.put(payer.getLong("id"), placeId);
            }
        }
        return payerAndPlaceIdMap;
    }

    /**
     * The ids of the stored bills that reference the payer.
     */
    public static Set<String> getReferencedBillFromIdsByCompanyId(long welfarePayerId) {
        DynamicObject[] bills = new HRBaseServiceHelper("sitbs_sinsurfile")
                .query("id", new QFilter("welfarepayer.id", "=", welfarePayerId).toArray());
        Set<String> billIds = new LinkedHashSet<>(bills.length);
        for (DynamicObject bill : bills) {
            billIds.add(bill.getString("id"));
        }
        return billIds;
    }
}
