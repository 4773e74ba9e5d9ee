/*
 * Schedule configuration operation that ties record changes to a distributed transaction session.
 * beginOperationTransaction opens the session, and on audit it also forces enable to "1".
 * endOperationTransaction then collects schedule ids and registers a call to SITBSSchConfigService
 * in that session, passing the ids, the enabling flag and the operation key. The fields listed in
 * onPreparePropertys are the ones both steps read.
 */
package kd.sit.sitbs.opplugin.web.schedule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DBRoute;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.kdtx.common.CommonParam;
import kd.bos.kdtx.sdk.session.ec.ECGlobalSession;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 薪酬福利调度单据审核操作
 *
 */

public final class SchConfigAuditOp extends AbstractOperationServicePlugIn {

    private static final String KEY_SCHEDULE = "schedule";
    private static final Log logger = LogFactory.getLog(SchConfigAuditOp.class);

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs evt) {

        final List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add(KEY_SCHEDULE);
        fieldKeys.add("status");
        fieldKeys.add("enable");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {

        evt.addValidator(new SchConfigValidator());
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs evt) {

        // The session is opened before the null check, so it begins on every run of this hook,
        // even when there are no records.
        ECGlobalSession.begin("sitbs_schconfigaudit", DBRoute.of("swc"));
        // 当前单据
        final DynamicObject[] dataEntities = evt.getDataEntities();
        if (dataEntities == null) {
            return;
        }
        final String operationKey = evt.getOperationKey();
        // Only audit sets enable; any other operation key leaves the flag as loaded, and
        // endOperationTransaction checks it later.
        if ("audit".equals(operationKey)) {
            for (final DynamicObject dataEntity : dataEntities) {
                dataEntity.set("enable", "1");
            }
        }
    }

    /**
     * 单据操作的同时，异步动态更改调度计划的启用状态
     *
     * @param evt 事件对象
     */
    @Override
    public void endOperationTransaction(final EndOperationTransactionArgs evt) {

        final String operationKey = evt.getOperationKey();
        final DynamicObject[] dataEntities = evt.getDataEntities();
        if (dataEntities == null) {
            return;
        }
        // The set is sized to the record count, and duplicates collapse, so records that share a
        // schedule contribute one id.
        Set<String> scheduleIds = new HashSet<>(dataEntities.length);

        // 是否“开启调度”，如果点击按钮是[审核],在操作结束时，单据状态已经处于已审核
        final boolean isEnableSch = "audit".equals(operationKey) || "enable".equals(operationKey);

        if (isEnableSch) {
            // 开启调度的情况
            for (DynamicObject dataEntity : dataEntities) {
                // When enabling, only records with status C and enable "1" contribute; for
                // example, an enable run on a record whose status is not C adds nothing for it.
                if ("C".equals(dataEntity.getString("status"))
                        && "1".equals(dataEntity.getString("enable"))) {
                    scheduleIds.add(dataEntity.getString(KEY_SCHEDULE));
                }
            }
        } else {
            // Any other operation key sends every record's schedule id, whatever its status or
            // enable value.
            scheduleIds =
                Arrays.stream(dataEntities).map(dataEntity -> dataEntity.getString(KEY_SCHEDULE))
                    .collect(Collectors.toCollection(() -> new HashSet<>(16)));
        }

        final CommonParam param = new CommonParam();
        // The id set is passed Base64-serialized, the enabling flag as "1" or "0", and the
        // operation key as received.
        param.put("scheduleIds", SerializationUtils.serializeToBase64(scheduleIds));
        param.put("isEnableSch", isEnableSch ? "1" : "0");
        param.put("operationKey", operationKey);
        // The call is registered even when scheduleIds is empty, for example when no enabling
        // record passed the status check.
        ECGlobalSession.register("swc", "sitbs", "SITBSSchConfigService",
            param, "sitbs_schconfigsyncbos");
    }
}
