/*
 * Save operation for a social-insurance period. It lists every field the save must load, from the
 * period-type numbering fields to the per-period status and audit fields, and attaches
 * SocInsurancePeriodSaveValidator to check each record before saving.
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description: 社保期次保存操作插件
 */
public final class SocInsurancePeriodSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        // 期间类型基本信息
        fieldKeys.add("calfrequency");
        fieldKeys.add("periodnumberprefix");
        fieldKeys.add("periodnumbersubject");
        fieldKeys.add("periodnumbersuffix");
        fieldKeys.add("serialnumber");
        fieldKeys.add("periodnumber");
        // 期间基本信息
        fieldKeys.add("perioddate");
        fieldKeys.add("periodname");
        fieldKeys.add("creator");
        fieldKeys.add("createtime");
        fieldKeys.add("modifier");
        fieldKeys.add("modifytime");
        fieldKeys.add("disabler");
        fieldKeys.add("disabledate");
        fieldKeys.add("periodmasterid");

        // The period-prefixed keys are loaded alongside the plain ones. Any field that the
        // validator or the save reads must appear in this list, because the existing comment in
        // the delete plugin notes that only listed fields are prepared.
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
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new SocInsurancePeriodSaveValidator());
    }
}
