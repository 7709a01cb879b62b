/*
 * Static facade over DeviceJNI. Every command passes through sendTask, which wraps its type,
 * command id, paths, offset and option in a TaskSend. sendTask records the TaskSend in
 * App.mSaveTaskSendList, then sends it with the calling DownUpOptList's
 * RecallHandleTaskReceiveInfo as the callback. The login flag set here is what App reads for its
 * offline checks.
 */
package com.wd.dao;

import com.wd.app.App;
import com.wd.jni.DeviceJNI;
import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.tasksend.TaskSend;
import com.wd.jnibean.tasksend.TaskSendInfo;
import com.wd.logic.DownUpOptList;

import java.util.List;

/**
 * Calls into the device library. Each command is recorded in App.mSaveTaskSendList until its
 * reply, and each reply goes back to the DownUpOptList that sent it.
 */
public class DeviceJNIDaoImpl {
    /**
     * Static, so one login holds for the whole process; it starts false.
     */
    private static boolean mLogin = false;

    public static List<DeviceInfo> searchDevices() {
        return DeviceJNI.searchDevices();
    }

    /** Logs in to the device; with none, or when it refuses, the app goes on offline. */
    public static boolean loginDevice(DeviceInfo device) {
        // A null device short-circuits the check, so DeviceJNI.login is never called and the flag
        // ends false.
        mLogin = device != null && DeviceJNI.login(device);
        return mLogin;
    }

    public static boolean isLogin() {
        return mLogin;
    }

    public static boolean isDeviceLineOff() {
        // False while logged out, so being offline and losing the connection are told apart.
        return mLogin && !DeviceJNI.isConnected();
    }

    private static void sendTask(int taskTypeID, int commandID, String srcPath, String desPath,
                                 long range, int opt, DownUpOptList optList) {
        TaskSend taskSend = new TaskSend(new TaskSendInfo(taskTypeID, commandID), srcPath, desPath, range, opt);
        // Recorded before sending, so cancelTask can already find the command once the library has
        // it.
        App.mSaveTaskSendList.AddTaskSendRecode(taskSend);
        DeviceJNI.sendCommand(taskSend, optList::RecallHandleTaskReceiveInfo);
    }

    // Lists a path (2101)
    public static void sendPropFileCommand(String filePath, int commandID, Object obj, DownUpOptList optList, int depth) {
        // The listing depth travels in the option slot.
        sendTask(2101, commandID, filePath, null, 0, depth, optList);
    }

    // Partitions and their free space (609)
    public static void sendAllDiskInfo(DownUpOptList optList) {
        sendTask(609, 0, null, null, 0, 0, optList);
    }

    public static void sendDownloadCommand(String filePath, String savePath, int commandID, Object obj, DownUpOptList optList) {
        sendTask(2111, commandID, filePath, savePath, 0, 0, optList);
    }

    // Continues a download from the length of the file at savePath
    public static void sendDownloadRangeCommand(String filePath, String savePath, int commandID, Object obj, DownUpOptList optList) {
        sendTask(2118, commandID, filePath, savePath, 0, 0, optList);
    }

    public static void sendUploadFileRangeGet(String filePath, DownUpOptList optList) {
        // The command ids are fixed, 12 here and 13 for the upload itself, so cancelTask(2120, 13)
        // finds the newest upload.
        sendTask(2119, 12, filePath, null, 0, 0, optList);
    }

    // opt 1 uploads from the start, opt 2 from range
    public static void sendUploadRangeFile(String filePath, String savePath, long range, int opt, DownUpOptList optList) {
        sendTask(2120, 13, filePath, savePath, range, opt, optList);
    }

    public static void sendCopyFileCommand(String srcPath, String desPath, int commandID, DownUpOptList optList) {
        sendTask(2117, commandID, srcPath, desPath, 0, 0, optList);
    }

    public static void sendCopyFileSpeed(String srcPath, String desPath, DownUpOptList optList) {
        sendTask(2121, 0, srcPath, desPath, 0, 0, optList);
    }

    /** Stops the recorded command; the stopped transfer replies with an error. */
    public static void cancelTask(int taskSendID, int commandID, DownUpOptList optList) {
        // The first argument is matched as the task type; with no matching record, nothing is
        // stopped.
        TaskSend taskSend = App.mSaveTaskSendList.FindTaskSendRecode(taskSendID, commandID);
        if (taskSend != null) {
            DeviceJNI.stopCommand(taskSend);
        }
    }
}
