/*
 * Logs key and value joined without a separator under tag.
 */
package v1taskpro.a;

import com.jalbero.base.utils.LYLog;

public class a {
    public static void a(String key, String value, String tag) {
        LYLog.d(tag, key + value);
    }
}
