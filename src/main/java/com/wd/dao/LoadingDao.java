/*
 * Start-up login: searches the devices, logs in to one and always moves on to the transfer screen
 * in place of the calling activity.
 */
package com.wd.dao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;

import com.wd.activities.TransferActivity;
import com.wd.adapter.DeviceListAdapter;
import com.wd.jnibean.DeviceInfo;

import intensomax.wd.activities.R;

import java.util.List;

/**
 * Finds the devices, logs in to one (the user picks when there are several) and opens the
 * transfer screen.
 */
public class LoadingDao {
    private final Activity mActivity;

    /** The handler and login type are LoadingActivity's; this login needs neither. */
    public LoadingDao(Activity activity, Handler handler, int loginType) {
        mActivity = activity;
    }

    public void trainLoginProcess() {
        final List<DeviceInfo> devices = DeviceJNIDaoImpl.searchDevices();
        // With exactly one device the login is direct; with none it runs with null, which leaves
        // the app offline but still opens the transfer screen.
        if (devices.size() > 1) {
            // The dialog can't be cancelled, so the flow only goes on once the user picks a
            // device.
            new AlertDialog.Builder(mActivity, R.style.wdDialog)
                    .setTitle(R.string.choose_device)
                    .setAdapter(new DeviceListAdapter(mActivity, devices), (dialog, which) -> login(devices.get(which)))
                    .setCancelable(false)
                    .show();
        } else {
            login(devices.isEmpty() ? null : devices.get(0));
        }
    }

    private void login(DeviceInfo device) {
        DeviceJNIDaoImpl.loginDevice(device);
        mActivity.startActivity(new Intent(mActivity, TransferActivity.class));
        // Finished so that pressing back on the transfer screen doesn't return here.
        mActivity.finish();
    }
}
