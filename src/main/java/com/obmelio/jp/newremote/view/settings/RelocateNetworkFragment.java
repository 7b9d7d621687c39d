/*
 * Settings page that shows the network device list in a grid. Each cell can be shown or hidden
 * with a check button and reordered by dragging its handle. The list comes from deviceHolder once
 * the view exists. CellAdapter binds each DeviceInfo2 to one of two cell layouts, and a
 * ListDragHelper with a RelocateReorderCallback moves entries in that list. The fragment registers
 * with the hosting CellReorderActivity on resume so page changes can reload the list, and
 * detachListener() unregisters it.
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
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.audio.DeviceList;
import com.obmelio.pioneer.pioneerremote.R;

public class RelocateNetworkFragment extends BaseSettingsFragment implements CellReorderActivity.CellReorderListener {
    /**
     * VisibleCheckClickListener and RelocateReorderCallback read and write this through the
     * fragment; it stays null until onViewCreated().
     */
    DeviceList settings;
    CellAdapter cellAdapter;
    DragReorderHelper dragHelper;

    public static RelocateNetworkFragment newInstance(int pageIndex) {
        RelocateNetworkFragment fragment = new RelocateNetworkFragment();
        fragment.setPageIndex(pageIndex);
        return fragment;
    }

    @Override
    public void onResume() {
        // The cast means this fragment must be hosted by a CellReorderActivity.
        if (getActivity() != null) {
            ((CellReorderActivity) getActivity()).addListener((CellReorderActivity.CellReorderListener) this);
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_relocate_network, container, false);
    }

    @Override
    public void onPageChanged(int page) {
        // Page 1 clears the list and refreshes the grid; other pages are ignored. settings and
        // cellAdapter are set in onViewCreated(), so this depends on the view having been created.
        if (page == 1) {
            settings.clear();
            cellAdapter.refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = deviceHolder.getNetworkInfo();
        cellAdapter = new CellAdapter();
        // The helper is made before the adapter is attached because bindCell() asks it for a touch
        // listener for every cell.
        dragHelper = new ListDragHelper(getActivity(), gridView,
                new RelocateReorderCallback(this));
        gridView.setAdapter(cellAdapter);
    }

    @Override
    protected void detachListener() {
        if (getActivity() != null) {
            ((CellReorderActivity) getActivity()).removeListener(this);
        }
    }

    class CellAdapter extends BaseSettingsAdapter<DeviceInfo2> {
        // Lets the cell click listeners reach the fragment's settings.
        final RelocateNetworkFragment owner = RelocateNetworkFragment.this;

        CellAdapter() {
            super();
            // Loads items at once, so settings must already be set when the adapter is made, as
            // onViewCreated() does.
            refresh();
        }

        /**
         * Replaces the items with the list's current contents; it runs after a drag move and when
         * page 1 is shown.
         */
        public void refresh() {
            setItems(settings.getDeviceList());
            notifyDataSetChanged();
        }

        /**
         * Rebinds every view the cell uses on each call, including new listeners tied to this
         * position, so a recycled cell does not keep the handlers of the item it showed before.
         */
        private void bindCell(int position, DeviceInfo2 attr, View cell) {
            ImageView frame = (ImageView) cell.findViewById(R.id.selector_cursor);
            frame.setImageDrawable(ResourceUtils.getColoredDrawable(deviceHolder.getRoomColor(), "cmn_tile_cursor_frame"));
            ImageButton check = (ImageButton) cell.findViewById(R.id.visible_check);
            check.setImageDrawable(ResourceUtils.getColoredDrawable(deviceHolder.getRoomColor(), "grp_check"));
            check.setSelected(settings.isEnabled(attr.getId()));
            check.setOnClickListener(new VisibleCheckClickListener(this, attr, check));
            ImageView icon = (ImageView) cell.findViewById(R.id.service_icon_view);
            icon.setImageDrawable(attr.getIcon());
            // Icon-only items have no name label to fill.
            if (!attr.isIconOnly()) {
                TextView nameLabel = (TextView) cell.findViewById(R.id.name_label);
                nameLabel.setText(attr.getName());
            }
            // Only the reorder handle starts a drag. The listener gets the whole cell for the drag
            // image and this position as the drag source.
            cell.findViewById(R.id.reorder_mark).setOnTouchListener(dragHelper.createTouchListener(cell, position));
        }

        @Override
        protected View getView(int position, DeviceInfo2 attr, View cell) {
            // Named items use the type1 layout and icon-only items the type2 layout. A recycled
            // cell is reused only if it holds the marker view of the needed layout; a type2 cell
            // offered for a named item is replaced by a fresh type1 inflation.
            if (cell == null) {
                if (!attr.isIconOnly()) {
                    cell = layoutInflater.inflate(R.layout.layout_setting_relocate_network_type1_cell, null);
                } else {
                    cell = layoutInflater.inflate(R.layout.layout_setting_relocate_network_type2_cell, null);
                }
            } else {
                if (!attr.isIconOnly()) {
                    if (cell.findViewById(R.id.type1) == null) {
                        cell = layoutInflater.inflate(R.layout.layout_setting_relocate_network_type1_cell, null);
                    }
                } else {
                    if (cell.findViewById(R.id.type2) == null) {
                        cell = layoutInflater.inflate(R.layout.layout_setting_relocate_network_type2_cell, null);
                    }
                }
            }
            bindCell(position, attr, cell);
            return cell;
        }
    }
}
