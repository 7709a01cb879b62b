/*
 * The list is created once and handed out as it is, so whoever fills the reply adds through the
 * getter.
 */
package com.wd.jnibean.receivestruct.receivestoragestruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the disk query (609).
 */
public class PartInfoList {
    private final List<PartInfo> mListPartInfo = new ArrayList<PartInfo>();

    public List<PartInfo> getmListPartInfo() {
        return mListPartInfo;
    }
}
