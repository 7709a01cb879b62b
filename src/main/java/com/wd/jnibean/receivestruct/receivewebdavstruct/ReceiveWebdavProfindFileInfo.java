package com.wd.jnibean.receivestruct.receivewebdavstruct;

/**
 * One entry of a listing: percent-encoded name and size in bytes.
 */
public class ReceiveWebdavProfindFileInfo {
    private final String mFileName;
    private final long mFileSize;

    public ReceiveWebdavProfindFileInfo(String fileName, long fileSize) {
        mFileName = fileName;
        mFileSize = fileSize;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getFileSize() {
        return mFileSize;
    }
}
