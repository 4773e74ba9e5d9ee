/*
 * Host platform stand-in (not the project's code): reads and writes one entity's table of the runner's
 * in-memory store. Reads return whole rows, whatever fields are selected.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return Store.get().query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        List<DynamicObject> rows = Store.get().query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject[] load(String fields, QFilter[] filters) {
        return query(fields, filters);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne("", filters);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return java.util.Arrays.stream(pks).map(pk -> Store.get().find(entityName, pk))
                .filter(java.util.Objects::nonNull).toArray(DynamicObject[]::new);
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(Store.get().query(entityName, filters));
        return rows;
    }

    public boolean isExists(Object pk) {
        return Store.get().find(entityName, pk) != null;
    }

    public Object[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            Store.get().save(entityName, row);
        }
        return rows;
    }

    public void update(DynamicObject[] rows) {
        save(rows);
    }

    public void delete(Object[] pks) {
        for (Object pk : pks) {
            Store.get().delete(entityName, pk);
        }
    }
}
