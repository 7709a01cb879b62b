/*
 * Adapts a list of DeviceInfo into rows that show each device's IP and name. Count, item and view
 * all read the list given to the constructor, so callers change that list and then notify the
 * adapter to refresh. getView reuses recycled rows through a ViewHolder kept in the view's tag.
 */
package com.wd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wd.jnibean.DeviceInfo;

import intensomax.wd.activities.R;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<DeviceInfo> {
    /**
     * Field initializers run after the ArrayAdapter constructor, so getContext already returns the
     * context passed in.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    private List<DeviceInfo> mObjects;

    public DeviceListAdapter(Context context, List<DeviceInfo> objects) {
        super(context, R.layout.moredevice_list_item, android.R.id.text1, objects);
        mObjects = objects;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public DeviceInfo getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuse the recycled row view and its holder when available
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.moredevice_list_item, null);
            holder.ipText = (TextView) convertView.findViewById(R.id.moredevice_list_item_tv_ip);
            holder.nameText = (TextView) convertView.findViewById(R.id.moredevice_list_item_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo object = mObjects.get(position);
        holder.ipText.setText(object.getmIp());
        holder.nameText.setText(object.getmName());
        return convertView;
    }

    private final class ViewHolder {
        TextView ipText;
        TextView nameText;
    }
}
