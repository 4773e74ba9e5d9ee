/*
 * Checks of a social insurance standard configuration's result rows (rentryentity: seq, insuritem).
 */
package kd.sit.sitbs.business.socinsurance.standardcfg.service;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.sit.sitbs.business.socinsurance.errinfo.SocInsuranceErrInfoEnum;

public class SocInsuranceStandardCfgService {

    public static SocInsuranceStandardCfgService createInstance() {
        return new SocInsuranceStandardCfgService();
    }

    /**
     * One message per result row whose insurance item is empty or repeats an earlier row's, naming
     * the row's seq; empty when every row passes.
     */
    public List<String> getErrorInfoList(DynamicObjectCollection resultRows) {
        List<String> errorInfoList = new ArrayList<>(0);
        Set<Long> itemIds = new HashSet<>(16);
        for (DynamicObject resultRow : resultRows) {
            long itemId = resultRow.getLong("insuritem.id");
            if (itemId == 0L) {
                errorInfoList.add(SocInsuranceErrInfoEnum.STD_CFG_RESULT_ITEM_IS_NULL.getErrInfo(resultRow.getString("seq")));
            } else if (!itemIds.add(itemId)) {
                errorInfoList.add(SocInsuranceErrInfoEnum.STD_CFG_RESULT_ITEM_REPETITIVE.getErrInfo(resultRow.getString("seq")));
            }
        }
        return errorInfoList;
    }
}
