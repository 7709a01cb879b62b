/*
 * Record of sent commands that several threads can reach; every access is synchronized, so adds,
 * removals and lookups don't interleave.
 */
package com.wd.jnibean.tasksend;

import java.util.ArrayList;
import java.util.List;

/**
 * The sends that await a reply.
 */
public class SaveTaskSendList {
    private final List<TaskSend> mTaskSends = new ArrayList<TaskSend>();

    public synchronized void AddTaskSendRecode(TaskSend taskSend) {
        mTaskSends.add(taskSend);
    }

    public synchronized void DeleteTaskSendRecode(TaskSend taskSend) {
        // TaskSend doesn't override equals, so only the same object that was added is removed.
        mTaskSends.remove(taskSend);
    }

    /** The latest recorded send of that task type and command id, or null. */
    public synchronized TaskSend FindTaskSendRecode(int taskTypeID, int commandID) {
        // Searching from the end makes the newest record win when two records share a type and id.
        for (int i = mTaskSends.size() - 1; i >= 0; i--) {
            TaskSendInfo info = mTaskSends.get(i).getTaskSendInfo();
            if (info.getTaskTypeID() == taskTypeID && info.getCommandID() == commandID) {
                return mTaskSends.get(i);
            }
        }
        return null;
    }
}
