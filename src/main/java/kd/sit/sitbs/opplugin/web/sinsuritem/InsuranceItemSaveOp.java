/*
 * Adds the fields that the save validation reads to the loaded properties, then registers
 * InsuranceItemSaveValidator for the operation.
 */
package kd.sit.sitbs.opplugin.web.sinsuritem;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description: 保险项目保存操作插件
 */
public final class InsuranceItemSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        // The validator reads these fields. Adding them here means they are loaded into each data
        // entity before validation runs.
        List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("number");
        fieldKeys.add("name");
        fieldKeys.add("group");
        fieldKeys.add("country");
        fieldKeys.add("insurancetypeattr");
        fieldKeys.add("datatype");
        fieldKeys.add("dataprecision");
        fieldKeys.add("dataround");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new InsuranceItemSaveValidator());
    }
}
