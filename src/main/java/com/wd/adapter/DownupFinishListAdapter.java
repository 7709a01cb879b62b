/*
 * Lists finished transfers with a success or failure mark and, for some failed ones, buttons to
 * retry or continue. getView fills each row from a DownUpBean and puts the entry's path into the
 * button tags. A click reads that tag, and setTransfer looks the path up in App.downUpOptList's
 * complete list, moves a copy to the task list and drops the entry from the lists. The Handler
 * passed in receives message codes so the owning screen can react: 1111 when offline, and 3009
 * then 3008 after each retry attempt.
 */
package com.wd.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wd.app.App;
import com.wd.bean.DownUpBean;
import com.wd.common.UtilTools;
import com.wd.logic.DownUpOptList;

import intensomax.wd.activities.R;

import java.util.List;

public class DownupFinishListAdapter extends ArrayAdapter<DownUpBean> {
    private LayoutInflater inflater;
    private List<DownUpBean> mObjects;

    private Handler mHandler;

    /**
     * The given list is both the ArrayAdapter's data and mObjects, which setTransfer edits by
     * index.
     */
    public DownupFinishListAdapter(Context context, List<DownUpBean> objects, Handler handler) {
        super(context, R.layout.down_up_finishitem_view, android.R.id.text1, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects = objects;
        mHandler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.down_up_finishitem_view,
                    null);

            holder.down_up_finishitem_name_tx = (TextView) convertView
                    .findViewById(R.id.down_up_finishitem_name_tx);
            holder.down_up_finishitem_size_tx = (TextView) convertView
                    .findViewById(R.id.down_up_finishitem_size_tx);
            holder.down_up_finishitem_date_tx = (TextView) convertView
                    .findViewById(R.id.down_up_finishitem_date_tx);
            holder.down_up_finishitem_file_image = (ImageView) convertView
                    .findViewById(R.id.down_up_finishitem_file_image);

            holder.down_up_finishitem_file_image_select = (ImageView) convertView
                    .findViewById(R.id.down_up_finishitem_file_image_select);

            holder.down_up_finishitem_file_image_continuedown = (ImageView) convertView
                    .findViewById(R.id.down_up_finishitem_file_image_continuedown);

            holder.down_up_finishitem_file_image_continueup = (ImageView) convertView
                    .findViewById(R.id.down_up_finishitem_file_image_continueup);

            holder.down_up_finishitem_file_image_re = (ImageView) convertView
                    .findViewById(R.id.down_up_finishitem_file_image_re);

            holder.down_up_finishitem_layout_03 = (LinearLayout) convertView
                    .findViewById(R.id.down_up_finishitem_layout_03);
            // Listeners are attached only when a row view is first inflated. Recycled rows keep
            // the same shared listener, which reads the entry from the view's tag at click time.
            holder.down_up_finishitem_file_image_continuedown.setOnClickListener(onImageButtonClick);
            holder.down_up_finishitem_file_image_continueup.setOnClickListener(onImageButtonClick);
            holder.down_up_finishitem_file_image_re.setOnClickListener(onImageButtonClick);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        if (mObjects.size() != 0) {
            final DownUpBean object = mObjects.get(position);

            // Every bound row starts from the hidden state, because a recycled view may still show
            // the buttons of the entry it held before.
            holder.down_up_finishitem_layout_03.setVisibility(View.INVISIBLE);

            holder.down_up_finishitem_file_image_continuedown.setVisibility(View.GONE);
            holder.down_up_finishitem_file_image_continueup.setVisibility(View.GONE);
            holder.down_up_finishitem_file_image_re.setVisibility(View.GONE);
            holder.down_up_finishitem_file_image.setImageResource(UtilTools
                    .getImageResource(object.getmDType()));
            // The displayed name is the save path and the file name joined by a slash, passed
            // through UtilTools.getInfoUTF8toStr.
            holder.down_up_finishitem_name_tx.setText(UtilTools
                    .getInfoUTF8toStr(object.getmDSavePath()
                                    + "/" + object.getmDName()
                    ));
            holder.down_up_finishitem_size_tx
                    .setText(object.getmDSize());
            holder.down_up_finishitem_date_tx.setText("");
            // Type 2003 gets the success icon. Type 2004 gets the failure icon and, only when
            // ismIsShowBtn is true, the retry button plus a continue button that matches the
            // direction. For example, a failed entry with type 1001 and buttons on shows
            // layout_03, the retry image and the continue-up image.
            if (object.getmCompareType() == 2003) {
                holder.down_up_finishitem_file_image_select
                        .setImageResource(R.drawable.transfer_sucess);
            } else if (object.getmCompareType() == 2004) {

                holder.down_up_finishitem_file_image_select
                        .setImageResource(R.drawable.transfer_fail);

                if (object.ismIsShowBtn()) {
                    holder.down_up_finishitem_layout_03.setVisibility(View.VISIBLE);
                    holder.down_up_finishitem_file_image_re.setVisibility(View.VISIBLE);
                    if (object.getmOptType() == 1005) {
                        ;
                    } else if (object.getmOptType() == 1001) {
                        holder.down_up_finishitem_file_image_continueup.setVisibility(View.VISIBLE);
                    } else if (object.getmOptType() == 1002) {
                        holder.down_up_finishitem_file_image_continuedown.setVisibility(View.VISIBLE);
                    }
                }

            }

            // The tags carry the entry path that setTransfer matches against the complete list.
            // Each type tags only its own buttons, so type 1005 tags just the retry image.
            if (object.getmOptType() == 1005) {
                holder.down_up_finishitem_file_image_re.setTag(object.getmDPath());
            } else if (object.getmOptType() == 1002) {
                holder.down_up_finishitem_file_image_continuedown.setTag(object.getmDPath());
                holder.down_up_finishitem_file_image_re.setTag(object.getmDPath());
            } else if (object.getmOptType() == 1001) {
                holder.down_up_finishitem_file_image_continueup.setTag(object.getmDPath());
                holder.down_up_finishitem_file_image_re.setTag(object.getmDPath());
            }
        }
        return convertView;

    }


