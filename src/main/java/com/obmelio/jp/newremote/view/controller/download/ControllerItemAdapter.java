/*
 * Feeds a list view from ItemViewHolderFactory rows, with each row choosing its own layout,
 * recycling and tap behaviour. The adapter keeps the list reference it is given instead of copying
 * it, so changes made through the caller's list show up when the view next asks.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ControllerItemAdapter extends BaseAdapter {

private List<ItemViewHolderFactory> items;
private LayoutInflater inflater;

ControllerItemAdapter(Context context, List<ItemViewHolderFactory> items) {
    this.inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.items = items;
}

@Override
public int getCount() {
    return items.size();
}

@Override
public Object getItem(int position) {
    return items.get(position);
}

@Override
public long getItemId(int position) {
    // The position doubles as the id, so a row's id changes when rows before it are added or
    // removed.
    return position;
}

@Override
public boolean isEnabled(int position) {
    ItemViewHolderFactory<?> item = items.get(position);
    return item.isSelectable();
}

@Override
public boolean areAllItemsEnabled() {
    // Returning false makes the list ask isEnabled for each row, and that defers to the row's
    // isSelectable.
    return false;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
    ItemViewHolderFactory<?> item = items.get(position);
    return item.inflateItem(inflater, convertView, position);
}

}
