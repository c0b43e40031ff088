/*
 * Reports that a page was shown by sending event?page=<name> to the task server, usually with one
 * of the page names below. The request has no callback, so both the answer and any failure are
 * dropped.
 */
package com.jalbero.tasks.utils;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;

public class LYEventCommit {
    public static final String PAGE_ACHIEVEMENT = "achievement";
    public static final String PAGE_DAILY = "daily";
    public static final String PAGE_NEW_USER_TASK = "new_user_task";
    public static final String PAGE_REDPACKET_POP = "redpacket_pop";
    public static final String PAGE_WITHDRAWALS = "withdrawals";
    public static final String PAGE_REDPACKET_LEVEL = "redpacket_level";
    public static final String PAGE_REDPACKET_CLEAR = "redpacket_clear";
    public static final String PAGE_LOTTERY = "lottery";

    public static void commitShowEvent(Context context, String page) {
        LYGameTaskManager.request(context, "event?page=" + page, null);
    }
}
