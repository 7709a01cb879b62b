/*
 * Lists pending and running transfers from a list of DownUpBean. getView shows a progress block
 * with percent and bar for the entry marked as current, and a waiting block for the others. Each
 * row also gets a direction arrow and a delete image tagged with the entry's delete index. Tapping
 * delete looks that index up in App.downUpOptList's task list and removes a waiting entry from
 * both lists. The owner is told through the Handler: 3001 after a removal, 3010 when the entry is
 * the one running.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wd.app.App;
import com.wd.bean.DownUpBean;
import com.wd.common.UtilTools;

import intensomax.wd.activities.R;

import java.util.List;

public class DownupListAdapter extends ArrayAdapter<DownUpBean> {
    private Context context;

    private LayoutInflater inflater;
    private List<DownUpBean> mObjects;

    private Handler mHandler;

    public DownupListAdapter(Context context, List<DownUpBean> objects, Handler handler) {
        super(context, R.layout.down_up_item_view, android.R.id.text1, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mObjects = objects;
        mHandler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // The ViewHolder fields and the shared delete listener are set up only on first inflation,
        // and recycled rows reuse them through the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.down_up_item_view, null);

            holder.down_up_item_name_tx = (TextView) convertView.findViewById(R.id.down_up_item_name_tx);
            holder.down_up_item_percent_tx = (TextView) convertView.findViewById(R.id.down_up_item_percent_tx);
            holder.down_up_item_size_tx = (TextView) convertView.findViewById(R.id.down_up_item_size_tx);

            holder.down_up_item_wait_name_tx = (TextView) convertView.findViewById(R.id.down_up_item_wait_name_tx);

            holder.down_up_item_file_image = (ImageView) convertView.findViewById(R.id.down_up_item_file_image);
            holder.down_up_item_delete_image = (ImageView) convertView.findViewById(R.id.down_up_item_delete_image);
            holder.down_up_item_downup_image = (ImageView) convertView.findViewById(R.id.down_up_item_downup_image);

            holder.down_up_item_layout_02_ing = (LinearLayout) convertView.findViewById(R.id.down_up_item_layout_02_ing);
            holder.down_up_item_layout_02_wait = (LinearLayout) convertView.findViewById(R.id.down_up_item_layout_02_wait);

            holder.down_up_item_process_progressbar = (ProgressBar) convertView.findViewById(R.id.down_up_item_process_progressbar);

            holder.down_up_item_delete_image.setOnClickListener(onImageButtonClick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mObjects.size() != 0) {
            DownUpBean object = mObjects.get(position);

            // Reset to visible first, because a recycled row may have hidden the button for a
            // current 1005 entry.
            holder.down_up_item_delete_image.setVisibility(View.VISIBLE);
            if (object.getIsCurOpt()) {// current operator
                holder.down_up_item_layout_02_ing.setVisibility(View.VISIBLE);
                holder.down_up_item_layout_02_wait.setVisibility(View.GONE);

                // A current entry of type 1005 loses its delete button, so it cannot be removed
                // while it runs.
                if (object.getmOptType() == 1005){
                    holder.down_up_item_delete_image.setVisibility(View.GONE);
                }
            } else {
                holder.down_up_item_layout_02_ing.setVisibility(View.GONE);
                holder.down_up_item_layout_02_wait.setVisibility(View.VISIBLE);
            }

            // Type 1005 shares the download arrow with 1002, and 1001 shows the upload arrow. Any
            // other type keeps whatever icon the recycled view already had.
            if (object.getmOptType() == 1002 || object.getmOptType() == 1005){
                holder.down_up_item_downup_image.setImageResource(R.drawable.download);
            }else if (object.getmOptType() == 1001){
                holder.down_up_item_downup_image.setImageResource(R.drawable.upload);
            }


            holder.down_up_item_file_image.setImageResource(UtilTools.getImageResource(object.getmDType()));
            holder.down_up_item_name_tx.setText(object.getmDName());
            holder.down_up_item_wait_name_tx.setText(object.getmDName());
            holder.down_up_item_percent_tx.setText(this.getPercent(object));
            holder.down_up_item_size_tx.setText(object.getmDSize());

            // The percent string must be a plain integer, or parseInt throws
            // NumberFormatException. For example, "42" sets the bar to 42.
            int percentint = Integer.parseInt(object.getmDPercent());
            holder.down_up_item_process_progressbar.setProgress(percentint);
            // The tag is the delete index rather than the position, so the click finds its entry
            // by value even after the list shifts.
            holder.down_up_item_delete_image.setTag(object.getDeleteTab());

        }
        return convertView;

    }

    /**
     * Converts the stored percent to display text: "42" becomes "42 %", while "100" is shown as
     * "99 %".
     */
    private String getPercent(final DownUpBean object) {
        String percentShow;
        if (object.getmDPercent().equals("100")) {
            percentShow = "99 %";
        } else {
            percentShow = object.getmDPercent() + " %";
        }
        return percentShow;
    }

    // remove task

    View.OnClickListener onImageButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // A linear search by delete index over the task list; i stays on the first match.
            boolean bFind = false;
            boolean bFindCurOpt = false;
            int i = 0;
            for (i = 0; i < App.downUpOptList.getmDownUpTaskList()
                    .size(); i++) {

                if (v.getTag().equals(
                        App.downUpOptList.getmDownUpTaskList()
                                .get(i).getDeleteTab())) {
                    bFind = true;
                    bFindCurOpt = App.downUpOptList
                            .getmDownUpTaskList().get(i)
                            .getIsCurOpt();
                    break;
                }
            }

            if (bFind) {
                // Only a waiting entry is removed, at index i from both the task list and
                // mObjects, which must share that order. The running entry is kept and 3010 is
                // sent instead, and when nothing matched no message is sent.
                if (!bFindCurOpt) {
                    App.downUpOptList.getmDownUpTaskList()
                            .remove(i);
                    mObjects.remove(i);
                    mHandler.sendEmptyMessage(3001);
                } else {
                    mHandler.sendEmptyMessage(3010);
                }
            }

        }
    };

    private final class ViewHolder {
        TextView down_up_item_name_tx;
        TextView down_up_item_percent_tx;
        TextView down_up_item_wait_name_tx;
        TextView down_up_item_size_tx;
        ImageView down_up_item_file_image;
        ImageView down_up_item_delete_image;
        ImageView down_up_item_downup_image;
        LinearLayout down_up_item_layout_02_ing;
        LinearLayout down_up_item_layout_02_wait;
        ProgressBar down_up_item_process_progressbar;
    }
}
