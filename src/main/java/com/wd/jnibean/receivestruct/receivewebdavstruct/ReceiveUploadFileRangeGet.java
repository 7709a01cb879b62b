/*
 * Immutable holder of one byte count, the same kind of value that sendUploadRangeFile takes as its
 * range.
 */
package com.wd.jnibean.receivestruct.receivewebdavstruct;

/**
 * Reply to the uploaded range query (2119): bytes already on the device.
 */
public class ReceiveUploadFileRangeGet {
    private final long mTmpRange;

    public ReceiveUploadFileRangeGet(long tmpRange) {
        mTmpRange = tmpRange;
    }

    public long getTmpRange() {
        return mTmpRange;
    }
}
