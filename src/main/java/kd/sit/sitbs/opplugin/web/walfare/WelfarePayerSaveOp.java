/*
 * Saves welfare payer units. It loads the fields WelfarePayerSaveValidator and the save need and
 * registers that validator. Inside the transaction it keeps the stored social welfare place of any
 * saved unit that other bills already reference. It fetches every unit's stored place in one call
 * through WelfarePayerService. It then asks for referencing bills only for units whose place
 * actually changed.
 */
package kd.sit.sitbs.opplugin.web.walfare;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.sit.sitbs.business.socinsurance.welfarepayer.service.WelfarePayerService;

/**
 * 参保单位保存操作
 */
public final class WelfarePayerSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs ex) {
        List<String> fieldKeys = ex.getFieldKeys();
        fieldKeys.add("lawentity");
        fieldKeys.add("number");
        fieldKeys.add("name");
        fieldKeys.add("country");
        fieldKeys.add("placeofwelfare");
        fieldKeys.add("sinsurdclrule");
        fieldKeys.add("basecalrule");
        fieldKeys.add("org.id");
        fieldKeys.add("mulsinsurstd");
        fieldKeys.add("sinsurstdcontrol");
        fieldKeys.add("enable");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs ex) {
        ex.addValidator(new WelfarePayerSaveValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // New units have id 0 and are included here, but they are skipped in the loop below.
        List<Long> pkIds = Arrays.stream(dataEntities).map(item -> item.getLong("id")).collect(Collectors.toList());
        Map<Long, Long> payerAndPlaceIdMap = WelfarePayerService.getCompanyAndRefArea(pkIds);

        for (DynamicObject dataEntity : dataEntities) {
            long pkId = dataEntity.getLong("id");
            // A new unit has no stored place to keep, so its entered place is saved as given.
            if (pkId == 0) {
                continue;
            }
            Long placeIdInDb = payerAndPlaceIdMap.get(pkId);
            long currPlaceId = dataEntity.getLong("placeofwelfare.id");

            // Skips a unit when no stored place is found, when the place is cleared (id 0 or less)
            // or when it is unchanged. Example: stored 100 and current 200 goes on to the
            // reference check.
            if (placeIdInDb ==null || currPlaceId <= 0 || currPlaceId == placeIdInDb) {
                continue;
            }

            // 社保福利地不相等时，获取引用当前参保单位的单据
            // 已被引用时保留库中原有的社保福利地
            Set<String> refBillFromIds = WelfarePayerService.getReferencedBillFromIdsByCompanyId(pkId);
            if (!refBillFromIds.isEmpty()) {
                // The place is reset to the stored id, so a referenced unit saves its original
                // place. In the example above it saves 100, not 200. An unreferenced unit keeps
                // its new place.
                dataEntity.set("placeofwelfare", placeIdInDb);
            }
        }


    }

}
