/*
 * Test helpers: setUp builds one folder per device with a data/disk partition, points wd.devices
 * at the root and swaps in a fresh DownUpOptList; Recorder sees every message the queue sends.
 */
package com.wd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wd.app.App;
import com.wd.bean.DownUpBean;
import com.wd.dao.DeviceJNIDaoImpl;
import com.wd.jnibean.DeviceInfo;
import com.wd.logic.DownUpOptList;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Stand-in devices in a temporary folder, a fresh transfer queue, and ways to watch it. */
public final class TestDevices {
    public static File root;

    /** Names the device folders (each with a partition data/disk) and resets the queue. */
    public static File setUp(File folder, String... devices) {
        root = folder;
        for (String device : devices) {
            new File(folder, device + "/data/disk").mkdirs();
        }
        System.setProperty("wd.devices", folder.getPath());
        // A new queue drops the tasks and the handler left by earlier tests. App.onCreate only
        // gave a context to the old queue, so setContext is called again here.
        App.downUpOptList = new DownUpOptList();
        App.downUpOptList.setContext(RuntimeEnvironment.getApplication());
        return folder;
    }

    public static void login(String device) {
        DeviceJNIDaoImpl.loginDevice(new DeviceInfo("", device));
    }

    public static File file(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            // The bytes depend on position and size, so files of different sizes differ and a
            // shifted or truncated copy compares unequal; size 3 gives 3, 10, 17.
            bytes[i] = (byte) (i * 7 + size);
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Queues a task as a caller does: delete tab from getDeleteIdx(), then sendTaskCommand() later. */
    public static DownUpBean queue(int optType, String path, String savePath, String name, long size) {
        DownUpBean bean = new DownUpBean();
        bean.setmOptType(optType);
        // Type "1" gets the image icon in UtilTools; "5" falls to the other icon.
        bean.setmDType(name.endsWith(".jpg") ? "1" : "5");
        bean.setmDName(name);
        bean.setmDPath(path);
        bean.setmDSavePath(savePath);
        bean.setmDLSize(size);
        bean.setmDSize(size + " B");
        bean.setmIsShowBtn(true);
        bean.setDeleteTab(DownUpOptList.getDeleteIdx());
        App.downUpOptList.getmDownUpTaskList().add(bean);
        return bean;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 checks 20 ms apart, about ten seconds, then one last check before failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Takes the queue's messages on the sending thread: records each code, hands it on to next (if
     * any), and after the first progress (3004) runs onProgress there, so a transfer waits mid-way.
     */
    public static class Recorder extends Handler {
        public final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        final Handler next;
        public volatile Runnable onProgress;

        public Recorder(Handler next) {
            super(Looper.getMainLooper());
            this.next = next;
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // what is read first, because once next has queued msg it may be handled and recycled,
            // which changes its fields.
            int what = msg.what;
            codes.add(what);
            // With no next handler, the message goes nowhere but still counts as sent.
            boolean sent = next == null || next.sendMessageAtTime(msg, uptimeMillis);
            // Read once and cleared before running, so the hook runs at most once even if it
            // causes another progress message.
            Runnable hook = onProgress;
            if (what == 3004 && hook != null) {
                onProgress = null;
                hook.run();
            }
            return sent;
        }
    }
}
