/*
 * Delete operation for social-insurance standards that also removes the linked standard-rule
 * records. It loads the entry rows and their multi-select rule references. As the delete's
 * transaction begins, it collects every referenced rule id and deletes those rules through
 * STD_DIM_RS_HELPER.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandard;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.sit.sitbs.business.socinsurance.standard.helper.SocInsuranceStandardHelper;

/**
 * @Description: 社保福利标准删除操作插件
 */
public final class SInsurStandardDelOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        // 主信息
        fieldKeys.add("stdentryentity");
        // 标准工资规则
        fieldKeys.add("mulstddimrs");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs ex) {
        DynamicObject[] currDataEntities = ex.getDataEntities();
        // With nothing to delete, the helper is never called.
        if (currDataEntities == null || currDataEntities.length == 0) {
            return;
        }
        // 把标准工资规则主表数据也删除
        List<Long> stdDimRsIds = Arrays.stream(currDataEntities).flatMap(currDataEntity ->
                currDataEntity.getDynamicObjectCollection("stdentryentity").stream().flatMap(entity ->
                        entity.getDynamicObjectCollection("mulstddimrs").stream().map(mulStdDimRs ->
                                mulStdDimRs.getLong("fbasedataid_id")))).collect(Collectors.toList());
        SocInsuranceStandardHelper.STD_DIM_RS_HELPER.delete(stdDimRsIds.toArray());
    }
}
