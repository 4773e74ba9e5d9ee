/*
 * Host platform stand-in (not the project's code): an app's number from the host's app rows (table
 * "apps": id, number).
 */
package kd.sit.sitbp.business.appnum;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public final class AppHelper {

    private AppHelper() {
    }

    public static String getAppNumberById(String appId) {
        DynamicObject app = Store.get().find("apps", appId);
        return app == null ? null : app.getString("number");
    }
}
