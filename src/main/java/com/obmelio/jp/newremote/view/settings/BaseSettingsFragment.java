package com.obmelio.jp.newremote.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the input/network reorder screen: a grid of the zone's cells.
 */
public abstract class BaseSettingsFragment extends Fragment {

    /** The grid of the page (R.id.grid_view of its layout) */
    GridView gridView;

    /** The zone whose lists are edited */
    Zone deviceHolder;

    private int pageIndex;

    void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.grid_view);
        deviceHolder = DeviceManager.getInstance().getMainDevice();
    }

    @Override
    public void onPause() {
        detachListener();
        super.onPause();
    }

    /** Stops listening to the host screen. */
    protected abstract void detachListener();

    /**
     * The cells of the grid; the page binds each cell.
     */
    protected abstract class BaseSettingsAdapter<T> extends BaseAdapter {
        protected final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        private final List<T> items = new ArrayList<T>();

        protected void setItems(List<T> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getView(position, getItem(position), convertView);
        }

        protected abstract View getView(int position, T item, View convertView);
    }
}
