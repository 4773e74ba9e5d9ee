/*
 * Checks shared by the social insurance validators: the countries the current app serves (rows of
 * sitbs_appcountry: app, country) and the characters a name may not hold.
 */
package kd.sit.sitbs.business.socinsurance.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public final class SInsuranceCommonService {

    /**
     * Characters a name may not hold.
     */
    public static final List<String> SPECIAL_CHAR_LIST = Collections.unmodifiableList(Arrays.asList(
            "\\", "/", ":", "*", "?", "\"", "<", ">", "|", "'", "%", "&", "#", "$", "^", "~", "`", "@", "!", "="));

    private SInsuranceCommonService() {
    }

    /**
     * Country id (text) to country name for the app that the option's "currbizappid" names; empty
     * when it names none or the app serves no country.
     */
    public static Map<String, String> getCountryInfoForAppIdByOption(OperateOption option) {
        Map<String, String> countryInfo = new HashMap<>(16);
        String appId = option == null ? null : option.getVariableValue("currbizappid", null);
        if (HRStringUtils.isEmpty(appId)) {
            return countryInfo;
        }
        DynamicObject[] appCountries = new HRBaseServiceHelper("sitbs_appcountry")
                .query("country.id,country.name", new QFilter("app.id", "=", appId).toArray());
        for (DynamicObject appCountry : appCountries) {
            countryInfo.put(appCountry.getString("country.id"), appCountry.getString("country.name"));
        }
        return countryInfo;
    }

    /**
     * errInfo when the app serves some countries but not this one; empty text when it passes.
     */
    public static String checkCountryWhenImport(Map<String, String> appInfo, String countryId, String errInfo) {
        if (appInfo != null && !appInfo.isEmpty() && !appInfo.containsKey(countryId)) {
            return errInfo;
        }
        return "";
    }
}
