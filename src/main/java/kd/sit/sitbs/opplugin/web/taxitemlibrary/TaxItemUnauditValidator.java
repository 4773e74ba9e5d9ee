/*
 * Blocks unauditing a tax item that past tax task snapshots still refer to. For each entity it
 * resolves the country to an application through GetAppInfoService. It then fetches that
 * application's set of referenced tax item ids and reports an error when the entity's id is in the
 * set. The sets are cached per country for the life of this validator instance, so a batch makes
 * one lookup per country.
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

public class TaxItemUnauditValidator
  extends AbstractValidator {
  /**
   * Maps a country id to the tax item ids referenced in that country's tax task snapshots. It is
   * filled only after an application is found.
   */
  private final Map<Long, Set<Long>> taxItemIdsInSnapShotMap = new NullableConcurrentHashMap<>(16, true);
  
  public void validate() {
    ExtendedDataEntity[] dataEntities = getDataEntities();
    for (ExtendedDataEntity dataEntity : dataEntities) {
      
      DynamicObject dynamicObject = dataEntity.getDataEntity();
      long id = dynamicObject.getLong("id");
      
      DynamicObject country = dynamicObject.getDynamicObject("country");
      if (country == null){
        continue;
      }
      long countryId = country.getLong("id");
      if (!this.taxItemIdsInSnapShotMap.containsKey(countryId)) {
      	DynamicObject appInfo = GetAppInfoService.getInstance().queryAppInfoByCountryId(countryId);
      	// With no application found, nothing is cached for that country, so the lookup repeats for
      	// each later entity of the same country. The entity passes unchecked.
      	if (appInfo == null) {
      		continue;
      	}
      	String appNumber = appInfo.getString("app.number");
        
        Set<Long> taxItemsInTaxTaskSnapShot = TaxItemHelper.getAllTaxItemsReferredInTaxTaskSnapShot(appNumber);
        this.taxItemIdsInSnapShotMap.put(countryId, taxItemsInTaxTaskSnapShot);
      } 
      // An id of 0 is never checked against the snapshot set, so it always passes.
      if (id != 0L && this.taxItemIdsInSnapShotMap.get(countryId).contains(id)) {
        String msg = ResManager.loadKDString("此个税项目已在以往的个税任务中使用，无法反审核。", "TaxItemUnauditValidator_0", "sit-sitbs-opplugin", new Object[0]);
        addErrorMessage(dataEntity, msg);
      } 
    } 
  }
}
