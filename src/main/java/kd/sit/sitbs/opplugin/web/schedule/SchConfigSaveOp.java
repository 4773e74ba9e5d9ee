/*
 * Save operation for schedule configuration records: it loads the schedule field and attaches
 * SchConfigValidator, which on save rejects records whose schedule is empty or no longer exists in
 * sch_schedule.
 */
package kd.sit.sitbs.opplugin.web.schedule;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 薪酬福利调度单据保存操作
 *
 */

public final class SchConfigSaveOp extends AbstractOperationServicePlugIn {

    private static final String KEY_SCHEDULE = "schedule";

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs evt) {

        final List<String> fieldKeys = evt.getFieldKeys();
        fieldKeys.add(KEY_SCHEDULE);
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {

        evt.addValidator(new SchConfigValidator());
    }
}
