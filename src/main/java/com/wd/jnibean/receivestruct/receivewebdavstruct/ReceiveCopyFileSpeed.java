/*
 * Immutable copy-state reply; the process value is only meaningful while status is 2, the running
 * case.
 */
package com.wd.jnibean.receivestruct.receivewebdavstruct;

/**
 * Reply to the copy state query (2121): status 0 failed, 1 done, 2 running at process percent.
 */
public class ReceiveCopyFileSpeed {
    private final int mStatus;
    private final int mProcess;

    public ReceiveCopyFileSpeed(int status, int process) {
        mStatus = status;
        mProcess = process;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getProcess() {
        return mProcess;
    }
}
