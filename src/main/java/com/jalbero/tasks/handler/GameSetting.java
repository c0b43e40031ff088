/*
 * Reads and writes on/off flags in the private game_setting preferences, where any unset key reads
 * true. The one-argument getter reads the music key.
 */
package com.jalbero.tasks.handler;

import android.content.Context;

public class GameSetting {
    public static boolean getMusicEnable(Context context) {
        return getMusicEnable(context, "music");
    }

    public static boolean getMusicEnable(Context context, String key) {
        return context.getSharedPreferences("game_setting", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void setMusicEnable(Context context, String key, boolean enable) {
        context.getSharedPreferences("game_setting", Context.MODE_PRIVATE).edit().putBoolean(key, enable).apply();
    }

    public static void clearAll(Context context) {
        // Removes every key, so afterwards all flags read true again.
        context.getSharedPreferences("game_setting", Context.MODE_PRIVATE).edit().clear().apply();
    }
}
