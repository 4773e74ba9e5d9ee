/*
 * Host platform stand-in (not the project's code): names a database route; the stand-in has one store.
 */
package kd.bos.db;

public final class DBRoute {

    private final String name;

    private DBRoute(String name) {
        this.name = name;
    }

    public static DBRoute of(String name) {
        return new DBRoute(name);
    }

    public String getName() {
        return name;
    }
}
