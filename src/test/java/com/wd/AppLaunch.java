/*
 * Robolectric test of the app's start-up path. Robolectric only records started activities, so
 * each next screen is built by hand from shadowOf(...).getNextStartedActivity() and driven through
 * setup(). walk prints each view tree, and the device choice and the privacy button are pressed as
 * a user would press them.
 */
package com.wd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.wd.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import intensomax.wd.activities.R;

/**
 * Starts the app from the manifest's launcher activity, with the stand-in's devices under the
 * folder that -Dwd.devices names, and prints what each screen it reaches shows. With several
 * devices it picks the first. Run: mvn -q test -Dtest=AppLaunch -Dwd.devices=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume and makes the window visible, so the view tree is
        // complete before printing.
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        print(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
        // Runs the main thread's pending work, so anything the first screen posted, such as the
        // device dialog, has happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // A dialog only appears when several devices were found.
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ListView devices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            print(devices, "device list dialog (the first is picked)");
            // Clicking position 0 fires the dialog's item listener, which logs in and starts the
            // transfer screen.
            devices.performItemClick(null, 0, 0);
        }
        // If no activity was started, this is null and the next line throws, failing the test.
        Intent next = shadowOf(screen).getNextStartedActivity();
        Activity transfer = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(transfer.getWindow().getDecorView(), transfer.getClass().getSimpleName()
                + (App.isOffLine() ? " (offline)" : " (logged in)"));
        transfer.findViewById(R.id.btn_transfer_privacy).performClick();
        next = shadowOf(transfer).getNextStartedActivity();
        Activity privacy = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(privacy.getWindow().getDecorView(), privacy.getClass().getSimpleName());
    }

    private static void print(View root, String title) {
        System.out.println("== " + title);
        walk(root, "  ");
    }

    private static void walk(View view, String indent) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is checked before ViewGroup because buttons are TextViews, and ListView and
        // WebView are ViewGroups that need their own handling.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println(indent + "list, " + list.getAdapter().getCount() + " rows");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Rows come from the adapter rather than from child views, since a ListView that
                // hasn't been laid out may have none.
                walk(list.getAdapter().getView(i, null, list), indent + "  row " + i + " ");
            }
        } else if (view instanceof WebView) {
            // Prints the URL instead of descending, so an overlay such as ProgressWebView's bar
            // isn't listed.
            System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
