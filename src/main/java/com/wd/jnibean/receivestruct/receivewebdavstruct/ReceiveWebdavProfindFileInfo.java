/*
 * Immutable; the name stays encoded, and UtilTools.getInfoUTF8toStr turns it back into display
 * text.
 */
package com.wd.jnibean.receivestruct.receivewebdavstruct;

/**
 * One entry of a listing: its percent-encoded name.
 */
public class ReceiveWebdavProfindFileInfo {
    private final String mFileName;

    public ReceiveWebdavProfindFileInfo(String fileName) {
        mFileName = fileName;
    }

    public String getFileName() {
        return mFileName;
    }
}
