/*
 * Save operation for the tax period program: it lists the header and period fields that must be
 * loaded and attaches TaxPeriodPrgSaveValidator, which checks records before they are saved.
 */
package kd.sit.sitbs.opplugin.web.period;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 保存税款周期表单保存操作
 *
 */

public final class TaxPeriodPrgSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs ex) {

        // Unlike TaxPeriodSaveOp, this list requests neither the entry collection nor the period
        // number, date, name or entry seq keys, so only the fields named here are requested for
        // the validator.
        final List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("calfrequency");
        fieldKeys.add("periodnumberprefix");
        fieldKeys.add("periodnumbersubject");
        fieldKeys.add("periodnumbersuffix");
        fieldKeys.add("serialnumber");
        fieldKeys.add("creator");
        fieldKeys.add("createtime");
        fieldKeys.add("modifier");
        fieldKeys.add("modifytime");
        fieldKeys.add("disabler");
        fieldKeys.add("disabledate");
        fieldKeys.add("periodmasterid");
        fieldKeys.add("periodenable");
        fieldKeys.add("periodstatus");
        fieldKeys.add("periodindex");
        fieldKeys.add("periodcreator");
        fieldKeys.add("periodcreatetime");
        fieldKeys.add("periodmodifier");
        fieldKeys.add("periodmodifytime");
        fieldKeys.add("perioddisabler");
        fieldKeys.add("perioddisabledate");
        fieldKeys.add("periodissyspreset");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs ex) {

        // The validator is attached on every run of this operation, so every record being saved
        // passes through its checks.
        ex.addValidator(new TaxPeriodPrgSaveValidator());
    }

}
