/*
 * Feeds a ListView with one two-line row per string in the list passed to the constructor, the
 * string on the first line. getView inflates R.layout.items only when no recycled row is given and
 * stores both TextViews in a ViewHolder tag, so reused rows skip findViewById.
 */
package com.jaltavo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavo.base.R;

import java.util.List;

/**
 * Shows one row per photo file name of the selected job; the second line stays empty.
 */
public class PhotoListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    List<String> files;

    public PhotoListAdapter(Activity activity, List<String> files) {

        this.activity = activity;
        // The list is kept by reference, so later changes by the caller appear after
        // notifyDataSetChanged.
        this.files = files;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.items, parent, false);

            holder = new ViewHolder();
            holder.item_line1 = (TextView) vi.findViewById(R.id.item_line1);
            holder.item_line2 = (TextView) vi.findViewById(R.id.item_line2);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        holder.item_line1.setText(files.get(position));
        // Set on every bind so the second line is blank whether the row is new or reused.
        holder.item_line2.setText("");
        return vi;
    }

    private class ViewHolder {
        TextView item_line1, item_line2;
    }

}
