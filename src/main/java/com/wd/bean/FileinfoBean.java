/*
 * Plain mutable record of a file's type, size, names, path, location and limit; several fields
 * have only setters and no code here reads them.
 */
package com.wd.bean;

/**
 * A file in the transfer record.
 */
public class FileinfoBean {
    private String mFType;
    private String mFSize;
    private String mFName;
    /**
     * Set separately from mFName; nothing here keeps the two in step.
     */
    private String mFNameLowerCase;
    private String mFPath;
    private int mWhereFile; // 1 on the device, 2 on the phone
    private String mFLimit;

    public String getmFType() {
        return mFType;
    }

    public void setmFType(String mFType) {
        this.mFType = mFType;
    }

    public void setmFSize(String mFSize) {
        this.mFSize = mFSize;
    }

    public String getmFName() {
        return mFName;
    }

    public void setmFName(String mFName) {
        this.mFName = mFName;
    }

    public void setmFNameLowerCase(String mFNameLowerCase) {
        this.mFNameLowerCase = mFNameLowerCase;
    }

    public String getmFPath() {
        return mFPath;
    }

    public void setmFPath(String mFPath) {
        this.mFPath = mFPath;
    }

    public void setmWhereFile(int mWhereFile) {
        this.mWhereFile = mWhereFile;
    }

    public void setmFLimit(String mFLimit) {
        this.mFLimit = mFLimit;
    }
}
