/*
 * After schedule configuration records are deleted, this deletes the schedule plans they pointed
 * to and the jobs those plans reference. Schedule ids come from the records' schedule field, and
 * job ids come from a query on sch_schedule. Both deletes run in a separate new transaction after
 * that query.
 */
package kd.sit.sitbs.opplugin.web.schedule;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 薪酬福利调度单据删除操作
 *
 */

public final class SchConfigDeleteOp extends AbstractOperationServicePlugIn {

    private static final Log logger = LogFactory.getLog(SchConfigDeleteOp.class);
    private static final String KEY_SCHEDULE = "schedule";

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs evt) {

        final List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add(KEY_SCHEDULE);
        fieldKeys.add("enable");
    }

    /**
     * 删除事务后置，删除调度计划和调度作业
     *
     * @param evt 事件参数
     */
    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs evt) {

        super.afterExecuteOperationTransaction(evt);
        final DynamicObject[] dataEntities = evt.getDataEntities();
        // A set is used so that records sharing a schedule delete it only once.
        final Set<String> scheduleIds = new HashSet<>(16);
        for (final DynamicObject dataEntity : dataEntities) {
            scheduleIds.add(dataEntity.getString(KEY_SCHEDULE));
        }

        final HRBaseServiceHelper helper = new HRBaseServiceHelper("sch_schedule");
        // Job ids have to be read before the plans are deleted, because they are looked up through
        // the plans.
        final DynamicObjectCollection schDyColl =
            helper.queryOriginalCollection("id,job.id", new QFilter[] {new QFilter("id", "in", scheduleIds)});
        final Set<String> jobIds = new HashSet<>(16);
        // A null or empty result leaves jobIds empty, and the job delete then receives an empty
        // array.
        if (schDyColl != null && !schDyColl.isEmpty()) {
            for (final DynamicObject schDy : schDyColl) {
                jobIds.add(schDy.getString("job.id"));
            }
        }

        // 在RequiresNew事务中删除调度计划和调度作业
        final TXHandle txHandle = TX.requiresNew();
        try {
            helper.delete(scheduleIds.toArray());
            new HRBaseServiceHelper("sch_job").delete(jobIds.toArray());
        } catch (Exception exc) {
            txHandle.markRollback();
            logger.error("调度计划和调度作业删除异常。", exc);
            throw new KDBizException(exc, new ErrorCode("", exc.getMessage()));
        } finally {
            // Closing the handle in finally ends the new transaction on both the success and the
            // failure path; after a failure it was marked for rollback, so neither delete stands.
            txHandle.close();
        }
    }

}
