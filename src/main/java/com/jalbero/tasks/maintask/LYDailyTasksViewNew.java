/*
 * Builds a vertical list of text-and-button rows in code. addHead adds the coin row with a
 * reminder button, and setTasksList adds one row per task id with its progress text. All buttons
 * share this object as listener and are told apart by their tags. onClick therefore routes to the
 * callback that setTasksList stored. destroy empties the list and drops that callback.
 */
package com.jalbero.tasks.maintask;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbero.tasks.LYGameTaskManager;

import java.util.List;

public class LYDailyTasksViewNew implements View.OnClickListener {
    private final LinearLayout taskView;
    private OnItemCallback callback;

    public interface OnItemCallback {
        void onTodo(int todoType);

        void openReminder();
    }

    public LYDailyTasksViewNew(Context context) {
        taskView = new LinearLayout(context);
        taskView.setOrientation(LinearLayout.VERTICAL);
    }

    public LinearLayout getTaskView() {
        return taskView;
    }

    public void addHead() {
        add("金币：" + LYGameTaskManager.getInstance().getUserInfo().coin, "签到提醒", 0);
    }

    /**
     * The callback stored here also serves the head row's button, so it must be set before any
     * button is clicked.
     */
    public void setTasksList(List<Integer> taskIds, OnItemCallback onItemCallback) {
        callback = onItemCallback;
        for (int id : taskIds) {
            // Progress text is read once at build time, so later count changes show only when the
            // rows are rebuilt.
            add(LYGameTaskManager.getInstance().progress(id), "去完成", id);
        }
    }

    // the button's tag is the task id, 0 for the reminder
    private void add(String text, String button, int taskId) {
        TextView textView = new TextView(taskView.getContext());
        textView.setText(text);
        taskView.addView(textView);
        Button todo = new Button(taskView.getContext());
        todo.setText(button);
        todo.setTag(taskId);
        todo.setOnClickListener(this);
        taskView.addView(todo);
    }

    @Override
    public void onClick(View v) {
        int taskId = (Integer) v.getTag();
        // Tag 0 is reserved for the head row, so a task id of 0 would also open the reminder.
        if (taskId == 0) {
            callback.openReminder();
        } else {
            callback.onTodo(taskId);
        }
    }

    public void destroy() {
        taskView.removeAllViews();
        // Dropping the callback releases the host once the rows are gone.
        callback = null;
    }
}
