/*
 * Turns messages carrying a DialogEnum in msg.obj into task and reward UI. Most cases call the
 * LYGameTaskManager singleton to show a dialog, often after logging a page-show event through
 * LYEventCommit. Because the handler is bound to the main looper, handleMessage runs on the UI
 * thread whichever thread sends the message. Some cases read msg.arg1 as a flag or msg.getData()
 * as a payload. Results go back to the host through the OnGameHandlerCallBack given at
 * construction. While the manager reports the reward view as hidden, only SETTING messages get
 * through.
 */
package com.jalbero.tasks.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.jalbero.base.utils.LYLog;
import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.dialog.LYCplWithdrawMoneyDialog;
import com.jalbero.tasks.dialog.callback.LYCustomspassCallback;
import com.jalbero.tasks.dialog.callback.LYSettingCallBack;
import com.jalbero.tasks.model.LYTaskInfo;
import com.jalbero.tasks.utils.LYEventCommit;
import com.jalbero.tasks.utils.LYLoadAdsUtils;
import com.jalbero.tasks.utils.LYTaskCommitUtils;
import com.jalbero.tasks.utils.LYToastUtils;

public class GameMainHandler extends Handler {
    public String TAG = GameMainHandler.class.getSimpleName();
    public Context mContext;

    /**
     * This flag is passed to showInviteEntrance on each INVITE message. Nothing in this class
     * changes it, so it stays true unless a caller resets the public field.
     */
    public boolean IS_FIRST = true;

    public OnGameHandlerCallBack onGameHandlerCallBack;

