/*
 * Shows a two-page ViewPager of reorder fragments with a strip of tab labels above it.
 * onCreateContent finds the pager, the tab strip and a Clear button. onLoadContent then builds a
 * fresh adapter, inflates one tab per page, and selects and highlights currentPage. Page selection
 * reaches highlightTab through CellReorderPageListener, and each tab gets a TabClickListener built
 * with its index; both paths meet in currentPage. The activity also opens a reset dialog, keeps a
 * listener set whose notifyListeners passes a page number to each registered listener, and applies
 * an icon returned by an icon picker.
 */
package com.obmelio.jp.newremote.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.IconType;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CellReorderActivity extends SettingsBaseActivity {

    private ViewGroup tabContainer;
    /**
     * Static, so every instance of this activity class shares one pager reference; onCreateContent
     * reassigns it each time the activity is created.
     */
    static ViewPager pager;
    /**
     * Index of the page last highlighted. onCreateContent sets it to 0, and onLoadContent moves
     * the pager back to it.
     */
    int currentPage;
    private CellReorderActivity.CellReorderPagerAdapter adapter;

    CellReorderListeners listeners;

    public CellReorderActivity() {
        listeners = new CellReorderActivity.CellReorderListeners();
    }

    /**
     * Rebuilds the strip from scratch: clearing it first keeps repeated loads from adding a second
     * set of tabs. Views are inflated with attachToRoot false and then added, so the container's
     * layout params apply. This needs the adapter from setupPager, because it reads the tab count
     * and titles.
     */
    private void populateTabs() {
        LayoutInflater inflater = LayoutInflater.from(this);
        tabContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); ++i) {
            final TextView view = (TextView) inflater.inflate(R.layout.tab_selector_item, tabContainer, false);
            view.setText(adapter.getTabTitle(i));
            view.setOnClickListener(new TabClickListener(this, i));
            tabContainer.addView(view);
        }
    }

    /**
     * A new adapter is made on each load because onPause sets the pager's adapter to null.
     */
    private void setupPager() {
        adapter = new CellReorderPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new CellReorderActivity.CellReorderPageListener());
    }

    /**
     * Gives the selected tab Text_025 and every other tab Text_024. For example, position 1 with
     * two tabs colours tab 0 with Text_024 and tab 1 with Text_025. The casts rely on populateTabs
     * adding only TextViews.
     */
    private void highlightTab(int position) {
        currentPage = position;
        for (int i = 0; i < tabContainer.getChildCount(); ++i) {
            TextView tab = i == position ? (TextView) tabContainer.getChildAt(i) : (TextView) tabContainer.getChildAt(i);
            tab.setTextColor(ResourceUtils.getColor2(i == position ? R.color.Text_025 : R.color.Text_024));
        }
    }

    /**
     * The dialog title comes from getTitleText. The positive button gets a
     * ResetDialogPositiveListener carrying the page position, and the negative and cancel paths
     * get their own listeners. The shown dialog is kept in activeDialog.
     */
    public void showResetDialog(Activity activity, int position) {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitleText(getTitleText());
        activeDialog = builder.
                setPositiveButton(ResourceUtils.getStringById(R.string.resetToDefault), new ResetDialogPositiveListener(this, position)).
                setNegativeButton(ResourceUtils.getStringById(R.string.cancel), new DialogDismissListener(this)).
                setOnCancelListener(new DialogCancelListener(this)).
                show();
    }

    /**
     * Listeners added here are the ones notifyListeners calls with a page number.
     */
    public void addListener(CellReorderActivity.CellReorderListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        pager = findViewById(R.id.pager);
        tabContainer = findViewById(R.id.track);
        currentPage = 0;
        TextView text = findViewById(R.id.text_button);
        text.setVisibility(View.VISIBLE);
        // A literal label rather than a string resource.
        text.setText("Clear");
        text.setOnClickListener(new ClearButtonListener(this));
    }

    public void removeListener(CellReorderActivity.CellReorderListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is read as a ConnectionType id, so the icon picker must be started with the
        // input's connection id as its request code. The extra names the chosen icon. Any other
        // result code leaves the icon unchanged.
        if (resultCode == RESULT_OK) {
            // the icon picked for the input whose icon opened the icon select (SelectorIconClickListener)
            sideDrawerFrame.getSelectors().findDevice(ConnectionType.fromId(requestCode)).setIcon(
                    IconType.fromName(data.getStringExtra("com.obmelio.jp.newremote.extra.selectedIconId")));
        }
    }

    @Override
    protected void onLoadContent() {

        attachContainer((FrameLayout) findViewById(R.id.root_frame));

        // tracking.
        AnalyticsTracker
                .getInstance().trackScreen(
                this, "InputNetEdit");
        // Order matters: the adapter must exist before populateTabs reads its count, and the tabs
        // must exist before highlightTab colours them.
        setupPager();
        populateTabs();
        pager.setCurrentItem(currentPage);
        highlightTab(currentPage);
    }

    @Override
    protected void onPause() {
        // Detaching the adapter here is why onLoadContent builds a new one on the next load.
        pager.setAdapter(null);
        releaseContent();
        super.onPause();
    }

    @Override
    final protected ToolbarActivity.NavigationMode getNavigationMode() {
        return ToolbarActivity.NavigationMode.BACK;
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.activity_settings_relocate;
    }

    @Override
    final protected String getTitleText() {
        return ResourceUtils.getStringById(R.string.stg_inputNet);
    }

    /**
     * notifyListeners walks snapshot() from ListenerSet and calls onPageChanged with the same page
     * on each entry.
     */
    class CellReorderListeners extends ListenerSet<CellReorderActivity.CellReorderListener> {
        private CellReorderListeners() {
        }

        public void notifyListeners(int page) {
            for (Iterator listenerIterator = snapshot().iterator(); listenerIterator.hasNext(); ) {
                CellReorderActivity.CellReorderListener listener = (CellReorderActivity.CellReorderListener) listenerIterator.next();
                listener.onPageChanged(page);
            }
        }
    }

    /**
     * Only selection changes the highlight; scroll progress and scroll state callbacks do nothing.
     */
    private class CellReorderPageListener implements ViewPager.OnPageChangeListener {

        private void notifyPage(int position) {
            highlightTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position,
                      float positionOffset,
                      int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            notifyPage(position);
        }
    }

    interface CellReorderListener {
        abstract public void onPageChanged(int page);
    }

    /**
     * Holds exactly two tabs, fixed in the constructor. The titles here feed populateTabs, not
     * getPageTitle.
     */
    public class CellReorderPagerAdapter extends FragmentPagerAdapter {
        private final List<CellReorderActivity.CellReorderPagerAdapter.TabTitle> tabs = new ArrayList<TabTitle>();

        public CellReorderPagerAdapter(FragmentManager fm) {
            super(fm);
            tabs.add(new TabTitle(ResourceUtils.getStringById(R.string.inputTabInput)));
            tabs.add(new TabTitle(ResourceUtils.getStringById(R.string.inputTabNet)));
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 maps to RelocateSelectorFragment; any other position, here only 1, maps
            // to RelocateNetworkFragment. Each fragment is given its own index.
            switch (position) {
                case 0:
                    return RelocateSelectorFragment.newInstance(position);
                default:
                    return RelocateNetworkFragment.newInstance(position);
            }
        }

        /**
         * ArrayList.get throws for any position outside 0..1.
         */
        public CharSequence getTabTitle(int position) {
            CellReorderActivity.CellReorderPagerAdapter.TabTitle tabTitle = tabs.get(position);
            return tabTitle.getTitle();
        }

        private class TabTitle {
            private final String title;

            public TabTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return title;
            }
        }
    }

}
