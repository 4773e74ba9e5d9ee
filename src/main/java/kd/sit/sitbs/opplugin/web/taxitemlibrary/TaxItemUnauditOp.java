/*
 * Configures the tax item unaudit operation by loading the country field and registering
 * TaxItemUnauditValidator.
 */
package kd.sit.sitbs.opplugin.web.taxitemlibrary;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 个税项目反审核
 */
public final class TaxItemUnauditOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        // TaxItemUnauditValidator reads "country" to find the application, so the field must be
        // loaded here.
        fieldKeys.add("country");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new TaxItemUnauditValidator());
    }
}