    /**
     * Using the main looper rather than the caller's is what puts every handleMessage call on the
     * UI thread.
     */
    public GameMainHandler(Context context, OnGameHandlerCallBack onGameHandlerCallBack) {
        super(Looper.getMainLooper());
        mContext = context;
        this.onGameHandlerCallBack = onGameHandlerCallBack;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        LYLog.d(TAG, "handleMessage: " + msg.obj);
        // msg.obj must be a DialogEnum. Any other type fails the cast with ClassCastException, and
        // a null obj makes the switch below throw NullPointerException.
        if (LYGameTaskManager.getInstance().isHideRewardView() && (DialogEnum) msg.obj != DialogEnum.SETTING) {
            return;
        }
        switch ((DialogEnum) msg.obj) {
            case ADS_CALLBACK:
                // Unlike the other callbacks, this call has no null check, so a handler built with
                // a null callback fails on ADS_CALLBACK.
                onGameHandlerCallBack.loginSuccess();
                break;
            case MONEY_TASK:
                // Returns without showing anything when the manager does not allow the money-task
                // view.
                if (!LYGameTaskManager.getInstance().showMoneyTaskGameView()) {
                    return;
                }
                LYGameTaskManager.getInstance().showMoneyTaskDialog(mContext);
                break;
            case ADS:
                // With appInner set, the reward is made up locally and added straight to the
                // cached user coin count. Otherwise a reward video loads, and the red-packet
                // request goes out only once the video closes.
                if (LYGameTaskManager.getInstance().appInner) {
                    // Math.random() is in [0, 1), so after the int cast coin is 20000 to 29999.
                    int coin = (int) (Math.random() * 10000 + 20000);
                    LYGameTaskManager.getInstance().showRewardDialog(mContext, coin, 0);
                    LYGameTaskManager.getInstance().getUserInfo().coin += coin;
                } else {
                    LYLoadAdsUtils.getInstance().setRewardVideoListener(new LYLoadAdsUtils.RewardVideoListener() {
                        @Override
                        public void onClose() {
                            LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, 37, "TREASURE_BOX");
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onFail(String msg) {
                            // A load failure only shows the loader's message; no request is sent.
                            LYToastUtils.show(mContext, msg);
                        }
                    }).loadRewardVideoAd(mContext);
                }
                break;
            case NO_WITCHDRAW:
                LYToastUtils.show(mContext, "今日领取已达到上限");
                break;
            case DAILY_SIGN:
                // With arg1 == 1 the dialog opens only when there is no signInfo or its signStatus
                // is not 1. Any other arg1 always opens it.
                if (msg.arg1 == 1) {
                    if (LYGameTaskManager.getInstance().signInfo == null || LYGameTaskManager.getInstance().signInfo.signStatus != 1) {
                        LYGameTaskManager.getInstance().showDailySignDialog(mContext);
                    }
                } else {
                    LYGameTaskManager.getInstance().showDailySignDialog(mContext);
                }
                break;
            case GENERAL_TASK:
                // An arg1 of 1 picks the achievement page and type 1. Any other value, such as 0,
                // logs the daily page and passes 2.
                if (msg.arg1 == 1) {
                    LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_ACHIEVEMENT);
                } else {
                    LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_DAILY);
                }
                LYGameTaskManager.getInstance().showAchievement(mContext, (msg.arg1 == 1) ? 1 : 2);
                break;
            case FREE_GIFT:
                // The appInner case gives the same local reward as ADS. Otherwise the request is
                // sent at once, without playing a video first.
                if (LYGameTaskManager.getInstance().appInner) {
                    int coin = (int) (Math.random() * 10000 + 20000);
                    LYGameTaskManager.getInstance().showRewardDialog(mContext, coin, 0);
                    LYGameTaskManager.getInstance().getUserInfo().coin += coin;
                } else {
                    LYGameTaskManager.getInstance().redPacketsGroupRequest(mContext, 33, "FREE");
                }
                break;
            case NEW_USER_TASK:
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_NEW_USER_TASK);
                // A non-empty new-user task list opens the welfare dialog; a null or empty list
                // falls back to the withdraw screen.
                if (LYGameTaskManager.getInstance().getNewUserTasks() != null && LYGameTaskManager.getInstance().getNewUserTasks().size() > 0) {
                    LYGameTaskManager.getInstance().showNewWelfare(mContext, false);
                } else {
                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                }
                break;
            case BUBBLE_REWARD:
                // The bundle is captured so that the same data can be handed to hidePopView when
                // the dialog closes, which happens after handleMessage has returned.
                final Bundle data = msg.getData();
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_REDPACKET_POP);
                LYGameTaskManager.getInstance().showBubblesRedpacket(mContext, new LYCustomspassCallback() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void close(int type) {
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.hidePopView(data);
                        }
                    }
                });
                break;
            case WITCHDRAW:
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_WITHDRAWALS);
                LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                break;
            case RED_PACKET_LEVEL:
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_REDPACKET_LEVEL);
                // commintTask runs for the achievement-level task before the dialog is shown, so
                // it runs however the dialog is later closed.
                LYTaskCommitUtils.getInstance().getPutTaskId(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL).getTaskInfo(LYTaskCommitUtils.TaskType.ACHIEVEMENT_LEVEL).commintTask(mContext);
                LYGameTaskManager.getInstance().showCustomspassRedPacket(mContext, new LYCustomspassCallback() {
                    // The pass animation is started only on dismiss; close does nothing here.
                    @Override
                    public void onDismiss() {
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.showCustomsPassAnimation();
                        }
                    }

                    @Override
                    public void close(int type) {
                    }
                });
                break;
            case ELIMINATE_RED_PACKET:
                // Task 34 gates this popup. If the task is missing, or its count has reached max
                // (for example max 5 and count 5), the handler returns before logging the event or
                // opening the dialog.
                LYTaskInfo taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(34);
                if (taskInfo == null) {
                    return;
                }
                if (taskInfo.max <= taskInfo.count) {
                    return;
                }
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_REDPACKET_CLEAR);
                LYGameTaskManager.getInstance().showEliminateRedpacket(mContext);
                break;
            case SETTING:
                // The stored music setting seeds the dialog. Exit clears all game settings and
                // reports type 0, while the music and sound toggles each store their flag under
                // their own key and report type 1.
                LYGameTaskManager.getInstance().showSetting(mContext, GameSetting.getMusicEnable(mContext), new LYSettingCallBack() {
                    @Override
                    public void exit() {
                        GameSetting.clearAll(mContext);
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.settingChange(0);
                        }
                    }

                    @Override
                    public void music(boolean isEnable) {
                        GameSetting.setMusicEnable(mContext, "music", isEnable);
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.settingChange(1);
                        }
                    }

                    @Override
                    public void sound(boolean isEnable) {
                        GameSetting.setMusicEnable(mContext, "sound", isEnable);
                        if (onGameHandlerCallBack != null) {
                            onGameHandlerCallBack.settingChange(1);
                        }
                    }
                });
                break;
            case INVITE:
                LYGameTaskManager.getInstance().showInviteEntrance(mContext, IS_FIRST);
                break;
            case CPL_ACTIVE:
                LYGameTaskManager.getInstance().showCpdActiveDialog(mContext);
                break;
            case CPL_ICON:
                // The withdraw dialog opens only when task 20 is in the task map; otherwise the
                // message is ignored.
                if (LYGameTaskManager.getInstance().getTaskInfoMaps().get(20) != null) {
                    LYCplWithdrawMoneyDialog.showCplWithDrawMoney(mContext);
                }
                break;
            case ONLINE_TIME:
                // Users with hide_main_view set get the withdraw screen instead. Otherwise an arg1
                // of 1 is passed on as a boolean.
                if (!LYGameTaskManager.getInstance().getUserInfo().hide_main_view) {
                    LYGameTaskManager.getInstance().showOnlineTime(mContext, msg.arg1 == 1);
                } else {
                    LYGameTaskManager.getInstance().showWithdraw(mContext, null);
                }
                break;
            case MORE_GAME:
                LYGameTaskManager.getInstance().showMoreGameDialog(mContext);
                break;
            case GET_MONEY:
                LYGameTaskManager.getInstance().mainPageOpened(mContext);
                break;
            case OPEN_LOTTERY:
                LYEventCommit.commitShowEvent(mContext, LYEventCommit.PAGE_LOTTERY);
                LYGameTaskManager.getInstance().openLottery(mContext, null);
                break;
            case OPEN_BANK:
                LYGameTaskManager.getInstance().openBank(mContext);
                break;
            case OPEN_H5:
                LYGameTaskManager.getInstance().openH5Page(mContext);
                break;
            // Enum values without a case here are ignored.
            default:
                break;
        }
    }

    /**
     * The host receives loginSuccess on ADS_CALLBACK and hidePopView with the BUBBLE_REWARD
     * bundle. It receives settingChange with 0 after exit or 1 after a music or sound toggle, and
     * showCustomsPassAnimation when the level red packet is dismissed.
     */
    public interface OnGameHandlerCallBack {
        void loginSuccess();
        void hidePopView(Bundle data);
        void settingChange(int type);
        void showCustomsPassAnimation();
    }
}
