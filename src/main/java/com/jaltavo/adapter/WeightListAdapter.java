/*
 * Binds a list of string maps to rows of the weight_items layout, each row showing one map's CODE,
 * DESC and PER values on three text lines. Rows are recycled through a ViewHolder stored as the
 * view's tag, and each bind also prints the whole map to standard output.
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

import java.util.ArrayList;
import java.util.HashMap;

public class WeightListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The initializer's empty list is replaced in the constructor, so rows come from the caller's
     * list, held by reference.
     */
    ArrayList<HashMap<String, String>> weight = new ArrayList<>();

    public WeightListAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> weight) {

        this.activity = activity;
        this.weight = weight;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        try {
            return weight.size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the map itself, so callers read its CODE, DESC and PER keys directly.
        return weight.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        try {
            ViewHolder holder;
            // The three lines are looked up only on fresh inflation; recycled rows take them from
            // the tag.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.weight_items, null);


                holder = new ViewHolder();
                holder.item_line1 = (TextView) vi.findViewById(R.id.item_line1);
                holder.item_line2 = (TextView) vi.findViewById(R.id.item_line2);
                holder.item_line3 = (TextView) vi.findViewById(R.id.item_line3);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            System.out.println(weight.get(position).toString());
            // Each line is rewritten on every bind, so a recycled row shows only this position's
            // values; any exception is printed and the row is returned as it stands.
            holder.item_line1.setText(weight.get(position).get("CODE"));
            holder.item_line2.setText(weight.get(position).get("DESC"));

            holder.item_line3.setText(weight.get(position).get("PER"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    private class ViewHolder {
        TextView item_line1, item_line2, item_line3;
    }

}
