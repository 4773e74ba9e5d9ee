/*
 * Text checks shared by the validators: whether a name holds any of the characters an app refuses.
 */
package kd.sit.sitbs.common.utils;

import java.util.Collection;

public final class StringCheckUtils {

    private StringCheckUtils() {
    }

    /**
     * True when the text holds any of the given characters (or character sequences); an empty text
     * holds none.
     */
    public static boolean isContainSpecialChar(String text, Collection<String> specialChars) {
        if (text == null || text.isEmpty() || specialChars == null) {
            return false;
        }
        return specialChars.stream().anyMatch(text::contains);
    }
}
