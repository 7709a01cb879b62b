/*
 * Shows App.downUpOptList's running and finished tasks and answers the messages the queue sends.
 * onCreate registers the handler with the queue. Messages about state recopy both lists and redraw
 * them. Other messages first ask the user in a dialog or show a toast, then call back into the
 * queue to cancel a task or move on.
 */
package com.wd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.wd.adapter.DownupFinishListAdapter;
import com.wd.adapter.DownupListAdapter;
import com.wd.app.App;
import com.wd.bean.DownUpBean;

import intensomax.wd.activities.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfer screen: the running queue and the finished transfers, each adapter on its own copy
 * of App.downUpOptList's list, and the way to the privacy policy.
 */
public class TransferActivity extends Activity {
    /**
     * The adapters were built on these two list objects, so refreshLists clears and refills them
     * rather than assigning new lists.
     */
    private final List<DownUpBean> mTaskList = new ArrayList<DownUpBean>();
    private final List<DownUpBean> mCompleteList = new ArrayList<DownUpBean>();
    private DownupListAdapter mTaskAdapter;
    private DownupFinishListAdapter mCompleteAdapter;

    /** Answers the adapters and App.downUpOptList. */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3001:
                case 3002:
                case 3003:
                case 3004:
                    refreshLists();
                    break;
                // The lists are redrawn before the queue is told to send its next command.
                case 3008:
                case 3009:
                    refreshLists();
                    App.downUpOptList.sendTaskCommand();
                    break;
                case 3010:
                    // Only OK cancels; Cancel has no listener, so it just closes the dialog and
                    // calls nothing on the queue.
                    ask(R.string.transfer_cancel_ask, (dialog, which) -> App.downUpOptList.cancelTask(), null);
                    break;
                case 3011:
                    // Either answer moves the queue on: OK calls sendNextTaskCommandFindMemory,
                    // and Cancel calls sendNextComdAnddelNoOverrideF, the same call that skipTask
                    // makes.
                    ask(R.string.transfer_overwrite_ask,
                            (dialog, which) -> App.downUpOptList.sendNextTaskCommandFindMemory(),
                            (dialog, which) -> App.downUpOptList.sendNextComdAnddelNoOverrideF());
                    break;
                // 1001 and 1005 both report that the device is full and 1002 that the phone is
                // full; each skips the task.
                case 1001:
                case 1005:
                    skipTask(R.string.transfer_device_full);
                    break;
                case 1002:
                    skipTask(R.string.transfer_phone_full);
                    break;
                case 1111:
                    Toast.makeText(TransferActivity.this, R.string.transfer_offline, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // The adapters must exist before setHandler and refreshLists, since every handled message
        // and the first refresh call notifyDataSetChanged on them.
        mTaskAdapter = new DownupListAdapter(this, mTaskList, mHandler);
        mCompleteAdapter = new DownupFinishListAdapter(this, mCompleteList, mHandler);
        ((ListView) findViewById(R.id.lv_transfer_queue)).setAdapter(mTaskAdapter);
        ((ListView) findViewById(R.id.lv_transfer_finish)).setAdapter(mCompleteAdapter);
        findViewById(R.id.btn_transfer_privacy).setOnClickListener(
                v -> startActivity(new Intent(this, SettingPrivacyActivity.class)));
        App.downUpOptList.setHandler(mHandler);
        refreshLists();
    }

    /**
     * Copies both of the queue's lists, so the adapters show a snapshot that changes only when
     * this runs again.
     */
    private void refreshLists() {
        mTaskList.clear();
        mTaskList.addAll(App.downUpOptList.getmDownUpTaskList());
        mCompleteList.clear();
        mCompleteList.addAll(App.downUpOptList.getmDownUpCompleteList());
        mTaskAdapter.notifyDataSetChanged();
        mCompleteAdapter.notifyDataSetChanged();
    }

    /**
     * Not cancelable, so back or a touch outside can't close it: the user must press OK or Cancel,
     * and a null listener just closes the dialog.
     */
    private void ask(int message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(this, R.style.wdDialog)
                .setMessage(message)
                .setPositiveButton(R.string.ok, yes)
                .setNegativeButton(R.string.cancel, no)
                .setCancelable(false)
                .show();
    }

    /** Says why the task can't run and goes on with the next one. */
    private void skipTask(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        App.downUpOptList.sendNextComdAnddelNoOverrideF();
    }
}
