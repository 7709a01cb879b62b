/*
 * Stand-in for the device library. In the real app a native (JNI) library talks to the Wi-Fi disk;
 * it can't be had here, so this class does the same work on local folders.
 * Each device is a folder under the root folder that the system property "wd.devices" names; its
 * name is the folder's name and its IP a loopback address. A device path is the "/data/..." part of
 * the path given, percent-encoded, and lies in the device's folder; each folder under its data/ is a
 * partition. Phone paths under /sdcard lie in the phone's external storage folder. Each command runs
 * on a thread of its own and answers through its Recall; a device whose folder is gone answers none.
 */
package com.wd.jni;

import android.os.Environment;

import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.PartInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.PartInfoList;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveCopyFileSpeed;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveUploadFileRangeGet;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceJNI {
    /** Receives a command's replies: progress (2) while it runs, then success (1) or error (3). */
    public interface Recall {
        void recall(TaskSend send, TaskReceive receive);
    }

    private static volatile File mDevice;
    private static final Set<TaskSend> mStopped = ConcurrentHashMap.newKeySet();
    private static final Set<File> mCopying = ConcurrentHashMap.newKeySet();

    private static File[] deviceFolders() {
        File[] folders = new File(System.getProperty("wd.devices", "")).listFiles(File::isDirectory);
        if (folders == null) {
            return new File[0];
        }
        Arrays.sort(folders);
        return folders;
    }

    public static List<DeviceInfo> searchDevices() {
        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        File[] folders = deviceFolders();
        for (int i = 0; i < folders.length; i++) {
            devices.add(new DeviceInfo("127.0.0." + (i + 1), folders[i].getName()));
        }
        return devices;
    }

    public static boolean login(DeviceInfo device) {
        for (File folder : deviceFolders()) {
            if (folder.getName().equals(device.getmName())) {
                mDevice = folder;
                return true;
            }
        }
        return false;
    }

    public static boolean isConnected() {
        File device = mDevice;
        return device != null && device.isDirectory();
    }

    public static void sendCommand(final TaskSend send, final Recall recall) {
        new Thread(() -> {
            TaskReceive receive;
            try {
                receive = new TaskReceive(1, run(send, recall));
            } catch (Exception e) {
                receive = new TaskReceive(3, e.toString());
            }
            mStopped.remove(send);
            recall.recall(send, receive);
        }).start();
    }

    public static void stopCommand(TaskSend send) {
        mStopped.add(send);
    }

    private static Object run(TaskSend send, Recall recall) throws IOException {
        if (!isConnected()) {
            throw new IOException("device not answering");
        }
        String src = send.getSrcPath();
        String des = send.getDesPath();
        switch (send.getTaskSendInfo().getTaskTypeID()) {
            case 2101: // list a path: a folder's entries, or the file itself
                File file = device(src);
                if (!file.exists()) {
                    throw new FileNotFoundException(src);
                }
                ReceiveWebdavProfindFileList list = new ReceiveWebdavProfindFileList();
                for (File entry : file.isDirectory() ? file.listFiles() : new File[]{file}) {
                    list.getListAppInfo().add(new ReceiveWebdavProfindFileInfo(
                            URLEncoder.encode(entry.getName(), "UTF-8").replace("+", "%20")));
                }
                return list;
            case 609: // partitions with their free space
                PartInfoList parts = new PartInfoList();
                File[] folders = new File(mDevice, "data").listFiles(File::isDirectory);
                for (File folder : folders == null ? new File[0] : folders) {
                    parts.getmListPartInfo().add(new PartInfo("/data/" + folder.getName(), folder.getUsableSpace()));
                }
                return parts;
            case 2111: // download
                transfer(send, recall, device(src), phone(des), 0);
                return null;
            case 2118: // download from the length of the partial file
                transfer(send, recall, device(src), phone(des), phone(des).length());
                return null;
            case 2119: // bytes of an upload already on the device
                return new ReceiveUploadFileRangeGet(device(src).length());
            case 2120: // upload into the folder des; opt 2 from the range
                File from = phone(src);
                transfer(send, recall, from, new File(device(des), from.getName()), send.getOpt() == 2 ? send.getRange() : 0);
                return null;
            case 2117: // copy on the device
                File target = device(des);
                mCopying.add(target);
                try {
                    transfer(send, recall, device(src), target, 0);
                } finally {
                    mCopying.remove(target);
                }
                return null;
            case 2121: // state of a copy
                File source = device(src);
                File copy = device(des);
                if (mCopying.contains(copy)) {
                    return new ReceiveCopyFileSpeed(2, (int) (copy.length() * 100 / Math.max(1, source.length())));
                }
                return new ReceiveCopyFileSpeed(copy.isFile() && copy.length() == source.length() ? 1 : 0, 0);
            default:
                throw new IOException("unknown command " + send.getTaskSendInfo().getTaskTypeID());
        }
    }

    private static File device(String path) throws IOException {
        return new File(mDevice, URLDecoder.decode(path.substring(path.indexOf("/data/")).replace("+", "%2B"), "UTF-8"));
    }

    private static File phone(String path) {
        if (path.startsWith("/sdcard")) {
            return new File(Environment.getExternalStorageDirectory(), path.substring("/sdcard".length()));
        }
        return new File(path);
    }

    /** Copies from's bytes from offset on to the same offset of to, replying each new percent. */
    private static void transfer(TaskSend send, Recall recall, File from, File to, long offset) throws IOException {
        to.getParentFile().mkdirs();
        long total = from.length();
        try (FileInputStream in = new FileInputStream(from); RandomAccessFile out = new RandomAccessFile(to, "rw")) {
            in.getChannel().position(offset);
            out.setLength(offset);
            out.seek(offset);
            byte[] buffer = new byte[64 * 1024];
            long done = offset;
            int percent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (mStopped.contains(send) || !isConnected()) {
                    throw new IOException("stopped");
                }
                out.write(buffer, 0, n);
                done += n;
                if (done * 100 / total != percent) {
                    percent = (int) (done * 100 / total);
                    recall.recall(send, new TaskReceive(2, percent));
                }
            }
        }
    }
}
