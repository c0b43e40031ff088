/*
 * Hears red-packet dismissal: close(1) if claimed, else close(0), then onDismiss.
 */
package com.jalbero.tasks.dialog.callback;

public interface LYCustomspassCallback {
    void onDismiss();

    void close(int type);
}
