/*
 * Store helpers of the social insurance standard: its standard-rule records (sitbs_sinsurstddimrs),
 * which the standard's stdentryentity rows reference through mulstddimrs.
 */
package kd.sit.sitbs.business.socinsurance.standard.helper;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class SocInsuranceStandardHelper {

    public static final String STD_DIM_RS_ENTITY = "sitbs_sinsurstddimrs";

    public static final HRBaseServiceHelper STD_DIM_RS_HELPER = new HRBaseServiceHelper(STD_DIM_RS_ENTITY);

    private SocInsuranceStandardHelper() {
    }
}
