/*
 * Registers a save validator and, once the save transaction ends, copies each saved record's
 * expression into matching tax task snapshots. For every saved record, one query fetches snapshots
 * that meet three conditions: the task status equals the NO code, the task has an entry for the
 * record's tax category, and that entry has a zero data count. The snapshot entries for that
 * category then take the new expression, and the snapshots are saved back through one shared
 * helper.
 */
package kd.sit.sitbs.opplugin.web.nettaxalgo;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbp.common.enums.YesOrNoEnum;

/**
 * 保存公式设置单据操作
 */
public final class NetTaxAlgoSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs ex) {

        ex.addValidator(new NetTaxAlgoSaveValidator());
    }

    /**
     * 更新算法公式
     * 
     * @param ex 操作事务结束参数
     */
    @Override
    public void endOperationTransaction(final EndOperationTransactionArgs ex) {

        final DynamicObject[] dataEntities = ex.getDataEntities();
        // One helper bound to itc_taxtasksnapshot is created here and reused for every saved
        // record's query and save.
        final HRBaseServiceHelper helper = new HRBaseServiceHelper("itc_taxtasksnapshot");
        for (final DynamicObject dataEntity : dataEntities) {
            updateAlgoInTaxTaskSnapShot(dataEntity, helper);
        }
    }

    /**
     * 更新税款任务快照中的算法公式
     * 
     * @param dataEntity 单据dy
     * @param helper 服务帮助类
     */
    private void updateAlgoInTaxTaskSnapShot(final DynamicObject dataEntity, final HRBaseServiceHelper helper) {

        final long taxcategoryId = dataEntity.getLong("taxcategory.id");
        // Every matching snapshot entry receives this same expression string, taken from the saved
        // record.
        final String expression = dataEntity.getString("expression");
        // 构造过滤条件：任务状态为否，且该税目下无数据记录
        final QFilter filter = new QFilter("taxtask.taskstatus", "=", YesOrNoEnum.NO.getCode());
        filter.and(new QFilter("taxtask.taxtaskcatgentry.taxcategory.id", "=", taxcategoryId));
        filter.and(new QFilter("taxtask.taxtaskcatgentry.taxdatanum", "=", 0));
        // Only the id, the task and each entry's category and expression are loaded, which is
        // enough to rewrite the expression column and save.
        final DynamicObject[] taxTaskSnapShotDys = helper.query("id,taxtask,taxtasksnapent.taxcategory,taxtasksnapent.expression", new QFilter[] {filter});
        for (final DynamicObject taxTaskSnapShotDy : taxTaskSnapShotDys) {
            final DynamicObjectCollection taxCategoryEntryDys = taxTaskSnapShotDy.getDynamicObjectCollection("taxtasksnapent");
            for (final DynamicObject taxCategoryEntryDy : taxCategoryEntryDys) {
                final long taxCategoryIdInSnap = taxCategoryEntryDy.getLong("taxcategory.id");
                // A snapshot can hold entries for several categories, and only entries for this
                // record's category are overwritten; for example, a snapshot with categories 1 and
                // 2 and a saved record for 2 changes only the entry for 2.
                if (taxCategoryIdInSnap == taxcategoryId) {
                    taxCategoryEntryDy.set("expression", expression);
                }
            }
        }
        // All queried snapshots are saved in one call, including any whose entries were left
        // unchanged.
        helper.save(taxTaskSnapShotDys);
    }
}
