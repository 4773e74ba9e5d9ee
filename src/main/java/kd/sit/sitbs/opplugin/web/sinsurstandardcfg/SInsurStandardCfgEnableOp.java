/*
 * Sets up the enable operation for social insurance standard configurations. Before records load,
 * it asks for the country, the insurance type id and name, and the record name and boid. It then
 * attaches SInsurStandardCfgEnableValidator, which checks each record before it is enabled.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandardcfg;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * kd.sit.sitbs.opplugin.web.sinsurstandardcfg.SInsurStandardCfgEnableOp
 * 社保标准配置表，启用操作
 */
public final class SInsurStandardCfgEnableOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The keys are added to the platform's load list, so the validator can read these fields
        // from each record.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("country");
        fieldKeys.add("insurtype.id");
        fieldKeys.add("insurtype.name");
        fieldKeys.add("name");
        fieldKeys.add("boid");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // A single validator instance is attached for the whole operation.
        args.addValidator(new SInsurStandardCfgEnableValidator());
    }
}
