/*
 * Settings page that shows the holder's selector devices in a grid, with a check button, icon
 * button, name text and reorder handle on each cell, each wired to its own listener. onViewCreated
 * takes the list from deviceHolder, then builds RelocateAdapter and a ListDragHelper over
 * gridView. While resumed, the page listens to its CellReorderActivity, and a change to page 0
 * clears the list and reloads the grid.
 */
package com.obmelio.jp.newremote.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.audio.DeviceList2;
import com.obmelio.pioneer.pioneerremote.R;

public class RelocateSelectorFragment extends BaseSettingsFragment implements CellReorderActivity.CellReorderListener {

    /**
     * onPageChanged uses this and relocateManager, so both must already have been set by
     * onViewCreated.
     */
    RelocateAdapter adapter;
    DragReorderHelper dragHelper;
    /**
     * Each check button's selected state and the adapter's items are read from this list.
     */
    DeviceList2 relocateManager;

    /**
     * Prefills the activity's input dialog with the device's name and root name, and hands
     * NameChangeCallback the device and its grid position. Nothing is shown while the fragment has
     * no activity.
     */
    protected void showNameDialog(DeviceInfoUtil device, int position) {
        if (this.getActivity() != null) {
            ((SettingsBaseActivity) this.getActivity()).showInputDialog(this.getString(R.string.stg_inputNet), device.getName(), device.getRootName(), new NameChangeCallback(this, device, position));
        }
    }

    public static RelocateSelectorFragment newInstance(int position) {
        RelocateSelectorFragment fragment = new RelocateSelectorFragment();
        fragment.setPageIndex(position);
        return fragment;
    }

    @Override
    public void onResume() {
        // Registers on every resume; detachListener removes the registration again.
        if (this.getActivity() != null) {
            ((CellReorderActivity) this.getActivity()).addListener(this);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_settings_relocate_selector, parent, false);
    }

    /**
     * Position 0 clears the list and then reloads the adapter from it; every other position is
     * ignored.
     */
    @Override
    public void onPageChanged(int position) {
        if (position == 0) {
            this.relocateManager.clearDevices();
            this.adapter.reload();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // Must come before the adapter is built, because the adapter's constructor calls reload,
        // which reads relocateManager.
        this.relocateManager = deviceHolder.getSelectors();

        this.adapter = new RelocateAdapter();
        // Cells later ask this helper for touch listeners on their reorder marks.
        this.dragHelper = new ListDragHelper(getActivity(), this.gridView, new NetworkReorderCallback(this));
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    protected void detachListener() {
        if (this.getActivity() != null) {
            ((CellReorderActivity) this.getActivity()).removeListener(this);
        }
    }

    protected class RelocateAdapter extends BaseSettingsAdapter<DeviceInfoUtil> {
        // Lets the cell click listeners reach the fragment's lists.
        final RelocateSelectorFragment owner = RelocateSelectorFragment.this;

        /**
         * Tints the cursor frame and the check icon with the room color, then attaches listeners
         * that carry the device and, where needed, its position.
         */
        private void bindCell(int position, DeviceInfoUtil device, View convertView) {

            ((ImageView) convertView.findViewById(com.obmelio.pioneer.pioneerremote.R.id.selector_cursor)).setImageDrawable(
                    ResourceUtils.getColoredDrawable(deviceHolder.getRoomColor(), "cmn_tile_cursor_frame"));

            ImageButton btn = (ImageButton) convertView.findViewById(com.obmelio.pioneer.pioneerremote.R.id.visible_check);
            btn.setImageDrawable(ResourceUtils.getColoredDrawable(deviceHolder.getRoomColor(), "grp_check"));
            // Matching is by device type, so two devices of the same type always show the same
            // check state.
            btn.setSelected(relocateManager.hasDevice(device.getType()));
            btn.setOnClickListener(new NetworkVisibleClickListener(this, device, btn));

            ((ImageView) convertView.findViewById(com.obmelio.pioneer.pioneerremote.R.id.selector_icon_button)).setImageDrawable(device.getIcon().getIcon());
            convertView.findViewById(com.obmelio.pioneer.pioneerremote.R.id.selector_icon_button).setOnClickListener(new SelectorIconClickListener(this, device));

            TextView tv = (TextView) convertView.findViewById(com.obmelio.pioneer.pioneerremote.R.id.edit_text);
            tv.setText(device.getName());
            tv.setOnClickListener(new NetworkCellClickListener(this, device, position));

            // A new touch listener is made on each bind with the current position, so a recycled
            // view never keeps its previous cell's position.
            convertView.findViewById(com.obmelio.pioneer.pioneerremote.R.id.reorder_mark).setOnTouchListener(dragHelper.createTouchListener(convertView, position));
        }

        @Override
        protected View getView(int position, DeviceInfoUtil device, View convertView) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(com.obmelio.pioneer.pioneerremote.R.layout.layout_setting_relocate_selector_cell, null);
            }
            this.bindCell(position, device, convertView);
            return convertView;
        }

        /**
         * Replaces the items with the list's current devices and notifies the grid so it redraws.
         */
        public void reload() {
            this.setItems(relocateManager.getDevices());
            this.notifyDataSetChanged();
        }

        public RelocateAdapter() {
            super();
            this.reload();
        }
    }
}
