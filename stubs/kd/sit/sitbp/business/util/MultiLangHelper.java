/*
 * Host platform stand-in (not the project's code).
 */
package kd.sit.sitbp.business.util;

public final class MultiLangHelper {

    private MultiLangHelper() {
    }

    public static String getMultiLangCommaDelimiter() {
        return "，";
    }
}