    View.OnClickListener onImageButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When offline, a click only notifies the owner with 1111 and changes no list. When
            // online, each button maps to a retransfer flag: continue-down is 4002, continue-up is
            // 4003 and retry is 4001.
            if (!App.isOffLine()) {
                if (v.getId() == R.id.down_up_finishitem_file_image_continuedown) {

                    setTransfer(v.getTag(), 4002);

                } else if (v.getId() == R.id.down_up_finishitem_file_image_continueup) {
                    setTransfer(v.getTag(), 4003);
                } else if (v.getId() == R.id.down_up_finishitem_file_image_re) {
                    setTransfer(v.getTag(), 4001);
                }
            } else {
                mHandler.sendEmptyMessage(1111);
            }
        }
    };

    /**
     * Moves the completed entry with the given path back into the task list for another transfer.
     *
     * @param object       path of the completed entry
     * @param ttflag       retransfer type
     */
    private void setTransfer(final Object object, final int ttflag) {

        // A linear search by path: the first complete-list entry whose path equals the tag wins,
        // and i keeps that index for the moves below.
        boolean bFind = false;
        int i = 0;
        for (i = 0; i < App.downUpOptList.getmDownUpCompleteList()
                .size(); i++) {
            if (object.equals(App.downUpOptList
                    .getmDownUpCompleteList().get(i).getmDPath())) {
                bFind = true;
                break;
            }
        }

        if (bFind) {

            // A copy goes into the task list with a fresh delete index, which DownupListAdapter
            // uses as the tag to find the task later.
            DownUpBean dub = new DownUpBean();
            dub.cloneBean(App.downUpOptList
                    .getmDownUpCompleteList().get(i));
            dub.setDeleteTab(DownUpOptList.getDeleteIdx());

            dub.setmReTransfer(ttflag);
            // Retry (4001) restarts the copy from 0 percent, while both continue flags keep the
            // copied percent so the transfer resumes from it.
            if(ttflag != 4002 && ttflag != 4003){
                dub.setmDPercent("0");
            }
            App.downUpOptList.getmDownUpTaskList().add(dub);
            // The same index i is removed from the complete list and from mObjects, so both lists
            // must hold their entries in the same order.
            App.downUpOptList.getmDownUpCompleteList().remove(i);
            mObjects.remove(i);
        }

        // Sent even when no entry matched, so the owner refreshes either way.
        mHandler.sendEmptyMessage(3009);
        mHandler.sendEmptyMessage(3008);
    }

    private final class ViewHolder {
        TextView down_up_finishitem_name_tx;
        TextView down_up_finishitem_size_tx;
        TextView down_up_finishitem_date_tx;
        ImageView down_up_finishitem_file_image;
        ImageView down_up_finishitem_file_image_select;
        ImageView down_up_finishitem_file_image_continuedown;
        ImageView down_up_finishitem_file_image_continueup;
        ImageView down_up_finishitem_file_image_re;
        LinearLayout down_up_finishitem_layout_03;
    }
}
