/*
 * Saves tax templates. The templates pass TemplateSaveValidator, then their status is set to "C"
 * before the transaction. Inside the transaction, TaxImportExportTmpDBHelper.syncDisable disables
 * templates of type "1" with the same tax group and scene that are still enabled. Saved templates
 * whose type is not "2" and that are enabled trigger this. The templates being saved keep their
 * own enable flag.
 */
package kd.sit.sitbs.opplugin.web.taxtemplate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.sit.sitbs.business.taxtemplate.TaxImportExportTmpDBHelper;

public final class TemplateSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new TemplateSaveValidator());
    }
    
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs ex) {
        super.beforeExecuteOperationTransaction(ex);
        DynamicObject[] dataEntities = ex.getDataEntities();
        for(DynamicObject dynamicObject : dataEntities) {
            // Every saved template is stamped with status "C" regardless of its previous status.
            dynamicObject.set("status", "C");
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs ex) {
        super.beginOperationTransaction(ex);
        TaxImportExportTmpDBHelper.syncDisable(ex.getDataEntities());
    }
}
