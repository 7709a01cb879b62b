/*
 * Builds SettingPrivacyActivity for each test and finds its ProgressWebView by id, then calls the
 * chrome client and view client the activity installed, as the WebView itself would. The progress
 * test reads the bar that the view holds as its first child. The SSL test passes an error and a
 * recording handler to the view client, clicks one button of the dialog that appears and reports
 * which handler method ran.
 */
package com.wd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import intensomax.wd.activities.R;

/** The privacy policy screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingPrivacyActivityTest {
    private SettingPrivacyActivity activity;
    private ProgressWebView web;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingPrivacyActivity.class).setup().get();
        web = activity.findViewById(R.id.wv_settingView_privacy_content);
    }

    @Test
    public void loadsThePolicyWithProgressAndFollowsNoLink() {
        assertEquals(activity.getString(R.string.Settings_Label_A_PrivacyPolicy),
                ((TextView) activity.findViewById(R.id.tv_privacyPolicyView_title)).getText().toString());
        assertEquals("http://www.vendor.example/privacy_policy.php", shadowOf(web).getLastLoadedUrl());
        // Child 0 is taken as the bar, so the test depends on ProgressWebView adding it before any
        // other child.
        View bar = web.getChildAt(0);
        // Below 100 the bar must be shown and mirror the value (40 here); at 100 it is hidden with
        // GONE, not INVISIBLE.
        web.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, ((android.widget.ProgressBar) bar).getProgress());
        web.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // true means the client handled the link itself, so the WebView stays on the policy
        // instead of navigating away.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
    }

    private String answerSslError(int error, int button) {
        // A one-element array lets the anonymous handler write back its answer; "none" stays if
        // neither proceed nor cancel runs.
        final String[] answer = {"none"};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = "proceed";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        };
        WebViewClient client = web.getWebViewClient();
        // The certificate is null and only the error code changes between calls, so the dialog is
        // checked only by its title and its ending.
        client.onReceivedSslError(web, handler, new SslError(error, (SslCertificate) null, "https://x.example/"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals(activity.getString(R.string.PrivacyView_Msg_SSLErrorTitle), shadow.getTitle().toString());
        // The leading dot makes the tip follow a sentence ending in a full stop, without pinning
        // which error text comes before it.
        assertTrue(shadow.getMessage().toString().endsWith("." + activity.getString(R.string.PrivacyView_Msg_ContinueTip)));
        dialog.getButton(button).performClick();
        // The button's listener is reached through the main looper, so the answer is read only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void sslErrorAsksWhetherToGoOn() {
        // Each call opens a new dialog, and getLatestDialog returns the second one on the second
        // call; the positive button gives proceed and the negative gives cancel.
        assertEquals("proceed", answerSslError(SslError.SSL_UNTRUSTED, DialogInterface.BUTTON_POSITIVE));
        assertEquals("cancel", answerSslError(SslError.SSL_EXPIRED, DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void backImageClosesTheScreen() {
        activity.findViewById(R.id.iv_privacyPolicyView_backBtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
