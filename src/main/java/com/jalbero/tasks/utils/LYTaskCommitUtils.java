/*
 * Reports progress on a task and copies the returned count into the manager's task table. Calls
 * chain on the singleton: getPutTaskId picks the id sent, getTaskInfo picks the LYTaskInfo
 * updated, and commintTask sends commit?task=id. Both choices stay in shared fields until
 * replaced, so the two getters should name the same type.
 */
package com.jalbero.tasks.utils;

import android.content.Context;

import com.jalbero.tasks.LYGameTaskManager;
import com.jalbero.tasks.model.LYTaskInfo;

import org.json.JSONObject;

public class LYTaskCommitUtils {
    private static final LYTaskCommitUtils instance = new LYTaskCommitUtils();
    private int taskId;
    private LYTaskInfo taskInfo;

    public enum TaskType {
        ACHIEVEMENT_LEVEL(30);

        public final int id;

        TaskType(int id) {
            this.id = id;
        }
    }

    public static LYTaskCommitUtils getInstance() {
        return instance;
    }

    public LYTaskCommitUtils getPutTaskId(TaskType type) {
        taskId = type.id;
        return this;
    }

    public LYTaskCommitUtils getTaskInfo(TaskType type) {
        taskInfo = LYGameTaskManager.getInstance().getTaskInfoMaps().get(type.id);
        return this;
    }

    public void commintTask(Context context) {
        LYGameTaskManager.request(context, "commit?task=" + taskId, new LYGameTaskManager.Callback() {
            @Override
            public void onResult(JSONObject json) {
                // The field is read when the answer arrives. It is null when init has not listed
                // the task, and the commit is still sent in that case.
                if (taskInfo != null) {
                    taskInfo.count = json.optInt("count");
                }
            }
        });
    }
}
