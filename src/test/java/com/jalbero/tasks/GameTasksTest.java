/*
 * Robolectric tests that drive the game handler with messages and check which dialog each message
 * opens. They also check what reaches the host callbacks, the server and preferences, and what the
 * task fragment lists and writes to the calendar. setUp starts the local task server on the port
 * in ly_server_url and loads its init answer. settle lets each background answer through the main
 * looper before assertions. The manager and server keep their state across tests, so the tests
 * compare against values read at run time rather than fixed ones.
 */
package com.jalbero.tasks;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.provider.CalendarContract.*;
import android.text.format.DateUtils;
import android.widget.*;

import com.jalbero.tasks.fragment.LYTaskFragmentSimple;
import com.jalbero.tasks.handler.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

import java.util.*;

import standin.TaskServer;

import static com.jalbero.tasks.handler.DialogEnum.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameTasksTest implements GameMainHandler.OnGameHandlerCallBack {
    Activity activity = Robolectric.setupActivity(Activity.class);
    LYGameTaskManager manager = LYGameTaskManager.getInstance();
    GameMainHandler handler = new GameMainHandler(activity, this);
    /**
     * Host callbacks append here, so a single assertion checks both which calls were made and
     * their order.
     */
    String calls = "";

    @Override
    public void loginSuccess() {
        calls += "login";
    }

    @Override
    public void hidePopView(Bundle data) {
        calls += data.getString("pop");
    }

    @Override
    public void settingChange(int type) {
        calls += type;
    }

    @Override
    public void showCustomsPassAnimation() {
        calls += "animation ";
    }

    @Before
    public void setUp() throws Exception {
        // Returns at once if the server is already running.
        TaskServer.start(Uri.parse(activity.getString(R.string.ly_server_url)).getPort());
        // Reset on every setUp because one test sets it true and the singleton keeps it.
        manager.appInner = false;
        manager.init(activity);
        settle();
    }

    // lets the server's answers reach the main looper
    static void settle() throws Exception {
        // Ten rounds of 50 ms give each request up to half a second, and idling after every sleep
        // also runs answers that arrive partway through.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // the title of the dialog that the message opened, or null
    String send(Message msg) throws Exception {
        // Comparing identity with the dialog from before makes a message that opens nothing give
        // null, even while older dialogs remain.
        Dialog before = ShadowDialog.getLatestDialog();
        handler.sendMessage(msg);
        settle();
        return ShadowDialog.getLatestDialog() == before ? null : shadowOf(latest()).getTitle().toString();
    }

    String send(DialogEnum what, int arg1) throws Exception {
        // The enum goes in obj, while what and arg2 are 0.
        return send(handler.obtainMessage(0, arg1, 0, what));
    }

    AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    int reward(DialogEnum what) throws Exception {
        int coin = manager.getUserInfo().coin;
        assertEquals("恭喜获得", send(what, 0));
        // The dialog shows the packet's coins, which must equal the rise in the local total; for
        // example, 1200 to 1700 expects "500金币".
        assertEquals(manager.getUserInfo().coin - coin + "金币", shadowOf(latest()).getMessage());
        return manager.getUserInfo().coin - coin;
    }

    @Test
    public void messagesOpenTheirPages() throws Exception {
        // Outside appInner each packet pays between 100 and 999 coins.
        assertTrue(reward(FREE_GIFT) < 1000);
        // Each row holds a message, its arg1 and the expected title; GENERAL_TASK with 1 and with
        // 2 checks both titles of showAchievement.
        Object[][] rows = {{MONEY_TASK, 0, "赚钱"}, {DAILY_SIGN, 0, "每日签到"}, {GENERAL_TASK, 1, "成就任务"},
                {GENERAL_TASK, 2, "每日任务"}, {NEW_USER_TASK, 0, "福利"}, {BUBBLE_REWARD, 0, "气泡红包"},
                {WITCHDRAW, 0, "提现"}, {RED_PACKET_LEVEL, 0, "通关红包"}, {ELIMINATE_RED_PACKET, 0, "消除红包"},
                {SETTING, 0, "设置"}, {INVITE, 0, "邀请"}, {CPL_ACTIVE, 0, "试玩"}, {CPL_ICON, 0, "试玩提现"},
                {ONLINE_TIME, 1, "在线"}, {MORE_GAME, 0, "游戏"}, {OPEN_LOTTERY, 0, "抽奖"}, {OPEN_BANK, 0, "金币"}};
        for (Object[] row : rows) {
            assertEquals(row[2], send((DialogEnum) row[0], (Integer) row[1]));
        }
        // OPEN_H5 opens no dialog, but it is expected to start a VIEW activity.
        send(OPEN_H5, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        manager.signInfo.signStatus = 1;
        // Once signed in, DAILY_SIGN with arg1 1 is expected to open nothing.
        assertNull(send(DAILY_SIGN, 1));
        // 5 equals task 34's max in the server table, which makes it full.
        manager.getTaskInfoMaps().get(34).count = 5;
        assertNull(send(ELIMINATE_RED_PACKET, 0));
        // With no new-user tasks, NEW_USER_TASK is expected to open the withdraw dialog instead.
        manager.getNewUserTasks().clear();
        assertEquals("提现", send(NEW_USER_TASK, 0));
        manager.getUserInfo().hide_main_view = true;
        assertEquals("提现", send(ONLINE_TIME, 1));
        // With appInner set, ADS and FREE_GIFT are each expected to open a reward of at least
        // 20000 coins.
        manager.appInner = true;
        assertTrue(reward(ADS) >= 20000 && reward(FREE_GIFT) >= 20000);
        // Written straight into state, because isHideRewardView reads state rather than refetching
        // it.
        manager.state.put("hide_reward_view", true);
        assertNull(send(MONEY_TASK, 0));
        assertEquals("设置", send(SETTING, 0));
    }

    @Test
    public void pagesReachTheHostAndTheServer() throws Exception {
        send(SETTING, 0);
        // Both boxes start checked, so these clicks turn music and sound off, and the next
        // assertion expects both flags stored false.
        shadowOf(latest()).clickOnItem(0);
        shadowOf(latest()).clickOnItem(1);
        assertFalse(GameSetting.getMusicEnable(activity) || GameSetting.getMusicEnable(activity, "sound"));
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The pop string rides in the message's data, and hidePopView appends it to calls.
        Message bubble = handler.obtainMessage(0, BUBBLE_REWARD);
        bubble.getData().putString("pop", "bubble ");
        send(bubble);
        latest().dismiss();
        // Read before the dialog so the commit can be checked as exactly one step.
        int level = manager.getTaskInfoMaps().get(30).count;
        send(RED_PACKET_LEVEL, 0);
        latest().dismiss();
        send(ADS_CALLBACK, 0);
        assertTrue(GameSetting.getMusicEnable(activity));
        // Records the settings changes, the bubble pop, the animation and the login, in that
        // order.
        assertEquals("110bubble animation login", calls);
        assertEquals(level + 1, manager.getTaskInfoMaps().get(30).count);
        // Starting from -1, GET_MONEY is expected to replace the coin count with the server's
        // value, which is never negative.
        manager.getUserInfo().coin = -1;
        send(GET_MONEY, 0);
        assertTrue(manager.getUserInfo().coin >= 0);
        assertEquals("激励视频", send(ADS, 0));
        // Dismissing the video dialog is expected to lead to a reward dialog once its request
        // settles.
        latest().dismiss();
        settle();
        assertEquals("恭喜获得", shadowOf(latest()).getTitle());
        // Task 1's max is 1, so whichever of these calls finds it full gets the limit error as a
        // toast.
        manager.redPacketsGroupRequest(activity, 1, "SIGN");
        manager.redPacketsGroupRequest(activity, 1, "SIGN");
        settle();
        assertEquals("今日领取已达到上限", ShadowToast.getTextOfLatestToast());
        // A context that is not an Activity makes the ad load fail with a toast.
        handler.mContext = activity.getApplication();
        send(ADS, 0);
        assertEquals("广告加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fragmentListsTheTasksAndWritesTheReminder() throws Exception {
        LYTaskFragmentSimple fragment = new LYTaskFragmentSimple();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The list is the first child of the fragment's container.
        LinearLayout list = (LinearLayout) fragment.ll_view_container.getChildAt(0);
        assertEquals("金币：" + manager.getUserInfo().coin, ((TextView) list.getChildAt(0)).getText());
        // Each row is a text and a button, so child 1 is the head's reminder button and child 2 is
        // task 2's text; no other test changes task 2.
        assertEquals("视频 0/10", ((TextView) list.getChildAt(2)).getText());
        list.getChildAt(1).performClick();
        // Request code 1001 with a denied result is expected to give the refusal toast.
        fragment.onRequestPermissionsResult(1001, new String[0], new int[]{-1});
        assertEquals("权限被拒绝！", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor();
        // Supplies one calendar with id 7, which the event must use.
        calendars.setResults(new Object[][]{{7L}});
        shadowOf(activity.getContentResolver()).setCursor(Calendars.CONTENT_URI, calendars);
        list.getChildAt(1).performClick();
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast());
        ContentValues event = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        long start = event.getAsLong(Events.DTSTART);
        // Expects calendar 7, 30 minutes, 30 days, and a start 36000000 ms past local midnight,
        // checked with the same modulo that CalendarHelper uses.
        assertEquals("7 P1800S FREQ=DAILY;COUNT=30 36000000", event.get(Events.CALENDAR_ID) + " " + event.get(Events.DURATION) + " "
                + event.get(Events.RRULE) + " " + (start + TimeZone.getDefault().getOffset(start)) % DateUtils.DAY_IN_MILLIS);
        activity.sendBroadcast(new Intent("UPDATE_COIN"));
        settle();
        // After onDestroy, the second broadcast is expected to log nothing, which leaves exactly
        // one entry.
        fragment.onDestroy();
        activity.sendBroadcast(new Intent("UPDATE_COIN"));
        settle();
        assertEquals("action: UPDATE_COIN", ShadowLog.getLogsForTag("LYTaskFragmentSimple").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("LYTaskFragmentSimple").size());
    }
}
