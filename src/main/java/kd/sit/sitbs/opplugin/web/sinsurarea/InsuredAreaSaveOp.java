/*
 * Save operation plug-in for insured areas: it asks the framework to load number, name and country
 * for each record, then registers InsuredAreaSaveValidator, which reads the country id and
 * locked-field changes during validation.
 */
package kd.sit.sitbs.opplugin.web.sinsurarea;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description 保费参保地 - 保存
 */
public final class InsuredAreaSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("number");
        fieldKeys.add("name");
        fieldKeys.add("country");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new InsuredAreaSaveValidator());
    }
}
