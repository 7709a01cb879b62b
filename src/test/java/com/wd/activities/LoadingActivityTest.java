/*
 * Drives the launcher screen under Robolectric for zero, one and two devices. start() hands
 * TestDevices a fresh folder and the device names, builds and sets up LoadingActivity, checks the
 * loading text, then drains the main looper so the work posted at startup is handled before the
 * test looks. The zero-device and one-device cases only check that the transfer screen is started
 * and the offline flag. The two-device case answers the picker dialog, then runs a real download
 * to prove which device was logged in.
 */
package com.wd.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.wd.TestDevices;
import com.wd.app.App;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import intensomax.wd.activities.R;

import java.io.File;
import java.nio.file.Files;

/** Start and login from the launcher, with zero, one or two stand-in devices. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * A new folder for each test, deleted afterwards, so the devices and phone files of one test
     * never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LoadingActivity start(String... devices) throws Exception {
        TestDevices.setUp(tmp.newFolder("devices"), devices);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The text is read before the looper is idled, so it is what the screen shows while the
        // posted startup work is still pending.
        assertEquals(activity.getString(R.string.data_aa),
                ((TextView) activity.findViewById(R.id.tx_loading_showinfo)).getText().toString());
        // Without this idle, results posted to the main thread would not be handled and no next
        // activity would be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void assertOpensTransferScreen(LoadingActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's record, so a second call for
        // the same start would find nothing.
        assertEquals(TransferActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoDeviceTheAppGoesOnOffline() throws Exception {
        LoadingActivity activity = start();
        assertOpensTransferScreen(activity);
        assertTrue(App.isOffLine());
    }

    @Test
    public void withOneDeviceItLogsIn() throws Exception {
        LoadingActivity activity = start("devA");
        assertOpensTransferScreen(activity);
        assertFalse(App.isOffLine());
    }

    @Test
    public void withTwoDevicesTheUserPicksOne() throws Exception {
        LoadingActivity activity = start("devA", "devB");
        // With two devices no screen is started at once, and the latest dialog is the picker with
        // one row per device.
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is built twice by getView with no convertView, so each call inflates its own row.
        TextView name = rows.getAdapter().getView(1, null, rows).findViewById(R.id.moredevice_list_item_tv_name);
        TextView ip = rows.getAdapter().getView(1, null, rows).findViewById(R.id.moredevice_list_item_tv_ip);
        assertEquals("devB", name.getText().toString());
        // Only the loopback prefix is asserted, because the last number depends on the device's
        // place in the list.
        assertTrue(ip.getText().toString().startsWith("127."));
        // isOffLine alone would be false for either device, so the download below is what shows
        // that the click on position 1 chose devB.
        rows.performItemClick(null, 1, 1);
        assertOpensTransferScreen(activity);
        assertFalse(App.isOffLine());

        // a download now reads devB's files
        File file = TestDevices.file(new File(TestDevices.root, "devB/data/disk/b.bin"), 1000);
        File phone = tmp.newFolder("phone");
        TestDevices.queue(1002, "/data/disk/b.bin", phone.getPath(), "b.bin", 1000);
        App.downUpOptList.sendTaskCommand();
        TestDevices.await(() -> App.downUpOptList.getmDownUpTaskList().isEmpty());
        // devA was given no b.bin, so equal bytes can only have come from devB's folder.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(phone, "b.bin").toPath()));
    }

    @Test
    public void backKeyEndsTheApp() throws Exception {
        // No devices are prepared and the looper is not idled, so the back key is pressed while
        // startup work may still be pending.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill instead of ending the test JVM, so the test can check
        // that onKeyDown both finishes the screen and kills its own pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
