/*
 * Host platform stand-in (not the project's code): names a database route; the stand-in has one store.
 */
package kd.bos.db;

public final class DBRoute {

    private DBRoute(String name) {
    }

    public static DBRoute of(String name) {
        return new DBRoute(name);
    }
}
