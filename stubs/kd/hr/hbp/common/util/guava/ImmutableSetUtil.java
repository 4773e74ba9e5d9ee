/*
 * Host platform stand-in (not the project's code): an unmodifiable set of the given values.
 */
package kd.hr.hbp.common.util.guava;

import java.util.Set;

import com.google.common.collect.ImmutableSet;

public final class ImmutableSetUtil {

    private ImmutableSetUtil() {
    }

    @SafeVarargs
    public static <T> Set<T> of(T... values) {
        return ImmutableSet.copyOf(values);
    }
}
