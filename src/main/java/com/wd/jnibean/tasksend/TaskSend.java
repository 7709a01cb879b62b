/*
 * Immutable command description. Either path may be null, as the disk query sends neither, and
 * only the upload command sets a range.
 */
package com.wd.jnibean.tasksend;

/**
 * A command for the device library: its kind, source and target paths, start offset and option.
 */
public class TaskSend {
    private final TaskSendInfo mTaskSendInfo;
    private final String mSrcPath;
    private final String mDesPath;
    private final long mRange;
    /**
     * Its meaning depends on the task type: the depth for a listing, or 1 or 2 for an upload.
     */
    private final int mOpt;

    public TaskSend(TaskSendInfo taskSendInfo, String srcPath, String desPath, long range, int opt) {
        mTaskSendInfo = taskSendInfo;
        mSrcPath = srcPath;
        mDesPath = desPath;
        mRange = range;
        mOpt = opt;
    }

    public TaskSendInfo getTaskSendInfo() {
        return mTaskSendInfo;
    }

    public String getSrcPath() {
        return mSrcPath;
    }

    public String getDesPath() {
        return mDesPath;
    }

    public long getRange() {
        return mRange;
    }

    public int getOpt() {
        return mOpt;
    }
}
