/*
 * Loads the system-preset flag for schedule application objects and attaches SchUseObjValidator,
 * which reads that flag to block the deletion of preset records.
 */
package kd.sit.sitbs.opplugin.web.schedule;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description 调度应用对象
 */
public class SchUseObjOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("issyspreset");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new SchUseObjValidator());
    }
}
