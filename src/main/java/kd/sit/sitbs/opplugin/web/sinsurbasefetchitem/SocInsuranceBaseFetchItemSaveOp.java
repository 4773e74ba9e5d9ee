/*
 * Registers SocInsuranceBaseFetchItemSaveValidator for the save operation on insurance base fetch
 * items, so every save runs that validator.
 */
package kd.sit.sitbs.opplugin.web.sinsurbasefetchitem;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;

/**
 * @Description: 保险基数获取项目保存操作插件
 *
 */
public final class SocInsuranceBaseFetchItemSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new SocInsuranceBaseFetchItemSaveValidator());
    }
}
