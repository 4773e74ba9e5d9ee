/*
 * Configures enabling a welfare payer unit. It loads the legal entity, number, name, country,
 * enable and standard fields. It registers WelfarePayerEnableValidator, which rejects units whose
 * legal entity another enabled unit already uses.
 */
package kd.sit.sitbs.opplugin.web.walfare;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 参保单位启用操作
 */
public final class WelfarePayerEnableOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        // "lawentity" and "name" must be loaded for the validator's lookups and messages.
        List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("lawentity");
        fieldKeys.add("number");
        fieldKeys.add("name");
        fieldKeys.add("country");
        fieldKeys.add("enable");
        fieldKeys.add("mulsinsurstd");
        fieldKeys.add("sinsurstdcontrol");
    }

    /**
     * 如果法律实体已被其他可用的参保单位引用，则校验不通过不能启用
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
   		ex.addValidator(new WelfarePayerEnableValidator());
    }

}
