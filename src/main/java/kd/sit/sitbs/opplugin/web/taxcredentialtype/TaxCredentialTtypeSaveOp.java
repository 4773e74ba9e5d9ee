/*
 * Sets up the save operation for tax credential types. Before records load, it asks for the
 * number, name, credential type, nationality type, nationality and related application country
 * fields. It then attaches TaxCredentialTtypeSaveValidator to check each record.
 */
package kd.sit.sitbs.opplugin.web.taxcredentialtype;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 证件类型-保存操作插件
 */
public final class TaxCredentialTtypeSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // These keys make the listed fields available on each record when the validator reads
        // them.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("number");
        fieldKeys.add("name");
        fieldKeys.add("credentialstype");
        fieldKeys.add("nationalitytype");
        fieldKeys.add("nationality");
        fieldKeys.add("apprelatecountry");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // A new validator is created for each operation.
        args.addValidator(new TaxCredentialTtypeSaveValidator());
    }
}
