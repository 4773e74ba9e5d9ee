/*
 * Rejects enabling a welfare payer unit when its legal entity is already used by another enabled
 * unit. The unit may be stored in the database or appear earlier in the same batch. validate
 * passes every entity that has a legal entity to validateLawEntity, together with one map shared
 * across the batch. The map is keyed by legal entity number and holds the unit that claims that
 * entity. The first entity for a legal entity is checked against the database. Any later entity in
 * the batch with the same legal entity gets an error at once, with no query.
 */
package kd.sit.sitbs.opplugin.web.walfare;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 参保单位启用校验
 */

public class WelfarePayerEnableValidator extends AbstractValidator {
    @Override
    public void validate() {
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // Lives for one validate call, so claims made earlier in the batch apply to later
        // entities. The initial capacity of 16 only sizes the map.
        Map<String, DynamicObject> lawEntityNumber = new HashMap<>(16);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            DynamicObject lawEntity = dynamicObject.getDynamicObject("lawentity");
            if (lawEntity != null) {
                validateLawEntity(dataEntity, lawEntityNumber);
            }
        }
    }


    /**
     * 校验法律实体是否已被参保单位启用引用,有则报错
     */
    private void validateLawEntity(ExtendedDataEntity extendedDataEntity, Map<String, DynamicObject> lawEntityNumber) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        DynamicObject lawEntity = dataEntity.getDynamicObject("lawentity");

        if (lawEntity != null) {
            // Example: new units A and B both use legal entity L, and no stored unit with L is
            // enabled. A queries, finds nothing and records itself under L's number. B then fails
            // here with a message naming A. A stored unit recorded as holder is not refused for
            // itself when it comes later in the batch.
            DynamicObject holder = lawEntityNumber.get(lawEntity.getString("number"));
            if (holder != null && (dataEntity.getLong("id") == 0 || holder.getLong("id") != dataEntity.getLong("id"))) {
                //该法律实体已被可用的参保单位“{0}”引用，无法启用。
                this.addMessage(extendedDataEntity, getOperationName(),
                        MessageFormat.format(ResManager.loadKDString("该法律实体已被可用的参保单位“{0}”引用，无法启用。",
                                "WelfarePayerEnableValidator_0", "sit-sitbs-opplugin", new Object[0]),
                                lawEntityNumber.get(lawEntity.getString("number")).getString("name")),
                        ErrorLevel.FatalError);
                return;
            } else {
                HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("sitbs_welfarepayer");
                //新增单据直接对比
                if (dataEntity.getLong("id") == 0) {
                    // For a unit not yet saved there is no own row to exclude, so any enabled unit
                    // using the entity is a conflict.
                    QFilter filter = new QFilter("lawentity.id", "=", lawEntity.getPkValue());
                    filter.and("enable", "=", "1");
                    DynamicObject[] query = hrBaseServiceHelper.query("", filter.toArray());
                    if (query != null && query.length > 0) {
                        //该法律实体已被可用的参保单位“{0}”引用，无法启用。
                        this.addMessage(extendedDataEntity, getOperationName(),
                                MessageFormat.format(ResManager.loadKDString(
                                        "该法律实体已被可用的参保单位“{0}”引用，无法启用。",
                                        "WelfarePayerEnableValidator_0", "sit-sitbs-opplugin", new Object[0]),
                                        query[0].getString("name")),
                                ErrorLevel.FatalError);
                        // The conflicting stored unit is recorded, so later batch entities with
                        // this legal entity also fail and name it.
                        lawEntityNumber.put(lawEntity.getString("number"), query[0]);
                    } else {
                        //该法律实体未被可用的参保单位引用。
                        lawEntityNumber.put(lawEntity.getString("number"), dataEntity);
                    }

                } else {
                    QFilter filter = new QFilter("lawentity.id", "=", lawEntity.getPkValue());
                    //要查启用，并且模型已经保存过，所以参保单位id != dataEntity.pkid
                    filter.and("enable", "=", "1");
                    // Excludes the unit's own stored row, so re-enabling a saved unit does not
                    // conflict with itself.
                    filter.and(new QFilter("id", "!=", dataEntity.getLong("id")));
                    DynamicObject query = hrBaseServiceHelper.queryOne("id,name", filter.toArray());
                    if (query != null) {
                        //该法律实体已被可用的参保单位“{0}”引用，无法启用。
                        this.addMessage(extendedDataEntity, getOperationName(),
                                MessageFormat.format(ResManager.loadKDString("该法律实体已被可用的参保单位“{0}”引用，无法启用。",
                                        "WelfarePayerEnableValidator_0", "sit-sitbs-opplugin", new Object[0]), query.getString("name")),
                                ErrorLevel.FatalError);
                        lawEntityNumber.put(lawEntity.getString("number"), query);
                    } else {
                        // No conflict: this unit claims the legal entity for the rest of the
                        // batch.
                        lawEntityNumber.put(lawEntity.getString("number"), dataEntity);
                    }
                }


            }

        }

    }

}
