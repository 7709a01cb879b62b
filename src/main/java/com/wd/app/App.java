/*
 * Keeps the single transfer queue and the send record in static fields for the whole process, and
 * answers whether the app runs offline or has lost its device.
 */
package com.wd.app;

import android.app.Application;

import com.wd.dao.DeviceJNIDaoImpl;
import com.wd.jnibean.tasksend.SaveTaskSendList;
import com.wd.logic.DownUpOptList;

/**
 * The application: holds the one transfer queue and the sends that await a reply.
 */
public class App extends Application {
    /**
     * Built at class load, before onCreate, and it has no context until onCreate calls setContext.
     */
    public static DownUpOptList downUpOptList = new DownUpOptList();
    public static SaveTaskSendList mSaveTaskSendList = new SaveTaskSendList();

    @Override
    public void onCreate() {
        super.onCreate();
        downUpOptList.setContext(this);
    }

    /** Offline when no device was logged in. */
    public static boolean isOffLine() {
        return !DeviceJNIDaoImpl.isLogin();
    }

    /** The logged-in device has stopped answering. */
    public static boolean isDeviceLineOff() {
        return DeviceJNIDaoImpl.isDeviceLineOff();
    }
}
