/*
 * Reads the stored social insurance standard configurations (sitbs_sinsurstdcfg).
 */
package kd.sit.sitbs.business.socinsurance.standardcfg.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class SocInsuranceStandardCfgHelper {

    private SocInsuranceStandardCfgHelper() {
    }

    /**
     * The audited (status C) and enabled configurations, keyed "countryId,insurTypeId"; the map may
     * be added to.
     */
    public static Map<String, DynamicObject> queryAuditAndEnableInsurTypeCfgs() {
        QFilter filter = new QFilter("status", "=", "C").and("enable", "=", "1");
        DynamicObject[] cfgs = new HRBaseServiceHelper("sitbs_sinsurstdcfg")
                .query("id,boid,name,country.id,insurtype.id", filter.toArray());
        Map<String, DynamicObject> cfgMap = new HashMap<>(16);
        for (DynamicObject cfg : cfgs) {
            cfgMap.putIfAbsent(cfg.getLong("country.id") + "," + cfg.getLong("insurtype.id"), cfg);
        }
        return cfgMap;
    }
}
