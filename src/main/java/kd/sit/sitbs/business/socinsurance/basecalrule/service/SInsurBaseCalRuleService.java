/*
 * Look-ups of the base calculation rule's save check: the usable insurance items of its rows and
 * the current version of each of their calculation formulas (rows of sitbs_calformulaver: boid = the
 * formula's id, iscurrentversion, resultitemid, firstbsed).
 */
package kd.sit.sitbs.business.socinsurance.basecalrule.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SInsurBaseCalRuleService {

    private static final String FORMULA_VERSION_ENTITY = "sitbs_calformulaver";

    public static SInsurBaseCalRuleService createInstance() {
        return new SInsurBaseCalRuleService();
    }

    /**
     * The enabled insurance items among the ids, by id.
     */
    public Map<Long, DynamicObject> getValidPayBaseInsuranceItem(Set<Long> insuranceItemIds) {
        QFilter filter = new QFilter("id", "in", insuranceItemIds).and("enable", "=", "1");
        return toMap(new HRBaseServiceHelper("sitbs_insuranceitem").query("id,country.id", filter.toArray()), "id");
    }

    /**
     * The current version of each formula, by formula id. The versions are not narrowed to the given
     * items: a version whose result item differs from its row's item is returned, so that the
     * validator reports the mismatch rather than a missing version.
     */
    public Map<Long, DynamicObject> getCurrentCalFormulaVersionInfo(Set<Long> calFormulaIds, Set<Long> insuranceItemIds) {
        QFilter filter = new QFilter("boid", "in", calFormulaIds).and("iscurrentversion", "=", "1");
        return toMap(new HRBaseServiceHelper(FORMULA_VERSION_ENTITY).query("boid,resultitemid,firstbsed", filter.toArray()),
                "boid");
    }

    private static Map<Long, DynamicObject> toMap(DynamicObject[] rows, String keyField) {
        Map<Long, DynamicObject> map = new HashMap<>(16);
        for (DynamicObject row : rows) {
            map.putIfAbsent(row.getLong(keyField), row);
        }
        return map;
    }
}
