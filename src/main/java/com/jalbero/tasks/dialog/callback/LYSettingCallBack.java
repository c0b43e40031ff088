/*
 * Receives the settings dialog's logout press and its music and sound toggles.
 */
package com.jalbero.tasks.dialog.callback;

public interface LYSettingCallBack {
    void exit();

    void music(boolean isEnable);

    void sound(boolean isEnable);
}
