/*
 * Constants of the social insurance business shared by its validators and services.
 */
package kd.sit.sitbs.business.socinsurance.constants;

public final class SInsuranceConstants {

    /**
     * The id of China's row in the country base data. Base calculation rules and imported
     * standards are for China only, and a China insurance type must use CNY.
     */
    public static final Long COUNTRY_ID_CHINA = 86L;

    private SInsuranceConstants() {
    }
}
