/*
 * Configures enabling a tax template. It loads the type, scene and tax group/category fields that
 * the validators and sync step need. It runs the disable and enable validators in that order, then
 * calls TaxImportExportTmpDBHelper.syncDisable on the entities inside the transaction.
 */
package kd.sit.sitbs.opplugin.web.taxtemplate;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.sit.sitbs.business.taxtemplate.TaxImportExportTmpDBHelper;

/**
 * 个税模板启用
 */
public final class TemplateEnableOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("templatetype");
        fieldKeys.add("scenetype");
        fieldKeys.add("scene");
        fieldKeys.add("taxgroup.id");
        fieldKeys.add("taxcategory.id");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new TemplateDisableValidator());
        ex.addValidator(new TemplateEnableValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs ex) {
        super.beginOperationTransaction(ex);
        // Runs after the parent hook, within the operation's transaction, so the sync change
        // commits or rolls back with the enable.
        TaxImportExportTmpDBHelper.syncDisable(ex.getDataEntities());
    }
}
