/*
 * Delete operation for a social-insurance period: it asks the platform to load each record's
 * entryentity rows and registers SocInsurancePeriodDeleteValidator, which checks every record
 * before the delete goes ahead.
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description: 社保期间删除操作插件
 */
public final class SocInsurancePeriodDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        //取dataEntities,准备数据时需要为数据校验准备好数据，如果校验器中需要实体数据肯定也要在这里指定要准备哪些数据。
        List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("entryentity");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex){
        ex.addValidator(new SocInsurancePeriodDeleteValidator());
    }

}
