/*
 * Save operation for a social-insurance period type: it loads the frequency and period-numbering
 * fields and registers SocInsurancePeriodTypeSaveValidator, which checks frequency, serial number
 * and duplicates before the save.
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description: 社保期次类型保存操作插件
 */
public final class SocInsurancePeriodTypeSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        // calfrequency must stay in this list because the validator reads calfrequency.type from
        // it.
        fieldKeys.add("calfrequency");
        fieldKeys.add("periodnumberprefix");
        fieldKeys.add("periodnumbersubject");
        fieldKeys.add("periodnumbersuffix");
        fieldKeys.add("serialnumber");
        fieldKeys.add("periodnumber");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new SocInsurancePeriodTypeSaveValidator());
    }
}
