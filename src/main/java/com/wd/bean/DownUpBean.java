/*
 * Mutable record of one transfer task. It holds the names and paths shown in the transfer lists,
 * the size both as display text and as bytes, the progress as text, and several flags and ints. It
 * has no behaviour beyond accessors and cloneBean, which copies one task into another.
 */
package com.wd.bean;

/**
 * One transfer: upload (1001), download (1002) or copy on the device (1005).
 */
public class DownUpBean {
    private int mOptType;
    private String mDType = "";
    private String mDName = "";
    private String mDSize = ""; // shown size text
    private long mDLSize; // size in bytes
    private String mDPath = "";
    private String mDSavePath = "";
    /**
     * Progress is kept as text and starts at "0", so a new row shows 0 before any progress
     * arrives.
     */
    private String mDPercent = "0";
    private boolean isCurOpt = false;
    private int mCompareType;
    private int mReTransfer;
    /**
     * False by default; TestDevices sets it true for the tasks it queues.
     */
    private boolean mIsShowBtn = false;
    /**
     * TestDevices fills this from DownUpOptList.getDeleteIdx() when it queues a task.
     */
    private int deleteTab;

    /**
     * Overwrites every field of this bean with the other bean's values. Strings are shared, which
     * is harmless because they are immutable. A new field must be added here too, or copies will
     * silently keep their old value for it.
     */
    public void cloneBean(DownUpBean other) {
        mOptType = other.mOptType;
        mDType = other.mDType;
        mDName = other.mDName;
        mDSize = other.mDSize;
        mDLSize = other.mDLSize;
        mDPath = other.mDPath;
        mDSavePath = other.mDSavePath;
        mDPercent = other.mDPercent;
        isCurOpt = other.isCurOpt;
        mCompareType = other.mCompareType;
        mReTransfer = other.mReTransfer;
        mIsShowBtn = other.mIsShowBtn;
        deleteTab = other.deleteTab;
    }

    public int getmOptType() {
        return mOptType;
    }

    public void setmOptType(int mOptType) {
        this.mOptType = mOptType;
    }

    public String getmDType() {
        return mDType;
    }

    public void setmDType(String mDType) {
        this.mDType = mDType;
    }

    public String getmDName() {
        return mDName;
    }

    public void setmDName(String mDName) {
        this.mDName = mDName;
    }

    public String getmDSize() {
        return mDSize;
    }

    public void setmDSize(String mDSize) {
        this.mDSize = mDSize;
    }

    public long getmDLSize() {
        return mDLSize;
    }

    public void setmDLSize(long mDLSize) {
        this.mDLSize = mDLSize;
    }

    public String getmDPath() {
        return mDPath;
    }

    public void setmDPath(String mDPath) {
        this.mDPath = mDPath;
    }

    public String getmDSavePath() {
        return mDSavePath;
    }

    public void setmDSavePath(String mDSavePath) {
        this.mDSavePath = mDSavePath;
    }

    public String getmDPercent() {
        return mDPercent;
    }

    public void setmDPercent(String mDPercent) {
        this.mDPercent = mDPercent;
    }

    public boolean getIsCurOpt() {
        return isCurOpt;
    }

    public void setIsCurOpt(boolean isCurOpt) {
        this.isCurOpt = isCurOpt;
    }

    public int getmCompareType() {
        return mCompareType;
    }

    public void setmCompareType(int mCompareType) {
        this.mCompareType = mCompareType;
    }

    public int getmReTransfer() {
        return mReTransfer;
    }

    public void setmReTransfer(int mReTransfer) {
        this.mReTransfer = mReTransfer;
    }

    public boolean ismIsShowBtn() {
        return mIsShowBtn;
    }

    public void setmIsShowBtn(boolean mIsShowBtn) {
        this.mIsShowBtn = mIsShowBtn;
    }

    public int getDeleteTab() {
        return deleteTab;
    }

    public void setDeleteTab(int deleteTab) {
        this.deleteTab = deleteTab;
    }
}
