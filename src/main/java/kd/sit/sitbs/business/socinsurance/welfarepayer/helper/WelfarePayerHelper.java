/*
 * The app parameters of the welfare payer, from the parameter rows of sitbs_appparam (number, value).
 */
package kd.sit.sitbs.business.socinsurance.welfarepayer.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class WelfarePayerHelper {

    private WelfarePayerHelper() {
    }

    /**
     * Whether a welfare payer must have a law entity (parameter "isrellawentity"); false when the
     * parameter is not set.
     */
    public static boolean getIsRelLawentity() {
        DynamicObject param = new HRBaseServiceHelper("sitbs_appparam")
                .queryOne("value", new QFilter("number", "=", "isrellawentity").toArray());
        return param != null && param.getBoolean("value");
    }
}
