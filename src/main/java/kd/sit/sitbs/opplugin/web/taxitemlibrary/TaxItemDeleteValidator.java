/*
 * Blocks deleting tax items that earlier tax task snapshots already reference. For each record's
 * country it finds the owning application. It loads the set of item ids referenced in that
 * application's snapshots, caching the set per country. It then rejects the record if its own id
 * is in that set.
 */
package kd.sit.sitbs.opplugin.web.taxitemlibrary;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.hr.hbp.common.util.concurrent.NullableConcurrentHashMap;
import kd.sit.sitbs.business.multiview.GetAppInfoService;
import kd.sit.sitbs.business.taxitemlibrary.TaxItemHelper;

/**
 * 个税项目删除校验
 */
public class TaxItemDeleteValidator extends AbstractValidator {

    /**
     * The cache lives on the validator instance, maps a country id to referenced item ids, and is
     * filled lazily during validate.
     */
    private final Map<Long, Set<Long>> taxItemIdsInSnapShotMap = new NullableConcurrentHashMap<>(16, true);

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            long id = dynamicObject.getLong("id");
            DynamicObject country = dynamicObject.getDynamicObject("country");
            // A record without a country gets no check and no error.
            if (country != null) {
                long countryId = country.getLong("id");
                // The application and snapshot lookup runs once per country. For example, three
                // items of country 1001 cause one query.
                if (!taxItemIdsInSnapShotMap.containsKey(countryId)) {
                    // 按国家地区缓存已在个税任务快照中引用的个税项目
                    DynamicObject appInfo = GetAppInfoService.getInstance().queryAppInfoByCountryId(countryId);
                    // When no application matches, the record passes and nothing is cached, so the
                    // next record with that country queries again.
                    if (appInfo == null) {
                        continue;
                    }
                    String appNumber = appInfo.getString("app.number");
                    Set<Long> taxItemsInTaxTaskSnapShot = TaxItemHelper.getAllTaxItemsReferredInTaxTaskSnapShot(appNumber);
                    taxItemIdsInSnapShotMap.put(countryId, taxItemsInTaxTaskSnapShot);
                }
                // A record whose id is 0 is never blocked.
                if (id != 0L
                        && taxItemIdsInSnapShotMap.get(countryId).contains(id)) {
                    String msg = ResManager.loadKDString("此个税项目已在以往的个税任务中使用，无法删除。",
                            "TaxItemDeleteValidator_0", "sit-sitbs-opplugin", new Object[0]);
                    this.addErrorMessage(dataEntity, msg);
                }
            }
        }
    }
}
