/*
 * Holds the game's task and coin state in one process-wide singleton, filled from JSON that
 * request fetches on a background thread and delivers on the main looper. mainPageOpened rebuilds
 * the user info, sign status and task table from the init answer. The dialog methods read that
 * table through progress. Their red-packet and withdraw buttons send further requests whose
 * answers update counts and coins in place. Until the init answer arrives, the task table is
 * empty, so progress falls back to bare ids and the flags read from state are false.
 */
package com.jalbero.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;
import com.jalbero.tasks.handler.GameSetting;
import com.jalbero.tasks.model.LYSignInfo;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.model.LYUserInfo;
import com.jalbero.tasks.utils.LYToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import v1taskpro.i.s;

public class LYGameTaskManager {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one task table
     * and one coin count.
     */
    private static final LYGameTaskManager instance = new LYGameTaskManager();

    public boolean appInner;
    /**
     * Null until the first init answer arrives, which is why redPacketsGroupRequest checks it
     * before marking the sign-in as done.
     */
    public LYSignInfo signInfo;
    /**
     * Keeps the whole last init answer, and starts as an empty object so that the flag getters and
     * h5_url lookups give their defaults before init has answered.
     */
    JSONObject state = new JSONObject();
    /**
     * Final and changed only in place, so a reference taken from getUserInfo keeps seeing later
     * coin updates.
     */
    private final LYUserInfo userInfo = new LYUserInfo();
    /**
     * Holds the same LYTaskInfo objects as taskInfoMaps, so a count written through either one is
     * visible in both.
     */
    private final List<LYTaskInfo> newUserTasks = new ArrayList<>();
    /**
     * A LinkedHashMap keeps the server's order, and tasksDialog lists tasks in that order.
     */
    private final Map<Integer, LYTaskInfo> taskInfoMaps = new LinkedHashMap<>();

    /**
     * Runs on the main looper, and only with an answer that is non-null and has no "error" key.
     */
    public interface Callback {
        void onResult(JSONObject json);
    }

    public static LYGameTaskManager getInstance() {
        return instance;
    }

    /**
     * Passes the application context, so the callback that outlives this call holds no Activity.
     */
    public void init(Context context) {
        mainPageOpened(context.getApplicationContext());
    }

    public void mainPageOpened(final Context context) {
        request(context, "init", new Callback() {
            @Override
            public void onResult(JSONObject json) {
                // Stored before anything else so that isHideRewardView, showMoneyTaskGameView and
                // the h5_url lookups read this answer.
                state = json;
                userInfo.coin = json.optInt("coin");
                userInfo.hide_main_view = json.optBoolean("hide_main_view");
                // A fresh object is made on each answer, so a reference kept from an earlier
                // answer stops changing.
                signInfo = new LYSignInfo();
                signInfo.signStatus = json.optInt("sign_status");
                // Both collections are cleared before refilling, so a task the server no longer
                // sends disappears; holders of the returned list or map see this change.
                taskInfoMaps.clear();
                newUserTasks.clear();
                JSONArray tasks = json.optJSONArray("tasks");
                for (int i = 0; i < tasks.length(); i++) {
                    JSONObject task = tasks.optJSONObject(i);
                    LYTaskInfo info = new LYTaskInfo();
                    info.name = task.optString("name");
                    info.type = task.optInt("type");
                    info.max = task.optInt("max");
                    info.count = task.optInt("count");
                    // A repeated id replaces the earlier map entry, but a repeated type 3 task
                    // stays twice in newUserTasks.
                    taskInfoMaps.put(task.optInt("id"), info);
                    if (info.type == 3) {
                        newUserTasks.add(info);
                    }
                }
                // Sent only after the state above is in place, so receivers read the new coin
                // count.
                context.sendBroadcast(new Intent("UPDATE_COIN"));
            }
        });
    }

