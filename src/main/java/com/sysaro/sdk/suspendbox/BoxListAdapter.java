/*
 * Fills the more-menu rows, setting each row's icon, name and value from its BoxListItem.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysaro.sdk.ui.ResourceLookup;

import java.util.List;

public class BoxListAdapter extends ArrayAdapter {
    private int layoutResId;

    public BoxListAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The backing list must hold only BoxListItem objects, or this cast throws.
        BoxListItem item = (BoxListItem) getItem(position);
        // A fresh row is inflated on every call and convertView is not reused, so every view is
        // looked up again each time. The row layout must contain the photo, name and value ids.
        convertView = LayoutInflater.from(getContext()).inflate(
                layoutResId, parent, false);
        ImageView photo = (ImageView) convertView.findViewById(ResourceLookup.getId("photo"));
        TextView name = (TextView) convertView.findViewById(ResourceLookup.getId("name"));
        TextView value = (TextView) convertView.findViewById(ResourceLookup.getId("value"));
        // The icon is set from a drawable resource id; refreshItems gives every row box_list_term.
        photo.setImageResource(item.getIconRes());
        name.setText(item.getName());
        value.setText(item.getValue());
        return convertView;

    }

}
