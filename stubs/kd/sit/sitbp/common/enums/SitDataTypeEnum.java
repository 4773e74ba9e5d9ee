/*
 * Host platform stand-in (not the project's code): the ids of the data type rows.
 */
package kd.sit.sitbp.common.enums;

public enum SitDataTypeEnum {
    NUMBER(1L), AMOUNT(2L);

    private final long id;

    SitDataTypeEnum(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
