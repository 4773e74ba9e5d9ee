/*
 * Delete operation for a social-insurance period type: entryentity rows are loaded with each
 * record so that SocInsurancePeriodTypeDeleteValidator, registered here, has them when it decides
 * whether the type may be deleted.
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * @Description: 社保期次类型删除操作插件
 */
public final class SocInsurancePeriodTypeDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        //取dataEntities,准备数据时需要为数据校验准备好数据，如果校验器中需要实体数据肯定也要在这里指定要准备哪些数据。
        List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("entryentity");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex){
        ex.addValidator(new SocInsurancePeriodTypeDeleteValidator());
    }

}
