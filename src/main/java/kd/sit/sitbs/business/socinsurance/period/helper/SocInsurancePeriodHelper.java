/*
 * Reads the stored social insurance period types (sitbs_sinsurperiodtype; their entryentity rows are
 * the periods).
 */
package kd.sit.sitbs.business.socinsurance.period.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public final class SocInsurancePeriodHelper {

    private SocInsurancePeriodHelper() {
    }

    /**
     * Period types of the same country and frequency type, other than the one with this id.
     */
    public static QFilter getPeriodTypeQFilter(long countryId, String frequencyType, long periodTypeId) {
        return new QFilter("country.id", "=", countryId).and("calfrequency.type", "=", frequencyType)
                .and("id", "!=", periodTypeId);
    }

    public static List<DynamicObject> queryPeriodTypeDys(String fields, QFilter filter) {
        return Arrays.asList(new HRBaseServiceHelper("sitbs_sinsurperiodtype").query(fields, filter.toArray()));
    }
}
