package com.obmelio.jp.newremote.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List cells of the menu and settings screens, and the adapters that show them.
 */
public interface MenuKit {

    /**
     * A menu cell: inflated from its own layout, then bound.
     */
    interface MenuItem {
        int getLayoutId();

        void bindView(int position, View view);

        boolean isEnabled();
    }

    /**
     * A cell that builds its own view (channel/zone lists).
     */
    interface ChannelListItem {
        View getView(LayoutInflater inflater, View view, int position);

        boolean isSelectable();

        void release();
    }

    class MenuAdapter extends ArrayAdapter<MenuItem> {
        private final LayoutInflater inflater;
        private final List<Integer> layouts = new ArrayList<>();

        public MenuAdapter(Context context, List<? extends MenuItem> items) {
            super(context, 0, new ArrayList<MenuItem>(items));
            inflater = LayoutInflater.from(context);
            for (MenuItem item : items) {
                if (!layouts.contains(item.getLayoutId())) {
                    layouts.add(item.getLayoutId());
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            return Math.max(1, layouts.size());
        }

        @Override
        public int getItemViewType(int position) {
            return Math.max(0, layouts.indexOf(getItem(position).getLayoutId()));
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = getItem(position);
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(item.getLayoutId(), parent, false);
            }
            item.bindView(position, view);
            return view;
        }
    }

    class ChannelListAdapter extends ArrayAdapter<ChannelListItem> {
        private final LayoutInflater inflater;

        public ChannelListAdapter(Context context, List<? extends ChannelListItem> items) {
            super(context, 0, new ArrayList<ChannelListItem>(items));
            inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isSelectable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItem(position).getView(inflater, convertView, position);
        }

        /**
         * Releases every cell (they stop listening to their zones).
         */
        public void release() {
            for (int i = 0; i < getCount(); i++) {
                getItem(i).release();
            }
        }
    }
}
