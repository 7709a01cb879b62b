/*
 * Exercises App.downUpOptList with no activity. setUp prepares devA, logs in and puts a Recorder
 * built with null in place of the queue's handler, so reply codes are collected and onProgress
 * hooks can act in the middle of a transfer. Each test queues tasks with TestDevices.queue and
 * runs them with runQueue. It then compares file bytes, the compare types in the complete list in
 * queue order, and the recorded codes or the content resolver's statements.
 */
package com.wd.logic;

import static com.wd.TestDevices.await;
import static com.wd.TestDevices.file;
import static com.wd.TestDevices.queue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.MediaStore;

import com.wd.TestDevices;
import com.wd.app.App;
import com.wd.bean.DownUpBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Upload, download and copy through App.downUpOptList, with the stand-in device "devA". */
@RunWith(RobolectricTestRunner.class)
public class DownUpOptListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private File disk;
    private File phone;
    private TestDevices.Recorder recorder;

    @Before
    public void setUp() throws Exception {
        root = TestDevices.setUp(tmp.newFolder("devices"), "devA");
        TestDevices.login("devA");
        disk = new File(root, "devA/data/disk");
        phone = tmp.newFolder("phone");
        recorder = new TestDevices.Recorder(null);
        App.downUpOptList.setHandler(recorder);
    }

    private List<DownUpBean> tasks() {
        return App.downUpOptList.getmDownUpTaskList();
    }

    private void runQueue() throws Exception {
        App.downUpOptList.sendTaskCommand();
        // sendTaskCommand returns before the work ends; await polls until the task list is empty.
        await(() -> tasks().isEmpty());
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Checks both count and order: the i-th complete row must carry the i-th given type.
     */
    private void assertComplete(int... compareTypes) {
        List<DownUpBean> complete = App.downUpOptList.getmDownUpCompleteList();
        assertEquals(compareTypes.length, complete.size());
        for (int i = 0; i < compareTypes.length; i++) {
            assertEquals(compareTypes[i], complete.get(i).getmCompareType());
        }
    }

    @Test
    public void uploadsTwoFilesAndKeepsTheirRecord() throws Exception {
        // The space in the name must survive the trip to the device path, and 300_000 bytes take
        // several reads.
        File a = file(new File(phone, "a b.bin"), 300_000);
        File b = file(new File(phone, "b.bin"), 10);
        queue(1001, a.getPath(), "/data/disk/up", "a b.bin", a.length());
        queue(1001, b.getPath(), "/data/disk/up", "b.bin", b.length());
        runQueue();
        assertArrayEquals(bytes(a), bytes(new File(disk, "up/a b.bin")));
        assertArrayEquals(bytes(b), bytes(new File(disk, "up/b.bin")));
        assertTrue(recorder.codes.contains(3004));
        assertComplete(2003, 2003);
        // The record keeps each upload's device-side path in queue order, and clearFileCompareList
        // empties it.
        assertEquals("/data/disk/up/a b.bin", App.downUpOptList.getmDownUpCompleteRecord().get(0).getmFPath());
        assertEquals(2, App.downUpOptList.getmDownUpCompleteRecord().size());
        App.downUpOptList.clearFileCompareList();
        assertTrue(App.downUpOptList.getmDownUpCompleteRecord().isEmpty());
    }

    @Test
    public void downloadsThreeFilesAndAddsTheImageAndVideoToTheMediaStore() throws Exception {
        File a = file(new File(disk, "a.jpg"), 200_000);
        File b = file(new File(disk, "b.bin"), 10);
        File c = file(new File(disk, "c.mp4"), 10);
        // The /sdcard/DCIM destination is read back under Robolectric's external storage folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        queue(1002, "/data/disk/a.jpg", "/sdcard/DCIM", "a.jpg", a.length());
        queue(1002, "/data/disk/b.bin", phone.getPath(), "b.bin", b.length());
        // c.mp4 is queued with type "2", and its insert must go to the video table; b.bin gets no
        // insert, since only two are made.
        queue(1002, "/data/disk/c.mp4", "/sdcard/Movies", "c.mp4", c.length()).setmDType("2");
        // now is taken in seconds before the run; DATE_ADDED must fall within 60 s after it, which
        // a value in milliseconds, about 1000 times larger, would far exceed.
        long now = System.currentTimeMillis() / 1000;
        runQueue();
        assertArrayEquals(bytes(a), bytes(saved));
        assertArrayEquals(bytes(b), bytes(new File(phone, "b.bin")));
        assertComplete(2003, 2003, 2003);
        assertEquals(3, App.downUpOptList.getmDownUpCompleteRecord().size());
        // the image's old rows are deleted before the download, and a row is added after it
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The first delete's first selection argument is the saved path, so old rows for the image
        // are matched by file path.
        assertEquals(saved.getPath(), resolver.getDeleteStatements().get(0).getSelectionArgs()[0]);
        assertEquals(2, resolver.getInsertStatements().size());
        assertEquals(saved.getPath(), resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.DATA));
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(1).getUri());
        // the date added is in seconds
        for (int i = 0; i < 2; i++) {
            long added = resolver.getInsertStatements().get(i).getContentValues()
                    .getAsLong(MediaStore.MediaColumns.DATE_ADDED);
            assertTrue(added >= now && added <= now + 60);
        }
    }

    @Test
    public void copiesAFileOnTheDevice() throws Exception {
        File a = file(new File(disk, "a.bin"), 200_000);
        queue(1005, "/data/disk/a.bin", "/data/disk/copies", "a.bin", a.length());
        runQueue();
        assertArrayEquals(bytes(a), bytes(new File(disk, "copies/a.bin")));
        assertComplete(2003);
    }

    /** The source's bytes with the first partial ones zero, as a resume from a zero-filled part gives. */
    private static byte[] resumed(File source, int partial) throws Exception {
        byte[] expected = bytes(source);
        Arrays.fill(expected, 0, partial, (byte) 0);
        return expected;
    }

    @Test
    public void interruptedTransfersResumeFromThePartialFile() throws Exception {
        File down = file(new File(disk, "d.bin"), 300_000);
        // The phone already has d.bin as 100_000 zero bytes; continuing from that length keeps the
        // zeros and copies the rest, hence resumed(down, 100_000).
        Files.write(new File(phone, "d.bin").toPath(), new byte[100_000]);
        File up = file(new File(phone, "u.bin"), 300_000);
        file(new File(disk, "up/u.bin"), 1);
        // file() first makes up/u.bin so its folder exists; the file is then overwritten with
        // 120_000 zero bytes as the partial upload.
        Files.write(new File(disk, "up/u.bin").toPath(), new byte[120_000]);
        // setIsCurOpt(true) marks the task as one already under way; the zero-prefixed bytes
        // asserted below show that it continued from the partial file instead of starting over.
        queue(1002, "/data/disk/d.bin", phone.getPath(), "d.bin", down.length()).setIsCurOpt(true);
        runQueue();
        // Queued only after the first run has drained, so the two tasks run one at a time.
        queue(1001, up.getPath(), "/data/disk/up", "u.bin", up.length()).setIsCurOpt(true);
        runQueue();
        assertArrayEquals(resumed(down, 100_000), bytes(new File(phone, "d.bin")));
        assertArrayEquals(resumed(up, 120_000), bytes(new File(disk, "up/u.bin")));
        assertComplete(2003, 2003);
    }

    @Test
    public void interruptedCopyIsPolledForItsState() throws Exception {
        file(new File(disk, "a.bin"), 50);
        file(new File(disk, "copies/a.bin"), 50);
        // Both copies are marked as already under way, so their state is polled instead of copied
        // again: the first target already matches the 50-byte source.
        queue(1005, "/data/disk/a.bin", "/data/disk/copies", "a.bin", 50).setIsCurOpt(true);
        queue(1005, "/data/disk/a.bin", "/data/disk/other", "a.bin", 50).setIsCurOpt(true);
        runQueue();
        assertComplete(2003, 2004); // the copy is whole; the other never was made
    }

    @Test
    public void cancelEndsTheRunningTransferAndTheNextStarts() throws Exception {
        file(new File(disk, "a.bin"), 640 * 1024);
        File b = file(new File(disk, "b.bin"), 10);
        queue(1002, "/data/disk/a.bin", phone.getPath(), "a.bin", 640 * 1024);
        queue(1002, "/data/disk/b.bin", phone.getPath(), "b.bin", 10);
        // cancelTask on the first progress reply stops a.bin part-way; the queue then goes on to
        // b.bin, giving 2004 then 2003.
        recorder.onProgress = () -> App.downUpOptList.cancelTask();
        runQueue();
        assertTrue(recorder.codes.contains(3003));
        assertComplete(2004, 2003);
        assertArrayEquals(bytes(b), bytes(new File(phone, "b.bin")));
    }

    @Test
    public void deviceGoneMidQueueStopsTheQueue() throws Exception {
        file(new File(disk, "a.bin"), 640 * 1024);
        file(new File(disk, "b.bin"), 10);
        queue(1002, "/data/disk/a.bin", phone.getPath(), "a.bin", 640 * 1024);
        queue(1002, "/data/disk/b.bin", phone.getPath(), "b.bin", 10);
        // Renaming devA's folder at the first progress reply makes the device vanish in the middle
        // of the download.
        recorder.onProgress = () -> new File(root, "devA").renameTo(new File(root, "gone"));
        App.downUpOptList.sendTaskCommand();
        // The wait is on the saved send record for 2111 and 8 going away, not on the task list,
        // because the tasks are kept.
        await(() -> App.mSaveTaskSendList.FindTaskSendRecode(2111, 8) == null);
        assertTrue(App.isDeviceLineOff());
        // Started again while the device is off the line, the queue starts nothing: both tasks
        // stay, the first still marked current, and no 3003 reply was recorded.
        App.downUpOptList.sendTaskCommand();
        assertEquals(2, tasks().size());
        assertTrue(tasks().get(0).getIsCurOpt());
        assertFalse(recorder.codes.contains(3003));
    }
}
