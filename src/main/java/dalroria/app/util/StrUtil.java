/*
 * Null-tolerant string emptiness tests; isNotEmpty is the exact negation of isEmpty.
 */
package dalroria.app.util;

public class StrUtil {

    /** Null or "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
