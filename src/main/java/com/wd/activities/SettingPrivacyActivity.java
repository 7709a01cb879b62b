/*
 * Shows the privacy policy page in a ProgressWebView below a title bar with a back button.
 * onCreate inflates the layout, initView binds the views and the click listener, and
 * setComponentValue sets the title, configures the WebView and starts the load. The WebViewClient
 * stops link navigation inside the page. When the page's certificate check fails, it lets the user
 * choose in a dialog whether to continue. Tapping the back image finishes the activity.
 */
package com.wd.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import intensomax.wd.activities.R;

/**
 * Privacy Policy
 */
public class SettingPrivacyActivity extends Activity implements View.OnClickListener{
    private final String contentURL = "http://www.vendor.example/privacy_policy.php";

    private ImageView backBtn;
    private TextView titleTV;
    private ProgressWebView contentWV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, because a window feature must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy);
        initView();
    }
    private void initView() {
        backBtn = (ImageView)findViewById(R.id.iv_privacyPolicyView_backBtn);
        titleTV = (TextView)findViewById(R.id.tv_privacyPolicyView_title);
        contentWV = (ProgressWebView)findViewById(R.id.wv_settingView_privacy_content);
        backBtn.setOnClickListener(this);

        titleTV.setTextSize(20);
        setComponentValue();
    }
    private void setComponentValue() {
        titleTV.setText(R.string.Settings_Label_A_PrivacyPolicy);
        // Mixed-content mode exists only from Lollipop (API 21) on. Compatibility mode lets the
        // WebView load some insecure subresources on a secure page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          WebSettings webSettings = contentWV.getSettings();
          webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        /** set WebViewClient */
        contentWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the host has handled the URL. Nothing is
                // done with it, so tapped links do not navigate anywhere.
                return true;
            }
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The SslErrorHandler waits for the user's choice: the positive button calls
                // proceed and the negative button calls cancel, and that decides whether the load
                // goes on.
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingPrivacyActivity.this, R.style.wdDialog);
                String msgStr = getResources().getString(R.string.PrivacyView_Msg_SSLErrorTitle);
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        msgStr = getResources().getString(R.string.PrivacyView_Msg_SSLErrorTitle);
                        break;
                    case SslError.SSL_EXPIRED:
                        msgStr = getResources().getString(R.string.PrivacyView_Msg_SSLErrorTitle);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        msgStr = getResources().getString(R.string.PrivacyView_Msg_SSLErrorTitle);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        msgStr = getResources().getString(R.string.PrivacyView_Msg_SSLErrorTitle);
                        break;
                }
                // The message is the error text and a continue prompt joined by a period, and the
                // title uses the same error string.
                msgStr = msgStr + "." + getResources().getString(R.string.PrivacyView_Msg_ContinueTip);
                builder.setTitle(getResources().getString(R.string.PrivacyView_Msg_SSLErrorTitle));
                builder.setMessage(msgStr);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Loading starts only after the client is attached, so the link and SSL callbacks above
        // apply from the first request.
        contentWV.loadUrl(contentURL);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_privacyPolicyView_backBtn:
                this.finish();
                break;
        }
    }
}
