/*
 * Shows a full-screen loading page, then hands startup to LoadingDao through the activity's own
 * Handler. onCreate resets the AppInitGlobal flag, copies two upper-cased vendor strings into
 * AppVendor statics, builds the view and posts a LOAD message. The handler then creates a
 * LoadingDao with this activity and the same handler, and starts trainLoginProcess. Pressing Back
 * ends the whole process.
 */
package com.wd.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wd.app.AppInitGlobal;
import com.wd.app.AppVendor;
import com.wd.dao.LoadingDao;

import intensomax.wd.activities.R;

public class LoadingActivity extends Activity {
    private final int LOAD = 1001;
    public static final int INTO_MAIN = 1002;

    private AppInitGlobal mAppIG = null;
    private LoadingDao ldao = null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds it, which here is the
     * main thread, so handleMessage runs on the UI thread. LoadingDao is given this same handler,
     * so it can post messages back to it.
     */
    private final Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD:
                    ldao = new LoadingDao(LoadingActivity.this, mhandler, 1);
                    ldao.trainLoginProcess();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppIG = new AppInitGlobal();
        AppInitGlobal.isNotFristInto = false;
        AppVendor.APP_VENDOR_INFO = getString(R.string.app_VENDOR_INFO).toUpperCase();
        AppVendor.APP_VENDOR_INFO_OTHER = getString(R.string.app_VERDOR_INFO_OTHER).toUpperCase();
        initUI();
        // Posting the message rather than calling the DAO directly runs the login work in a later
        // looper turn, after onCreate has returned.
        mhandler.sendEmptyMessage(LOAD);
    }


    private void initUI() {
    	// requestWindowFeature has to run before setContentView, or Android throws an
    	// AndroidRuntimeException, which is why the window setup comes first.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	setContentView(R.layout.loading_layout);
    	TextView tx = (TextView) findViewById(R.id.tx_loading_showinfo);
    	
    	tx.setText(R.string.data_aa);
    }


    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU) {
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity and then kills the process, so the false return is never
            // acted on in that case.
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return false;
    }
}
