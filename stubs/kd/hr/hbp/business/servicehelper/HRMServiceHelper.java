/*
 * Host platform stand-in (not the project's code): calls another app's service. Only the hbss service
 * is here, as the small replacement kd.hr.hbss.HbssLawEntityService.
 */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbss.HbssLawEntityService;

public final class HRMServiceHelper {

    private HRMServiceHelper() {
    }

    public static Object invokeBizService(String cloud, String app, String service, String method, Object[] args) {
        if ("hbss".equals(app) && "relLawEntity".equals(method)) {
            HbssLawEntityService.relLawEntity((String) args[0], (String) args[1], (DynamicObject[]) args[2]);
            return null;
        }
        throw new IllegalStateException("no service " + cloud + "/" + app + "/" + service + "." + method);
    }
}
