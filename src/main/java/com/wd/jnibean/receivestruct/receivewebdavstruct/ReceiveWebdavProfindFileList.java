/*
 * The entry list is created once and returned directly, so a reply is filled by adding through
 * getListAppInfo.
 */
package com.wd.jnibean.receivestruct.receivewebdavstruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a listing (2101).
 */
public class ReceiveWebdavProfindFileList {
    private final List<ReceiveWebdavProfindFileInfo> mListAppInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();

    public List<ReceiveWebdavProfindFileInfo> getListAppInfo() {
        return mListAppInfo;
    }
}
