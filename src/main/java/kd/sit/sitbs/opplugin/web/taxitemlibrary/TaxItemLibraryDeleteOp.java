/*
 * Sets up tax item deletion. Before records load, it asks for the country, then attaches
 * TaxItemDeleteValidator, which uses the country to look up snapshot references.
 */
package kd.sit.sitbs.opplugin.web.taxitemlibrary;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 个税项目-删除操作插件
 */
public final class TaxItemLibraryDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // The validator reads the country reference and its id; the record id is also read there.
        fieldKeys.add("country");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // A fresh validator per operation means its per-country cache is shared only within one
        // delete batch.
        args.addValidator(new TaxItemDeleteValidator());
    }
}
