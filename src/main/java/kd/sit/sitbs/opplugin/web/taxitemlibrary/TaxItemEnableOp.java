/*
 * Sets up the enable operation for tax calculation items. Before records load, it asks for the
 * number and name, then attaches TaxItemEnableValidator to check each record.
 */
package kd.sit.sitbs.opplugin.web.taxitemlibrary;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 个税计税项目-启用操作插件
 */
public final class TaxItemEnableOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Only these two fields are added to the load list for the validator.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("number");
        fieldKeys.add("name");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The validator decides whether each record may be enabled.
        args.addValidator(new TaxItemEnableValidator());
    }
}
