/*
 * Shows a horizontally paged picker of text labels in which the neighbouring pages show beside the
 * centred one and shrink and fade with distance. createView inflates the layout and keeps the
 * pager. loadPages then installs a PickerAdapter, which makes one PickerCellFragment per label,
 * and a page-change listener built around the caller's OnPageSelectedListener. adjustPageMargin
 * sets up the overlap and DepthPageTransformer. After releasePager, loadPages does nothing until
 * createView runs again.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obmelio.jp.newremote.view.BaseFragment;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class McaccPicker extends InflatedPanel {
    ViewPager pager;
    PickerAdapter adapter;
    /**
     * Held weakly so the panel does not keep the activity alive; the panel itself is built on the
     * application context.
     */
    private WeakReference<androidx.fragment.app.FragmentActivity> activityRef;

    McaccPicker(androidx.fragment.app.FragmentActivity activity) {
        super(activity.getApplicationContext());
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Sets a negative page margin so that the neighbouring pages show beside the centred one.
     * @param screenWidth available width in pixels
     */
    public void adjustPageMargin(Integer screenWidth) {
        // A null width leaves the margin, the offscreen limit and the transformer unchanged.
        if (screenWidth != null) {
            int pageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                    getContext().getResources().getDisplayMetrics());
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    getContext().getResources().getDisplayMetrics());
            // Worked case at density 1 with screenWidth 360: pageWidth is 120 and pageMargin is
            // 40. Half the screen minus a page (60) is under half a page plus the margin (100), so
            // pageWidth shrinks to (360 - 80) / 3 = 93 and left becomes 180 + 46 = 226.
            if ((screenWidth / 2) - pageWidth < (pageWidth / 2) + pageMargin) {
                pageWidth = (screenWidth - (pageMargin * 2)) / 3;
            }
            int left = (screenWidth / 2) + pageWidth / 2;
            // The negative margin of left pixels pulls the adjacent pages inward so they overlap
            // the sides of the centre page.
            pager.setPageMargin(-left);
            pager.setOffscreenPageLimit(3);
            pager.setPageTransformer(true, new DepthPageTransformer());
        }
    }

    /**
     * Needs the pager from createView; while pager is null, either before createView or after
     * releasePager, nothing is loaded.
     */
    void loadPages(List<String> labels, OnPageSelectedListener listener) {
        if (pager != null) {
            adapter = new PickerAdapter(activityRef.get().getSupportFragmentManager(), labels);
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(new PageChangeListener(this, listener));
            pager.setCurrentItem(0, true);
        }
    }

    @Override
    public View createView() {
        View layout = inflateLayout(R.layout.layout_mcacc_picker);
        pager = (ViewPager) layout.findViewById(R.id.pager);
        View left = layout.findViewById(R.id.left_button);
        View right = layout.findViewById(R.id.right_button);
        left.setOnClickListener(new PrevPageClickListener(this));
        right.setOnClickListener(new NextPageClickListener(this));
        return layout;
    }

    public void releasePager() {
        pager.setAdapter(null);
        pager = null;
        adapter = null;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int i);
    }

    /**
     * Copies the labels into its own list and reads that list only under a lock on it, so setItems
     * can replace the contents while getCount and getItem see a consistent list.
     */
    protected class PickerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        private final List<String> items = new ArrayList<>();

        PickerAdapter(androidx.fragment.app.FragmentManager fm, List<String> labels) {
            super(fm);
            setItems(labels);
        }

        @Override
        public int getCount() {
            synchronized (items) {
                return items.size();
            }
        }

        void setItems(List<String> labels) {
            synchronized (items) {
                items.clear();
                items.addAll(labels);
            }
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            synchronized (items) {
                return PickerCellFragment.newInstance(position, items.get(position));
            }
        }
    }

    private class DepthPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // Pages more than one width away are hidden completely, and so is a NaN position,
            // because !(position <= 1) is then true.
            if (position < -1 || !(position <= 1)) {
                view.setAlpha(0f);
            } else {
                // Scale and alpha fall linearly with distance: at position 0.5 the scale is 0.9
                // and alpha is 0.5; at ±1 the scale is about 0.8 and alpha is 0.
                float scale = 1 - Math.abs(position) * 0.19999999f;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setAlpha(1 - Math.abs(position));
            }
        }
    }

    public static class PickerCellFragment extends BaseFragment {
        String label;

        public static PickerCellFragment newInstance(int position, String label) {
            PickerCellFragment fragment = new PickerCellFragment();
            fragment.setArguments(position, label);
            return fragment;
        }

        private void setArguments(int position, String label) {
            Bundle bundle = new Bundle();
            // Only the position goes into the arguments bundle; the label is kept in a plain field
            // and applied to name_label in onViewReady.
            bundle.putInt("position", position);
            setArguments(bundle);
            this.label = label;
        }

        @Override
        public void onAppReady() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.layout_mcacc_picker_cell, container, false);
        }

        @Override
        public void onViewReady(View view, Bundle savedInstanceState) {
            ((TextView) view.findViewById(R.id.name_label)).setText(label);
        }
    }
}