    // GETs ly_server_url + path, then runs again on the main looper to hand on the answer or toast
    public static void request(final Context context, String path, final Callback callback) {
        // The path goes straight after the configured base URL, so the base URL must end where the
        // path should begin.
        final String url = context.getString(R.string.ly_server_url) + path;
        new Thread(new Runnable() {
            // Carries the fetched answer from the background run of this Runnable to its
            // main-looper run.
            JSONObject json;

            @Override
            public void run() {
                // On the new thread this branch fetches. Posting this same Runnable makes its
                // second run take the branches below on the main looper.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // The delimiter \A matches only at the start of the input, so next() returns
                    // the whole body as one token. An empty body throws and leaves json null.
                    try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
                        json = new JSONObject(scanner.useDelimiter("\\A").next());
                    } catch (Exception e) {
                        // Any failure, whether network or malformed JSON, leaves json null. The
                        // main-looper run then reports that as a toast.
                        e.printStackTrace();
                    }
                    new Handler(Looper.getMainLooper()).post(this);
                } else if (callback != null && (json == null || json.has("error"))) {
                    // When the server sends an error, its text is shown as is.
                    LYToastUtils.show(context, json == null ? "网络错误" : json.optString("error"));
                } else if (callback != null) {
                    callback.onResult(json);
                }
            }
        }).start();
    }

    // a null button shows none
    public AlertDialog.Builder dialog(Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        // Returns the builder unshown, so callers can chain dismiss listeners or items before they
        // call show.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, listener);
    }

    public LYUserInfo getUserInfo() {
        return userInfo;
    }

    public List<LYTaskInfo> getNewUserTasks() {
        return newUserTasks;
    }

    public Map<Integer, LYTaskInfo> getTaskInfoMaps() {
        return taskInfoMaps;
    }

    public boolean isHideRewardView() {
        return state.optBoolean("hide_reward_view");
    }

    public boolean showMoneyTaskGameView() {
        return state.optBoolean("money_task_view");
    }

    // name count/max, or the id where the server sent no such task
    public String progress(int taskId) {
        LYTaskInfo info = taskInfoMaps.get(taskId);
        // For example, task 2 with name 视频, count 0 and max 10 gives "视频 0/10". An id missing from
        // the table, such as 99, gives "99".
        return info == null ? String.valueOf(taskId) : info.name + " " + info.count + "/" + info.max;
    }

    // the tasks of a type, all for type 0
    private void tasksDialog(Context context, String title, int type) {
        StringBuilder text = new StringBuilder();
        for (int id : taskInfoMaps.keySet()) {
            // Type 0 lists every task; any other type lists only tasks with that server type. Each
            // task is one line from progress.
            if (type == 0 || taskInfoMaps.get(id).type == type) {
                text.append(progress(id)).append("\n");
            }
        }
        // The dialog has no button, so it closes only by cancelling.
        dialog(context, title, text.toString(), null, null).show();
    }

    public void showRewardDialog(Context context, int coin, int type) {
        dialog(context, "恭喜获得", coin + "金币", "好的", null).show();
        // Sent after each reward so that coin displays can read the updated userInfo.coin.
        context.sendBroadcast(new Intent("UPDATE_COIN"));
    }

    public void redPacketsGroupRequest(final Context context, final int taskId, String type) {
        // On an error answer, request only toasts it, so no count or coin below changes.
        request(context, "redpacket?task=" + taskId + "&type=" + type, new Callback() {
            @Override
            public void onResult(JSONObject json) {
                LYTaskInfo info = taskInfoMaps.get(taskId);
                if (info != null) {
                    // Takes the server's count rather than adding one locally, which keeps the
                    // table equal to the server's view.
                    info.count = json.optInt("count");
                }
                // Task 1 is the task showDailySignDialog claims, so a successful claim marks
                // today's sign-in.
                if (taskId == 1 && signInfo != null) {
                    signInfo.signStatus = 1;
                }
                // The answer carries only this packet's coins, so they are added to the total; for
                // example, 500 on 1200 gives 1700.
                userInfo.coin += json.optInt("coin");
                showRewardDialog(context, json.optInt("coin"), 0);
            }
        });
    }

    // "领取" asks for the task's red packet, then close(1); closing without it close(0)
    public void redPacketDialog(final Context context, String title, final int taskId, final String type, final LYCustomspassCallback callback) {
        // A one-element array lets the anonymous listeners share a mutable flag. The click sets it
        // before the dismiss that follows the button press.
        final boolean[] taken = {false};
        dialog(context, title, progress(taskId), "领取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                taken[0] = true;
                redPacketsGroupRequest(context, taskId, type);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Without a callback, the dismissal is not reported.
                if (callback != null) {
                    // This runs while the claim request may still be in flight, so 1 means the
                    // claim was sent, not that coins arrived.
                    callback.close(taken[0] ? 1 : 0);
                    callback.onDismiss();
                }
            }
        }).show();
    }

    public void withdrawDialog(final Context context, String title, String message) {
        dialog(context, title, message, "提现", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request(context, "withdraw", new Callback() {
                    @Override
                    public void onResult(JSONObject json) {
                        // Withdraw answers carry the remaining total, so it replaces the local
                        // count instead of being added.
                        userInfo.coin = json.optInt("coin");
                        LYToastUtils.show(context, "剩余金币：" + userInfo.coin);
                    }
                });
            }
        }).show();
    }

    public void showMoneyTaskDialog(Context context) {
        // Type 0 lists every task.
        tasksDialog(context, "赚钱", 0);
    }

    public void showAchievement(Context context, int type) {
        // Type 1 gets the 成就任务 title; any other type gets 每日任务 but still filters by that type, for
        // example 2.
        tasksDialog(context, type == 1 ? "成就任务" : "每日任务", type);
    }

    public void showNewWelfare(Context context, boolean isFirst) {
        // Lists type 3 tasks.
        tasksDialog(context, "福利", 3);
    }

    public void showMoreGameDialog(Context context) {
        // Lists type 5 tasks.
        tasksDialog(context, "游戏", 5);
    }

    public void showDailySignDialog(Context context) {
        // Task 1 with type SIGN; its claim also sets signInfo.signStatus.
        redPacketDialog(context, "每日签到", 1, "SIGN", null);
    }

    public void showWithdraw(Context context, LYCustomspassCallback callback) {
        // The message shows the local coin count as of the last answer.
        withdrawDialog(context, "提现", "金币：" + userInfo.coin);
    }

    public void showBubblesRedpacket(Context context, LYCustomspassCallback callback) {
        // Each of these shortcuts pairs a task id with the type string sent to redpacket; the
        // dialog text is that task's progress line.
        redPacketDialog(context, "气泡红包", 13, "BUBBLE", callback);
    }

    public void showCustomspassRedPacket(Context context, LYCustomspassCallback callback) {
        redPacketDialog(context, "通关红包", 14, "CUSTOMSPASS", callback);
    }

    public void showEliminateRedpacket(Context context) {
        redPacketDialog(context, "消除红包", 34, "ELIMINATE", null);
    }

    public void showCpdActiveDialog(Context context) {
        redPacketDialog(context, "试玩", 20, "CPL", null);
    }

    public void showOnlineTime(Context context, boolean isDouble) {
        redPacketDialog(context, "在线", 4, "ONLINE", null);
    }

    public void openLottery(Context context, s.g callback) {
        // s.show routes the lottery through redPacketDialog with task 12.
        s.show(context, callback);
    }

    public void showSetting(Context context, boolean music, final LYSettingCallBack callback) {
        // The music box takes the caller's flag, while the sound box is read from the "sound"
        // preference, which defaults to true.
        dialog(context, "设置", null, "退出登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.exit();
            }
        }).setMultiChoiceItems(new String[]{"音乐", "音效"}, new boolean[]{music, GameSetting.getMusicEnable(context, "sound")},
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Item 0 is music and item 1 is sound. This method writes nothing to
                        // GameSetting itself.
                        if (which == 0) {
                            callback.music(isChecked);
                        } else {
                            callback.sound(isChecked);
                        }
                    }
                }).show();
    }

    public void showInviteEntrance(final Context context, boolean isFirst) {
        // Task 10004's progress is the message; the button shares the h5_url from the last init
        // answer as plain text.
        dialog(context, "邀请", progress(10004), "邀请", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, state.optString("h5_url")));
            }
        }).show();
    }

    public void openBank(Context context) {
        // The dialog has no button and shows the local count as of the last answer.
        dialog(context, "金币", "金币：" + userInfo.coin, null, null).show();
    }

    public void openH5Page(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(state.optString("h5_url"))));
    }
}
