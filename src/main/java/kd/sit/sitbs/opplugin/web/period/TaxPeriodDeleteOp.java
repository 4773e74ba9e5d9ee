/*
 * Delete operation for tax period records: it requests the entry collection in the loaded fields
 * and attaches TaxPeriodDeleteValidator, which then has each record's entries available when
 * checking whether the delete may proceed.
 */
package kd.sit.sitbs.opplugin.web.period;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 税款周期表单删除操作
 *
 */
public final class TaxPeriodDeleteOp extends AbstractOperationServicePlugIn {

    /**
     * 操作服务属性构建，添加相关字段
     * 
     * @param ex 事件
     */
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs ex) {
        final List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("entryentity");
    }

    /**
     * 添加操作服务的校验器；
     * 
     * @param ex 事件
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs ex) {
        ex.addValidator(new TaxPeriodDeleteValidator());
    }

}
