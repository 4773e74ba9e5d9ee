/*
 * Sets up the save operation for social insurance standard configurations. Before records load, it
 * asks for the detail entry's data source and calculation rule, plus the country id, insurance
 * type id and status. It then attaches SInsurStandardCfgSaveValidator to check every record in the
 * batch.
 */
package kd.sit.sitbs.opplugin.web.sinsurstandardcfg;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * kd.sit.sitbs.opplugin.web.sinsurstandardcfg.SInsurStandardCfgSaveOp
 * 社保标准配置表，保存操作
 */
public final class SInsurStandardCfgSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The country.id and insurtype.id keys feed the validator's country-and-type duplicate
        // key, and status feeds its audit branch.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("dentryentity.datasrc");
        fieldKeys.add("dentryentity.calrule");
        fieldKeys.add("country.id");
        fieldKeys.add("insurtype.id");
        fieldKeys.add("status");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // Without this registration the save would go ahead with no checks on the configuration.
        args.addValidator(new SInsurStandardCfgSaveValidator());
    }
}
