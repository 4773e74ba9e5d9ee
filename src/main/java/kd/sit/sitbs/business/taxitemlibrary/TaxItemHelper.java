/*
 * Tax item lookups shared by the tax item operations: which tax items an app's tax task snapshots
 * (table "<app number>_taxtasksnapshot") refer to, through the taxitem field of their
 * taxtasksnapent rows.
 */
package kd.sit.sitbs.business.taxitemlibrary;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 个税项目帮助类
 */
public final class TaxItemHelper {

    private TaxItemHelper() {
    }

    /**
     * 查询应用的个税任务快照中引用的全部个税项目
     *
     * @param appNumber 应用编码
     * @return 个税项目id集合
     */
    public static Set<Long> getAllTaxItemsReferredInTaxTaskSnapShot(String appNumber) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(appNumber + "_taxtasksnapshot");
        DynamicObject[] snapShotDys = helper.query("id,taxtasksnapent.taxitem", null);
        Set<Long> taxItemIds = new HashSet<>(16);
        for (DynamicObject snapShotDy : snapShotDys) {
            for (DynamicObject entryDy : snapShotDy.getDynamicObjectCollection("taxtasksnapent")) {
                long taxItemId = entryDy.getLong("taxitem.id");
                if (taxItemId != 0L) {
                    taxItemIds.add(taxItemId);
                }
            }
        }
        return taxItemIds;
    }
}
