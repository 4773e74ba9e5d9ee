/*
 * The service that SchConfigAuditOp registers on its session: after the operation commits it
 * enables ("1") or disables ("0") the enable field of the sch_schedule rows it was given.
 */
package kd.sit.sitbs.mservice;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.common.DtxService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 薪酬福利调度计划启用状态同步服务
 */
public class SITBSSchConfigService implements DtxService {

    private static final Log logger = LogFactory.getLog(SITBSSchConfigService.class);

    @Override
    public void execute(CommonParam param) {
        // The ids must arrive under "scheduleIds" as a Base64-serialized Set of strings, written
        // the same way they are read here.
        Set<String> scheduleIds = SerializationUtils.deSerializeFromBase64((String) param.get("scheduleIds"));
        String isEnableSch = (String) param.get("isEnableSch");
        // The log line is written before the empty check, so even a call with no schedules is
        // recorded with its operation key.
        logger.info("operation " + param.get("operationKey") + ", schedules " + scheduleIds
                + ", enable " + isEnableSch);
        // A missing or empty set ends the call before any schedule is loaded or updated.
        if (scheduleIds == null || scheduleIds.isEmpty()) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sch_schedule");
        DynamicObject[] scheduleDys = helper.loadDynamicObjectArray(scheduleIds.toArray());
        for (DynamicObject scheduleDy : scheduleDys) {
            // Only the exact text "1" enables a schedule. Anything else, such as "true" or null,
            // writes "0".
            scheduleDy.set("enable", "1".equals(isEnableSch) ? "1" : "0");
        }
        // All loaded schedules are written back in a single update call.
        helper.update(scheduleDys);
    }
}
