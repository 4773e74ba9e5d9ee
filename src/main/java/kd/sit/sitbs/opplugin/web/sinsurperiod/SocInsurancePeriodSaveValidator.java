/*
 * Refuses a period number (entryentity.periodnumber) that another period already holds: a period
 * stored under any period type but the record itself (a stored record of the batch keeps its
 * stored numbers even when it is refused), an earlier period of the same record, or a period of an
 * earlier record of this batch that passes. The numbers the stored rows hold are read in one
 * query for the whole batch.
 */
package kd.sit.sitbs.opplugin.web.sinsurperiod;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbp.business.util.MultiLangHelper;
import kd.sit.sitbs.business.socinsurance.period.helper.SocInsurancePeriodHelper;

/**
 * @Description: 社保期间保存校验器
 */
public class SocInsurancePeriodSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<DynamicObject> periodTypeDys = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity)
                .collect(Collectors.toList());
        Set<String> periodNumbers = periodTypeDys.stream().flatMap(dy -> dy.getDynamicObjectCollection("entryentity").stream())
                .map(period -> period.getString("periodnumber")).filter(HRStringUtils::isNotEmpty).collect(Collectors.toSet());
        if (periodNumbers.isEmpty()) {
            return;
        }
        // The ids of the stored period types that hold each number; a record's own stored rows are replaced by it.
        Map<String, Set<Long>> storedHolders = new HashMap<>(16);
        QFilter filter = new QFilter("entryentity.periodnumber", "in", periodNumbers);
        for (DynamicObject stored : SocInsurancePeriodHelper.queryPeriodTypeDys("id,entryentity.periodnumber", filter)) {
            for (DynamicObject period : stored.getDynamicObjectCollection("entryentity")) {
                storedHolders.computeIfAbsent(period.getString("periodnumber"), key -> new HashSet<>(16)).add(stored.getLong("id"));
            }
        }
        Set<String> heldNumbers = new HashSet<>(16);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            long id = dataEntity.getDataEntity().getLong("id");
            StringJoiner repeatedNumbers = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
            Set<String> ownNumbers = new HashSet<>(16);
            for (DynamicObject period : dataEntity.getDataEntity().getDynamicObjectCollection("entryentity")) {
                String periodNumber = period.getString("periodnumber");
                if (HRStringUtils.isNotEmpty(periodNumber) && (heldNumbers.contains(periodNumber)
                        || storedHolders.getOrDefault(periodNumber, Set.of()).stream().anyMatch(holder -> holder != id)
                        || !ownNumbers.add(periodNumber))) {
                    repeatedNumbers.add(periodNumber);
                }
            }
            if (repeatedNumbers.length() > 0) {
                addErrorMessage(dataEntity, ResManager.loadKDString("期间编号“{0}”已存在。", "SocInsurancePeriodSaveValidator_0",
                        "sit-sitbs-opplugin", new Object[]{repeatedNumbers.toString()}));
            } else {
                // Only a record that is saved holds its numbers for the later records of the batch.
                heldNumbers.addAll(ownNumbers);
            }
        }
    }
}
