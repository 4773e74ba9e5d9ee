/*
 * Save operation for tax periods: it loads the header and entry fields, attaches
 * TaxPeriodSaveValidator, and before the save transaction moves each record's end date and
 * declaration end date to 23:59:59 on the same day. The field list has to cover everything the
 * validator reads. Because the dates are changed on the records handed to
 * beforeExecuteOperationTransaction, the adjusted values are the ones that get saved.
 */
package kd.sit.sitbs.opplugin.web.period;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * 保存税款周期表单保存操作
 *
 */

public final class TaxPeriodSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs ex) {

        final List<String> fieldKeys = ex.getFieldKeys();
        // 添加分录属性.把子实体的字段全都需要添加
        fieldKeys.add("entryentity");
        // 添加单据的属性
        fieldKeys.add("calfrequency");
        fieldKeys.add("periodnumberprefix");
        fieldKeys.add("periodnumbersubject");
        fieldKeys.add("periodnumbersuffix");
        fieldKeys.add("serialnumber");
        fieldKeys.add("periodnumber");
        fieldKeys.add("perioddate");
        fieldKeys.add("periodname");
        // The entry sequence is requested explicitly alongside the entry collection.
        fieldKeys.add("entryentity.seq");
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

        ex.addValidator(new TaxPeriodSaveValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(final BeforeOperationArgs ex) {

        final DynamicObject[] taxPeriods = ex.getDataEntities();
        for (final DynamicObject taxPeriod : taxPeriods) {
            // Both dates pass through setLastTime, and Calendar.setTime needs a non-null Date, so
            // both fields must hold a value by this point.
            final Date endDate = taxPeriod.getDate("enddate");
            taxPeriod.set("enddate", setLastTime(endDate));
            final Date declareEndDate = taxPeriod.getDate("declareenddate");
            taxPeriod.set("declareenddate", setLastTime(declareEndDate));
        }
    }

    /**
     * 使时间字段的时间为一天的最后一刻
     * 
     * @param date 时间
     * @return 处理后的时间
     */
    private Date setLastTime(final Date date) {
        // Calendar.getInstance uses the default time zone, so the day boundary is that zone's; for
        // example, 08:15:30 on a given day becomes 23:59:59 on that same day.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        // Milliseconds are not reset, so the result keeps the input's millisecond value.
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

}
