/*
 * Immutable pair of type and id. It has no equals, so lookups compare the two numbers, as
 * FindTaskSendRecode does.
 */
package com.wd.jnibean.tasksend;

/**
 * The kind of a command (task type, e.g. 2111 download) and its command id.
 */
public class TaskSendInfo {
    private final int mTaskTypeID;
    private final int mCommandID;

    public TaskSendInfo(int taskTypeID, int commandID) {
        mTaskTypeID = taskTypeID;
        mCommandID = commandID;
    }

    public int getTaskTypeID() {
        return mTaskTypeID;
    }

    public int getCommandID() {
        return mCommandID;
    }
}
