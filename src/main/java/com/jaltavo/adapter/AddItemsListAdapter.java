/*
 * Binds a list of string maps to rows of the itemsadd layout, one row per map, each row showing
 * the map's ITEM and QTY values. The constructor keeps the caller's list itself, not a copy, so
 * the rows reflect whatever that list holds when the list view next asks for them. getView reuses
 * recycled rows through a ViewHolder stored as the view's tag.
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

public class AddItemsListAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The empty list from the initializer is replaced by the constructor argument, so rows always
     * come from the caller's list.
     */
    ArrayList<HashMap<String, String>> items = new ArrayList<>();


    public AddItemsListAdapter(Activity activity,
                               ArrayList<HashMap<String, String>> items) {

        this.activity = activity;
        this.items = items;

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        try {
            return items.size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the map itself, so callers read the ITEM and QTY keys directly.
        return items.get(position);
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
            // A row is inflated only when the list view offers no recycled one; the holder keeps
            // both findViewById results for later reuse.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.itemsadd, null);


                holder = new ViewHolder();
                holder.item = (TextView) vi.findViewById(R.id.item);
                holder.qty = (TextView) vi.findViewById(R.id.qty);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // Both lines are rewritten on every bind, so a recycled row does not keep the previous
            // item's text.
            holder.item.setText(items.get(position).get("ITEM"));
            holder.qty.setText(items.get(position).get("QTY"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

    private class ViewHolder {
        TextView item, qty;
    }

}
