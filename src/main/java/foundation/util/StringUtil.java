/*
 * Blank checks in which null and whitespace-only strings both count as empty.
 */
package foundation.util;

public class StringUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
