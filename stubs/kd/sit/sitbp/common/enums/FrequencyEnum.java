/*
 * Host platform stand-in (not the project's code): period frequencies, named as the calfrequency.type
 * values, with their Chinese names.
 */
package kd.sit.sitbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

public enum FrequencyEnum {
    YEAR("年"), HALF_YEAR("半年"), SEASON("季度"), MONTH("月"), WEEK("周"), DAY("日");

    private final String name;

    FrequencyEnum(String name) {
        this.name = name;
    }

    public I18nName getI18nName() {
        return new I18nName(name, "FrequencyEnum_" + name());
    }

    /** A name that is loaded in the current language. */
    public static final class I18nName {

        private final String text;
        private final String key;

        I18nName(String text, String key) {
            this.text = text;
            this.key = key;
        }

        public String loadKDString() {
            return ResManager.loadKDString(text, key, "sit-sitbp-common");
        }
    }
}
