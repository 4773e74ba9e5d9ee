/*
 * Small working replacement (not the project's code) of the hbss app's relLawEntity service: records
 * in table hbss_lawentityuse which law entity each audited record of an entity uses, removes the record's
 * use on unaudit, and throws for a law entity that table bos_org does not hold.
 */
package kd.hr.hbss;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public final class HbssLawEntityService {

    private static final String USE_TABLE = "hbss_lawentityuse";

    private HbssLawEntityService() {
    }

    public static void relLawEntity(String entityName, String operationKey, DynamicObject[] records) {
        Store store = Store.get();
        for (DynamicObject record : records) {
            long lawEntityId = record.getLong("lawentity.id");
            if ("audit".equals(operationKey) && lawEntityId != 0L && store.find("bos_org", lawEntityId) == null) {
                throw new IllegalArgumentException("法律实体不存在：" + lawEntityId);
            }
        }
        for (DynamicObject record : records) {
            QFilter own = new QFilter("entity", "=", entityName).and("billid", "=", record.getLong("id"));
            for (DynamicObject use : store.query(USE_TABLE, own.toArray())) {
                store.delete(USE_TABLE, use.getPkValue());
            }
            long lawEntityId = record.getLong("lawentity.id");
            if (!"audit".equals(operationKey) || lawEntityId == 0L) {
                continue;
            }
            DynamicObject use = new DynamicObject(USE_TABLE);
            use.set("entity", entityName);
            use.set("billid", record.getLong("id"));
            use.set("lawentity", lawEntityId);
            store.save(USE_TABLE, use);
        }
    }
}
