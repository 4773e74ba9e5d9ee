/*
 * Host platform stand-in (not the project's code).
 */
package kd.sit.sitbp.common.enums;

public enum YesOrNoEnum {
    YES("1"), NO("0");

    private final String code;

    YesOrNoEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
