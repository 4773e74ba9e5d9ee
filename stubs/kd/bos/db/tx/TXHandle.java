/*
 * Host platform stand-in (not the project's code): the handle of a transaction; closing it ends it,
 * and a handle marked for rollback then undoes the writes made since it was opened.
 */
package kd.bos.db.tx;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public class TXHandle implements AutoCloseable {

    private final Store store = Store.get();
    private final Map<String, Map<String, DynamicObject>> snapshot = store.snapshot();
    private final Set<String> changedBefore = new LinkedHashSet<>(store.getChangedTables());
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            store.restore(snapshot);
            store.getChangedTables().retainAll(changedBefore);
        }
    }
}
