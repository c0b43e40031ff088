/*
 * Forwards debug messages to Android's Log.d under the caller's tag.
 */
package com.jalbero.base.utils;

import android.util.Log;

public class LYLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
