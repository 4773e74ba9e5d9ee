/*
 * Finds the application that serves a country: one row of sitbs_appcountry maps a country to the
 * app (id and number) that handles it.
 */
package kd.sit.sitbs.business.multiview;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 国家地区对应应用信息查询
 */
public final class GetAppInfoService {

    private static final GetAppInfoService INSTANCE = new GetAppInfoService();

    private GetAppInfoService() {
    }

    public static GetAppInfoService getInstance() {
        return INSTANCE;
    }

    /**
     * 按国家地区查询其对应的应用
     *
     * @param countryId 国家地区id
     * @return 应用与国家地区的对应行（app.id、app.number、country），无则为null
     */
    public DynamicObject queryAppInfoByCountryId(long countryId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_appcountry");
        return helper.queryOne("id,app.id,app.number,country.id,country.name",
                new QFilter[]{new QFilter("country.id", "=", countryId)});
    }
}
