/*
 * Immutable reply. The type of the receive data depends on the recall type and the task, so a
 * caller checks getRecallType before casting, for example to Integer for progress.
 */
package com.wd.jnibean.taskreceive;

/**
 * A reply of the device library: recall type 1 success, 2 progress (Integer percent), 3 error.
 */
public class TaskReceive {
    private final int mRecallType;
    private final Object mReceiveData;

    public TaskReceive(int recallType, Object receiveData) {
        mRecallType = recallType;
        mReceiveData = receiveData;
    }

    public int getRecallType() {
        return mRecallType;
    }

    public Object getReceiveData() {
        return mReceiveData;
    }
}
