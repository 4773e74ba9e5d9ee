/*
 * Sets up the save operation for social insurance types. Before records load, it asks for the
 * number, name, country and currency. It then attaches SocInsuranceTypeSaveValidator, which reads
 * these fields to run its mandatory, immutability, country and currency checks.
 */
package kd.sit.sitbs.opplugin.web.sinsurtype;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 *
 * 社保分类-保存操作插件
 * >1.实现onPreparePropertys和onAddValidators方法
 * >2.onPreparePropertys实现添加参与校验的字段
 * >3.onAddValidators实现指定自定义校验器
 *
 */
public final class SocInsuranceTypeSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // These four keys are the same fields the validator treats as mandatory, so they must be
        // loaded before it runs.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("number");
        fieldKeys.add("name");
        fieldKeys.add("country");
        fieldKeys.add("currency");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The validator itself returns early for any operation key other than save.
        args.addValidator(new SocInsuranceTypeSaveValidator());
    }
}
