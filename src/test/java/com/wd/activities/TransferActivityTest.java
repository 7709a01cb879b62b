/*
 * Runs TransferActivity against devA: setUp prepares the device folder, logs in, makes a phone
 * folder and builds the screen, whose queue list and finish list are read through their adapters.
 * Tasks are added with TestDevices.queue and run by App.downUpOptList on worker threads, so
 * results reach the lists only through the main looper. idleUntil drains that looper between
 * checks, and answer() waits for the next question dialog and clicks it. Rows are fetched fresh
 * from the adapters, so clicks on them run the listeners the adapter set, without any layout.
 */
package com.wd.activities;

import static com.wd.TestDevices.file;
import static com.wd.TestDevices.queue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wd.TestDevices;
import com.wd.app.App;
import com.wd.bean.DownUpBean;
import com.wd.dao.DeviceJNIDaoImpl;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import intensomax.wd.activities.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The transfer screen with the stand-in device "devA". */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * devA's data/disk folder, so a file made here is the one a device path "/data/disk/<name>"
     * names.
     */
    private File disk;
    private File phone;
    private TransferActivity activity;

    @Before
    public void setUp() throws Exception {
        disk = new File(TestDevices.setUp(tmp.newFolder("devices"), "devA"), "devA/data/disk");
        TestDevices.login("devA");
        phone = tmp.newFolder("phone");
        activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
    }

    private static List<DownUpBean> tasks() {
        return App.downUpOptList.getmDownUpTaskList();
    }

    /**
     * Up to 500 rounds with 20 ms sleeps, about 10 s, draining the main looper each round so
     * results posted by worker threads reach the adapters; on timeout it throws so the test fails
     * instead of hanging.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Answers the next question after shown; returns the one answered. */
    private static Dialog answer(Dialog shown, int button) throws InterruptedException {
        // While no dialog exists, null != null fails before isShowing is called, so the wait never
        // throws; passing the dialog answered before makes a second question count only once it is
        // a new dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
        return question;
    }

    /**
     * getView with no convertView builds a new row each call, not the one on screen, so the same
     * position can be fetched again after the data changes.
     */
    private View row(int listId, int position) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private int rows(int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    /**
     * Icons are compared by the resource id the drawable was created from (transfer_fail,
     * transfer_sucess), not by pixels.
     */
    private int icon(int listId, int position, int imageId) {
        return shadowOf(((ImageView) row(listId, position).findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void queueRowsDeleteTheWaitingTaskAndCancelTheRunningOne() throws Exception {
        // With the device reading 64 KiB at a time, 655360 bytes reach exactly 10 % after the
        // first piece, the value the running row must show below.
        file(new File(disk, "a.bin"), 640 * 1024);
        file(new File(disk, "b.bin"), 10);
        queue(1002, "/data/disk/a.bin", phone.getPath(), "a.bin", 640 * 1024);
        queue(1002, "/data/disk/b.bin", phone.getPath(), "b.bin", 10);
        // atProgress tells the test that the first progress reply arrived; goOn releases the
        // parked worker, and its 10 s cap keeps the worker from hanging forever if the test fails
        // first.
        CountDownLatch atProgress = new CountDownLatch(1);
        CountDownLatch goOn = new CountDownLatch(1);
        // The recorder is given the queue's own handler, and the rows asserted below are still
        // updated while it is in place.
        TestDevices.Recorder recorder = new TestDevices.Recorder(App.downUpOptList.getHandler());
        recorder.onProgress = () -> { // the transfer waits here until the test lets it go on
            atProgress.countDown();
            try {
                goOn.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        };
        App.downUpOptList.setHandler(recorder);
        App.downUpOptList.sendTaskCommand();
        // Only after this point is a.bin parked mid-run with b.bin waiting, so the rows read below
        // stay fixed.
        assertTrue(atProgress.await(10, TimeUnit.SECONDS));
        idleUntil(() -> rows(R.id.lv_transfer_queue) == 2);
        View running = row(R.id.lv_transfer_queue, 0);
        assertEquals("10 %", ((TextView) running.findViewById(R.id.down_up_item_percent_tx)).getText().toString());
        assertEquals(10, ((ProgressBar) running.findViewById(R.id.down_up_item_process_progressbar)).getProgress());
        // A waiting row hides its in-progress layout.
        assertEquals(View.GONE, row(R.id.lv_transfer_queue, 1).findViewById(R.id.down_up_item_layout_02_ing).getVisibility());

        // Deleting the waiting row asks nothing and removes it at once, leaving a.bin as the only
        // task.
        row(R.id.lv_transfer_queue, 1).findViewById(R.id.down_up_item_delete_image).performClick();
        idleUntil(() -> rows(R.id.lv_transfer_queue) == 1);
        assertEquals("a.bin", tasks().get(0).getmDName());
        assertEquals(1, tasks().size());

        // Deleting the running row asks first. After yes the worker is still parked, so the cancel
        // shows only once goOn lets it read again, and the row then moves to the finish list with
        // the fail icon.
        running.findViewById(R.id.down_up_item_delete_image).performClick();
        answer(null, DialogInterface.BUTTON_POSITIVE);
        goOn.countDown();
        idleUntil(() -> rows(R.id.lv_transfer_queue) == 0 && rows(R.id.lv_transfer_finish) == 1);
        assertEquals(R.drawable.transfer_fail, icon(R.id.lv_transfer_finish, 0, R.id.down_up_finishitem_file_image_select));
    }

    @Test
    public void failedRowsRetryOrContinueUntilTheySucceed() throws Exception {
        file(new File(disk, "a.bin"), 10);
        // missing.bin and up.bin have no source file yet, so both fail; a.bin exists and succeeds,
        // so the finish list ends with 3 rows and an empty queue.
        queue(1002, "/data/disk/missing.bin", phone.getPath(), "missing.bin", 300_000);
        queue(1001, new File(phone, "up.bin").getPath(), "/data/disk", "up.bin", 20);
        queue(1002, "/data/disk/a.bin", phone.getPath(), "a.bin", 10);
        App.downUpOptList.sendTaskCommand();
        idleUntil(() -> rows(R.id.lv_transfer_finish) == 3 && rows(R.id.lv_transfer_queue) == 0);
        assertEquals(R.drawable.transfer_fail, icon(R.id.lv_transfer_finish, 0, R.id.down_up_finishitem_file_image_select));
        assertEquals(R.drawable.transfer_sucess, icon(R.id.lv_transfer_finish, 2, R.id.down_up_finishitem_file_image_select));
        View failedDownload = row(R.id.lv_transfer_finish, 0);
        // Only a failed download row shows the continue button checked here.
        assertEquals(View.VISIBLE, failedDownload.findViewById(R.id.down_up_finishitem_file_image_continuedown).getVisibility());

        // The sources are made only now, so the two reruns below can succeed.
        File missing = file(new File(disk, "missing.bin"), 300_000);
        File up = file(new File(phone, "up.bin"), 20);
        // Row 0 is clicked twice, first continue and then retry, and the loop below expects every
        // row to end as 2003, so each click must rerun a different failed row.
        failedDownload.findViewById(R.id.down_up_finishitem_file_image_continuedown).performClick();
        idleUntil(() -> rows(R.id.lv_transfer_finish) == 3 && rows(R.id.lv_transfer_queue) == 0);
        row(R.id.lv_transfer_finish, 0).findViewById(R.id.down_up_finishitem_file_image_re).performClick();
        idleUntil(() -> rows(R.id.lv_transfer_finish) == 3 && rows(R.id.lv_transfer_queue) == 0);

        for (DownUpBean done : App.downUpOptList.getmDownUpCompleteList()) {
            assertEquals(2003, done.getmCompareType());
        }
        // The rerun download must give the full 300_000 bytes, and the upload the 20 bytes made
        // after the first attempt.
        assertArrayEquals(Files.readAllBytes(missing.toPath()), Files.readAllBytes(new File(phone, "missing.bin").toPath()));
        assertArrayEquals(Files.readAllBytes(up.toPath()), Files.readAllBytes(new File(disk, "up.bin").toPath()));
    }

    @Test
    public void offlineRetryOnlySaysSo() throws Exception {
        // With no device logged in, one failed row (2004) is put straight into the complete list
        // and the task list is emptied; the activity is then rebuilt so its finish list shows that
        // row.
        DeviceJNIDaoImpl.loginDevice(null);
        DownUpBean failed = queue(1002, "/data/disk/a.bin", phone.getPath(), "a.bin", 10);
        failed.setmCompareType(2004);
        App.downUpOptList.getmDownUpCompleteList().add(failed);
        tasks().clear();
        activity = Robolectric.buildActivity(TransferActivity.class).setup().get();
        row(R.id.lv_transfer_finish, 0).findViewById(R.id.down_up_finishitem_file_image_re).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An offline retry only shows a toast: the row stays in the complete list and nothing is
        // queued.
        assertEquals(activity.getString(R.string.transfer_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(1, App.downUpOptList.getmDownUpCompleteList().size());
        assertTrue(tasks().isEmpty());
    }

    @Test
    public void overwriteQuestionAnsweredEachWay() throws Exception {
        // Each transfer finds a file already at its destination: the device has a 5-byte a.bin for
        // the upload, and the phone has a 3-byte c.bin for the download.
        File up = file(new File(phone, "a.bin"), 20);
        file(new File(disk, "a.bin"), 5); // on the device already
        File down = file(new File(disk, "c.bin"), 30);
        file(new File(phone, "c.bin"), 3); // on the phone already
        queue(1001, up.getPath(), "/data/disk", "a.bin", 20);
        queue(1002, "/data/disk/c.bin", phone.getPath(), "c.bin", 30);
        App.downUpOptList.sendTaskCommand();
        // The upload's question comes first and is answered no, so the device's 5-byte a.bin
        // stays. The download's question is a second dialog and is answered yes, so c.bin is
        // replaced with the device's 30 bytes. The complete list then reads 2004 for the declined
        // task and 2003 for the other.
        Dialog first = answer(null, DialogInterface.BUTTON_NEGATIVE);
        answer(first, DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> tasks().isEmpty() && rows(R.id.lv_transfer_finish) == 2);
        assertEquals(5, new File(disk, "a.bin").length());
        assertArrayEquals(Files.readAllBytes(down.toPath()), Files.readAllBytes(new File(phone, "c.bin").toPath()));
        assertEquals(2004, App.downUpOptList.getmDownUpCompleteList().get(0).getmCompareType());
        assertEquals(2003, App.downUpOptList.getmDownUpCompleteList().get(1).getmCompareType());
    }

    @Test
    public void fullStorageIsSaidAndTheTaskSkipped() throws Exception {
        file(new File(disk, "a.bin"), 10);
        File up = file(new File(phone, "up.bin"), 10);
        // The declared size is far beyond any free space, so each of the three kinds is refused
        // before a byte is written.
        long huge = Long.MAX_VALUE / 2;
        queue(1002, "/data/disk/a.bin", phone.getPath(), "a.bin", huge);
        queue(1001, up.getPath(), "/data/disk", "up.bin", huge);
        queue(1005, "/data/disk/a.bin", "/data/disk/copies", "a.bin", huge);
        App.downUpOptList.sendTaskCommand();
        idleUntil(() -> tasks().isEmpty() && rows(R.id.lv_transfer_finish) == 3);
        // The phone-full message is matched by its text; the other two toasts are only counted.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.transfer_phone_full)));
        assertEquals(3, ShadowToast.shownToastCount()); // the device is full twice
        for (DownUpBean skipped : App.downUpOptList.getmDownUpCompleteList()) {
            assertEquals(2004, skipped.getmCompareType());
        }
        // None of the three destinations may exist afterwards, so a refused task writes no partial
        // file.
        for (File none : new File[]{new File(phone, "a.bin"), new File(disk, "up.bin"), new File(disk, "copies/a.bin")}) {
            assertFalse(none.exists());
        }
    }

    @Test
    public void privacyButtonOpensThePolicy() {
        // The privacy button starts SettingPrivacyActivity, checked through the intent Robolectric
        // recorded.
        activity.findViewById(R.id.btn_transfer_privacy).performClick();
        assertEquals(SettingPrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
