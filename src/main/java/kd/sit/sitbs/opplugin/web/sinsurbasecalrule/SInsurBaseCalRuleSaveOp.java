/*
 * Save operation plug-in for base-calculation rules: it asks the framework to load the header
 * fields and entry rows, then registers SInsurBaseCalRuleSaveValidator to check them.
 */
package kd.sit.sitbs.opplugin.web.sinsurbasecalrule;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description 保费基数计算规则- 保存
 */
public final class SInsurBaseCalRuleSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("number");
        fieldKeys.add("name");
        fieldKeys.add("bsed");
        fieldKeys.add("country");
        // The entry collection, its seq, and the per-row formula and item fields are needed
        // because the validator reads them row by row and reports failing rows by seq.
        fieldKeys.add("entryentity");
        fieldKeys.add("entryentity.seq");
        fieldKeys.add("calformula");
        fieldKeys.add("insuritem");
        fieldKeys.add("createorg.id");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new SInsurBaseCalRuleSaveValidator());
    }
}
