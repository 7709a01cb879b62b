/*
 * Immutable pair of a partition path and its free bytes, one for each entry of a disk query reply.
 */
package com.wd.jnibean.receivestruct.receivestoragestruct;

/**
 * A partition of the device: its path and free bytes.
 */
public class PartInfo {
    private final String mPath;
    private final long mFree;

    public PartInfo(String path, long free) {
        mPath = path;
        mFree = free;
    }

    public String getPath() {
        return mPath;
    }

    public long getFree() {
        return mFree;
    }
}
