/*
 * Host platform stand-in (not the project's code): hands out primary keys from the in-memory store.
 */
package kd.bos.db;

import kd.bos.host.Store;

public final class DB {

    private DB() {
    }

    public static long genLongId(String entityName) {
        return Store.get().nextId();
    }
}
