/*
 * Menu and settings list cells, and the two ArrayAdapters that show them. MenuAdapter inflates
 * each MenuItem cell from its own layout and then binds it; the cells keep the views they bound,
 * so setValue, setChecked and setRoomColor can update a row already on screen. ChannelListItem
 * cells build or reuse their own views and are released through ChannelListAdapter.release. Both
 * adapters copy the list they are given and decide for each row whether it can be clicked.
 */
package com.obmelio.jp.newremote.view.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.widget.CustomSwitch;
import com.obmelio.pioneer.pioneerremote.R;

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
        /**
         * Also serves as the view-type key in MenuAdapter, so items that share a layout share a
         * type.
         */
        int getLayoutId();

        /**
         * Called on each freshly inflated view; the item may keep references into it.
         */
        void bindView(int position, View view);

        /**
         * Read by MenuAdapter.isEnabled, so a row returning false ignores list clicks.
         */
        boolean isEnabled();
    }

    /**
     * A cell that builds its own view (channel/zone lists).
     */
    interface ChannelListItem {
        /**
         * view is the list's recycled view, possibly null, which the cell may reuse or replace.
         */
        View getView(LayoutInflater inflater, View view, int position);

        boolean isSelectable();

        void release();
    }

    class MenuAdapter extends ArrayAdapter<MenuItem> {
        private final LayoutInflater inflater;
        private final List<Integer> layouts = new ArrayList<>();

        public MenuAdapter(Context context, List<? extends MenuItem> items) {
            // The list is copied, so later changes to the caller's list don't reach the adapter.
            super(context, 0, new ArrayList<MenuItem>(items));
            inflater = LayoutInflater.from(context);
            // Collects distinct layout ids in first-seen order: rows Separator, Text, Text, Switch
            // give three types, numbered 0, 1, 1, 2 by row.
            for (MenuItem item : items) {
                if (!layouts.contains(item.getLayoutId())) {
                    layouts.add(item.getLayoutId());
                }
            }
        }

        @Override
        public int getViewTypeCount() {
            // At least 1, even for an empty list, because ListView requires one view type.
            return Math.max(1, layouts.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Math.max maps an id missing from the list, which indexOf reports as -1, to type 0.
            return Math.max(0, layouts.indexOf(getItem(position).getLayoutId()));
        }

        @Override
        public boolean areAllItemsEnabled() {
            // false makes the ListView ask isEnabled for each row, so separators and switch rows
            // take no clicks.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // a fresh view per cell: the cells keep their views to update them later
            MenuItem item = getItem(position);
            View view = inflater.inflate(item.getLayoutId(), parent, false);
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
            // Each cell decides for itself whether to reuse convertView.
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

    /**
     * A title and a value; with an accessory mark when it opens another screen.
     */
    class TextItem implements MenuItem {
        private final String title;
        private String value;
        private final boolean enabled;
        private TextView valueLabel;

        public TextItem(String title, String value, boolean enabled) {
            this.title = title;
            this.value = value;
            this.enabled = enabled;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_settings_detail_text_cell;
        }

        @Override
        public void bindView(int position, View view) {
            ((TextView) view.findViewById(R.id.title_label)).setText(title);
            // Kept so setValue can update the shown row; it points at the most recently bound
            // view.
            valueLabel = (TextView) view.findViewById(R.id.data_label);
            valueLabel.setText(value);
            // The accessory mark shows only on enabled rows, which are the rows the list lets you
            // tap.
            view.findViewById(R.id.cell_accessory).setVisibility(enabled ? View.VISIBLE : View.GONE);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        public void setValue(String value) {
            this.value = value;
            // Before binding, only the stored value changes; bindView shows it later.
            if (valueLabel != null) {
                valueLabel.setText(value);
            }
        }
    }

    /**
     * A title and a switch in the zone's room colour; the listener gets the user's taps.
     */
    class SwitchItem implements MenuItem {
        private final Zone zone;
        private final String title;
        private boolean checked;
        private final CustomSwitch.CustomSwitchListener listener;
        private CustomSwitch switchView;

        public SwitchItem(Zone zone, String title, boolean checked, CustomSwitch.CustomSwitchListener listener) {
            this.zone = zone;
            this.title = title;
            this.checked = checked;
            this.listener = listener;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_settings_detail_switch_cell;
        }

        @Override
        public void bindView(int position, View view) {
            ((TextView) view.findViewById(R.id.title_label)).setText(title);
            switchView = (CustomSwitch) view.findViewById(R.id.setting_switch);
            // The saved state is applied before the listener is attached, so this restore isn't
            // reported to that listener.
            switchView.setCheckedNoAnimation(checked);
            // Colours the switch's on state; setRoomColor does nothing until the cell is bound.
            setRoomColor(zone.getRoomColor());
            switchView.setOnCheckedChangeListener(listener);
        }

        @Override
        public boolean isEnabled() {
            // The row itself isn't clickable; the switch takes the taps.
            return false;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            if (switchView != null) {
                // Updates the shown switch if the cell is bound; otherwise the value waits for
                // bindView.
                switchView.setChecked(checked);
            }
        }

        public void setRoomColor(int color) {
            if (switchView != null) {
                // Builds the on drawable from getColoredDrawable with the colour and the
                // "cmn_switch_on" name.
                switchView.setOnDrawable(ResourceUtils.getColoredDrawable(color, "cmn_switch_on"));
            }
        }
    }

    /**
     * A title with an accessory mark: opens another screen (through the list's click listener)
     * or, when given a URL, that page in the browser.
     */
    class LinkItem implements MenuItem {
        private final Activity activity;
        private final String title;
        private final String url;
        private final boolean enabled;

        /**
         * With no URL the row has no click listener of its own, so the list's item click listener
         * handles it when it is enabled.
         */
        public LinkItem(String title, boolean enabled) {
            this.activity = null;
            this.title = title;
            this.url = null;
            this.enabled = enabled;
        }

        /**
         * With a URL the row is always enabled and opens the page itself.
         */
        public LinkItem(Activity activity, String title, String url) {
            this.activity = activity;
            this.title = title;
            this.url = url;
            this.enabled = true;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_settings_detail_link_cell;
        }

        @Override
        public void bindView(int position, View view) {
            ((TextView) view.findViewById(R.id.title_label)).setText(title);
            if (url != null) {
                // A click listener on the row view takes the click itself, so the list's item
                // click doesn't fire for this row.
                view.setOnClickListener(new LinkClickListener(activity, url));
            }
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }

    class LinkClickListener implements View.OnClickListener {
        final Activity activity;
        final String url;

        LinkClickListener(Activity activity, String url) {
            this.activity = activity;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Opens the URL through ExternalAppUtils with the activity that was given to the
            // LinkItem.
            ExternalAppUtils.openUrl(activity, url);
        }
    }

    /**
     * A section header, with or without a title.
     */
    class SeparatorItem implements MenuItem {
        private final String title;

        public SeparatorItem() {
            // With no title, the header shows an empty label.
            this("");
        }

        public SeparatorItem(String title) {
            this.title = title;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_settings_detail_separator_cell;
        }

        @Override
        public void bindView(int position, View view) {
            ((TextView) view.findViewById(R.id.title_label)).setText(title);
        }

        @Override
        public boolean isEnabled() {
            // Headers never take clicks.
            return false;
        }
    }
}
