/*
 * Opens the shared withdraw dialog titled for trial play, with task 20's progress line as its
 * message.
 */
package com.jalbero.tasks.dialog;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;

public class LYCplWithdrawMoneyDialog {
    public static void showCplWithDrawMoney(Context context) {
        LYGameTaskManager manager = LYGameTaskManager.getInstance();
        manager.withdrawDialog(context, "试玩提现", manager.progress(20));
    }
}
