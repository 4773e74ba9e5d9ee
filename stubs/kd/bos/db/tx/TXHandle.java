/*
 * Host platform stand-in (not the project's code): the handle of a transaction; closing it ends it,
 * and a handle marked for rollback then undoes the writes made since it was opened.
 */
package kd.bos.db.tx;

import kd.bos.host.Store;

public class TXHandle implements AutoCloseable {

    private final Runnable savepoint = Store.get().savepoint();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            savepoint.run();
        }
    }
}
