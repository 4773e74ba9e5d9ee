/*
 * Host platform stand-in (not the project's code): the names of the listed fields that are empty (null,
 * blank text, a reference with no id, an empty collection).
 */
package kd.sit.sitbp.business.helper.mandatory;

import java.util.Collection;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sit.sitbp.business.util.MultiLangHelper;

public final class MandatoryHelper {

    private MandatoryHelper() {
    }

    public static StringJoiner checkMandatoryField(DynamicObject dy, List<String> fields) {
        StringJoiner empty = new StringJoiner(MultiLangHelper.getMultiLangCommaDelimiter());
        for (String field : fields) {
            Object value = dy.get(field);
            if (value == null || value.toString().trim().isEmpty()
                    || (value instanceof DynamicObject && dy.getLong(field + ".id") == 0L)
                    || (value instanceof Collection && ((Collection<?>) value).isEmpty())) {
                empty.add(field);
            }
        }
        return empty;
    }
}
