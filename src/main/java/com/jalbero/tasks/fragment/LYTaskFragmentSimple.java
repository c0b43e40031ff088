/*
 * Shows a daily-task screen. On its first onCreateView the fragment inflates the layout, adds a
 * LYDailyTasksViewNew built from a fixed list of task ids, and registers a receiver for
 * "UPDATE_COIN". The task view's openReminder callback starts the calendar flow:
 * writeCalendarReminder asks for permissions when write access is missing,
 * onRequestPermissionsResult resumes once they are granted, and insertCalendar writes the reminder
 * and shows a toast.
 */
package com.jalbero.tasks.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.jalbero.tasks.R;
import com.jalbero.tasks.base.LYBaseFragment;
import com.jalbero.tasks.maintask.LYDailyTasksViewNew;
import com.jalbero.tasks.utils.CalendarHelper;
import com.jalbero.tasks.utils.LYToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import v1taskpro.a.a;

public class LYTaskFragmentSimple extends LYBaseFragment {
    /**
     * Set at the start of initView and never cleared, so a repeated onCreateView does not register
     * the receiver again or add a second task view.
     */
    public boolean init = false;

    public View view;
    public LYDailyTasksViewNew lyDailyTasksView;
    public LinearLayout ll_view_container;

    private void initView() {
        init = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_COIN");
        // Failures are only logged; the unregister in onDestroy is wrapped the same way, so a
        // failed registration does not crash teardown.
        try {
            mContext.registerReceiver(taskListenerReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ll_view_container = view.findViewById(R.id.ll_view_container);
        lyDailyTasksView = new LYDailyTasksViewNew(mContext);
        lyDailyTasksView.addHead();

        ll_view_container.addView(lyDailyTasksView.getTaskView());

        List<Integer> task = new ArrayList<>();
        task.add(2);
        task.add(10004);
        task.add(20);
        task.add(12);
        task.add(14);
        task.add(13);
        task.add(1);
        task.add(4);
        lyDailyTasksView.setTasksList(task, new LYDailyTasksViewNew.OnItemCallback() {
            @Override
            public void onTodo(int todoType) {

            }

            @Override
            public void openReminder() {
                writeCalendarReminder();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window.setStatusBarColor exists only from API 21, and the colour applies only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = mActivity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#3295FF"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a recreated view hierarchy reuses the same
        // view and its task content.
        if (view == null) {
            view = inflater.inflate(R.layout.ly_task_fragment_simple, container, false);
        }
        // A reused view may still be attached to its old parent. Returning it with a parent makes
        // the fragment's add throw IllegalStateException, so the parent's children are removed
        // first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        if (!init)
            initView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // This throws IllegalArgumentException when the receiver was never registered. The
            // catch lets destroy continue, so the task view is still destroyed.
            mContext.unregisterReceiver(taskListenerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lyDailyTasksView != null) {
            lyDailyTasksView.destroy();
        }
    }

    public BroadcastReceiver taskListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    a.a("action: ", action, TAG);
                }
                if ("UPDATE_COIN".equals(action)) {

                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and that is WRITE_CALENDAR in the array that
        // writeCalendarReminder requests. A denial, an empty result or any other request code goes
        // to the else branch.
        if (requestCode == Integer.parseInt(getResources().getString(R.string.REQUEST_CALENDAR))
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            insertCalendar();
        } else {
            LYToastUtils.show(getContext(), "权限被拒绝！");
        }
    }


    public void writeCalendarReminder() {
        // Only write access is checked, but both calendar permissions are requested. The return
        // leaves insertCalendar to onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, Integer.parseInt(getResources().getString(R.string.REQUEST_CALENDAR)));
            return;
        }
        insertCalendar();

    }

    private void insertCalendar() {
        // This fallback title is used only when the app's package info cannot be loaded.
        String name = "每日签到";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            if (packageInfo != null) {
                name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the boolean from CalendarHelper decides which toast is shown.
        if (CalendarHelper.renewalCalendarEvent(Objects.requireNonNull(getContext()), 30, "【" + name + "】快去签到领取大额奖励～", "", 36000000L, 1800000L)) {
            LYToastUtils.show(getContext(), "开启成功");
        } else {
            LYToastUtils.show(getContext(), "开启失败");
        }
    }
}
