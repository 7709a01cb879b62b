/*
 * Immutable address and display name of one found device, in the form searchDevices returns and
 * loginDevice takes.
 */
package com.wd.jnibean;

/**
 * A device found on the network.
 */
public class DeviceInfo {
    private final String mIp;
    private final String mName;

    public DeviceInfo(String ip, String name) {
        mIp = ip;
        mName = name;
    }

    public String getmIp() {
        return mIp;
    }

    public String getmName() {
        return mName;
    }
}
