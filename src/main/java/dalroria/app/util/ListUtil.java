/*
 * Null-tolerant emptiness test for collections, sparing callers a null check.
 */
package dalroria.app.util;

import java.util.Collection;

public class ListUtil {

    /** Null or no elements. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
