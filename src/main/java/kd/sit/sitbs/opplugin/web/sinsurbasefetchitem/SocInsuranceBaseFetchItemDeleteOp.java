/*
 * Registers SocInsuranceBaseFetchItemDeleteValidator for the delete operation on insurance base
 * fetch items, so every delete runs that validator.
 */
package kd.sit.sitbs.opplugin.web.sinsurbasefetchitem;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description: 保险基数获取项目删除操作插件
 */
public final class SocInsuranceBaseFetchItemDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        // The validator refuses system-preset items.
        ex.getFieldKeys().add("issyspreset");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new SocInsuranceBaseFetchItemDeleteValidator());
    }
}
