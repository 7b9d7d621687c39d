/*
 * Displays the browsable content list of the zone's selector, backed by its MediaQueue and
 * NetUsbList, with a title header, an optional search header with filler footers, a loading
 * indicator and a progress bar. createView builds the views, and ContentListAdapter maps list rows
 * through an optional title filter to source indices. onAttached registers this object with the
 * model and the list; their callbacks close any open popup and hide the loading indicator, and
 * onProgress rebinds only the visible rows in the updated range. onDetached unregisters and
 * cancels all timers, and scheduleRetry disables the view, requests a refresh and arms a 3-second
 * timer.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbChangeType;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbListener;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbScreen;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbStorageType;
import com.obmelio.jp.newremote.control.NetUsbItem;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.control.NetUsbList.NetUsbListListener;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.HintController;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.main.MainViewCallback;
import com.obmelio.jp.newremote.view.popup.PlayQueueAddPopup;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

public class NetUsbListView2 extends NetUsbCell implements NetUsbListener, NetUsbListListener {

    ContentListAdapter adapter;
    MainViewCallback host;
    /**
     * Last popup shown through attachController; dismissController dismisses it but leaves this
     * field set.
     */
    PopupBase controller;
    ListView list;
    HintController viewTracker;
    TimerScheduler delayHandler;
    private TextView titleLabel;
    private TextView emptyLabel;
    private StepSlideBar progressBar;
    View indicatorView;
    /**
     * showLoading reveals the indicator only while this is set; resetLoadingState clears it.
     */
    boolean indicatorVisible;
    MediaQueue model;
    NetUsbList netUsbList;
    View searchCell;
    EditText searchEdit;
    TextView searchText;
    Button cancelButton;
    /**
     * Last screen reported by onScreenChanged; isListSelectable rejects rows while it is PLAYBACK.
     */
    MediaQueue.NetUsbScreen screenType;
    boolean busy;
    /**
     * Cleared by the device, progress and screen callbacks.
     */
    boolean pendingRefresh;
    private boolean hasContent;

    /**
     * Bound to the constructing thread's looper and given to each PlayQueueAddPopup.
     */
    private Handler uiHandler = new Handler();
    private Zone appRoot;
    private NetUsbFragment factory;
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener2(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener2(this);
    private AbsListView.OnScrollListener scrollListener = new ScrollStateListener2(this);
    private View.OnTouchListener touchListener = new ListTouchHandler(this);

    /**
     * Caches the selector's MediaQueue and its list. Slot 0 of delayHandler holds the delayed
     * loading task that resetLoadingState and showLoading cancel.
     */
    NetUsbListView2(Context activity, Zone appRoot, NetUsbFragment factory) {
        super(activity);
        this.appRoot = appRoot;
        this.factory = factory;
        model = appRoot.getSelectorInfo();
        netUsbList = model.getList();
        delayHandler = new TimerScheduler(new Handler(), 1);
        viewTracker = HintController.getInstance();
    }

    /**
     * Called by DragTouchListener on touch-down; the touched icon goes to the popup itself, and
     * attachController receives a null anchor.
     */
    void showItemPopup(View view, int position) {
        PopupBase controller = new PlayQueueAddPopup(getContext(), uiHandler, view, appRoot, position);
        attachController(null, controller);
    }

    /**
     * Keeps the popup so later model events can dismiss it. setHost must have been called first,
     * because host is dereferenced here.
     */
    private void attachController(View anchorView, final PopupBase controller) {
        this.controller = controller;
        host.showPopup(anchorView, controller, new ClearPanelReferenceCallback( this ));
    }

    /**
     * A row is selectable only in the LIST view type, outside the PLAYBACK screen, and not at
     * depth 1 of the FAVORITE service.
     */
    final boolean isListSelectable(int position) {
        if (netUsbList.getViewType() != NetUsbScreen.LIST) {
            return false;
        } else if (screenType == NetUsbScreen.PLAYBACK) {
            return false;
        } else if (model.getServiceType() == ServiceType.FAVORITE && model.getList().getDepth() == 1) {
            return false;
        }
        return true;
    }

    /**
     * Adds empty, non-selectable footer rows to fill the screen height left below the current
     * rows. It relies on adapter already existing, and it runs before setAdapter, like the header
     * views.
     */
    private void addDummyFooters() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (inflater != null && wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            float miniPlayerHeight = ResourceUtils.getDimensionValue(R.dimen.mini_player_cnt_height);
            float actionHeight = ResourceUtils.getDimensionValue(R.dimen.actionbar_height);
            float subbarHeight = ResourceUtils.getDimensionValue(R.dimen.subbar_height);
            float listHeight = ResourceUtils.getDimensionValue(R.dimen.content_list_cell_height);
            // Example: a screen height of 1920 with bar heights of 150, 168 and 120, a cell height
            // of 180 and 5 rows leaves 1920 - 438 - 900 = 582; 582 / 180 truncates to 3, so 4
            // footers are added.
            float remainingHeight = size.y - miniPlayerHeight - actionHeight - subbarHeight - listHeight * adapter.getCount();
            int n = (int) (remainingHeight / listHeight);
            // A small overflow such as -100 truncates to 0 and still yields one footer. An
            // overflow of a full cell or more, such as -400 giving -2, adds none, because the loop
            // never runs.
            if (n >= 0) {
                ++n;
            }
            for (int i = 0; i < n; ++i) {
                View dummy = inflater.inflate(R.layout.layout_netusb_dummy_cell, null);
                list.addFooterView(dummy, null, false);
            }
        }
    }

    /**
     * hasContent stays true except at the root of the front or rear USB service, where only MEMORY
     * and the two IPOD storage types count as content. With no content, the loading indicator is
     * hidden.
     */
    private void refreshListState() {
        hasContent = true;
        if (netUsbList.getDepth() == 0) {
            if (model.getServiceType() == ServiceType.USB_FRONT || model.getServiceType() == ServiceType.USB_REAR) {
                NetUsbStorageType storageType = model.getStorageType();
                if (storageType == NetUsbStorageType.MEMORY && netUsbList.isComplete()) {
                    // A complete memory listing whose only item is titled "No Storage" is treated
                    // as having no storage.
                    if (netUsbList.size() == 1 && netUsbList.getItem(0).getTitle().equals("No Storage")) {
                        storageType = NetUsbStorageType.NONE;
                    }
                }
                if (storageType != NetUsbStorageType.MEMORY && storageType != NetUsbStorageType.IPOD_STANDARD
                        && storageType != NetUsbStorageType.IPOD_EXTENDED) {
                    hasContent = false;
                } else {
                    hasContent = true;
                }
            }
        }
        if (!hasContent) {
            resetLoadingState();
        }
    }

    /**
     * Returns whether a popup was present to dismiss; scheduleRetry uses this to let a tap close
     * the popup instead of refreshing.
     */
    final boolean dismissController() {
        if (controller != null) {
            controller.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Cancels the pending loading timer, hides the indicator and re-enables the root view that
     * scheduleRetry disabled.
     */
    private void resetLoadingState() {
        indicatorVisible = false;
        delayHandler.cancel(0);
        indicatorView.setVisibility(View.GONE);
        getView().setEnabled(true);
    }

    final void showLoading() {
        delayHandler.cancel(0);
        if (indicatorVisible) {
            indicatorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label appears only once the list is complete and empty; at the root of DLNA or
     * HOME_MEDIA it reports no server, otherwise no content.
     */
    private void updateEmptyLabel() {
        if (netUsbList.isComplete() && netUsbList.size() == 0) {
            ServiceType serviceType = model.getServiceType();
            Resources res = getContext().getResources();
            emptyLabel.setVisibility(View.VISIBLE);
            if ((serviceType == ServiceType.DLNA || serviceType == ServiceType.HOME_MEDIA)
                    && netUsbList.getDepth() == 0) {
                emptyLabel.setText(res.getString(R.string.noServer));
            } else {
                emptyLabel.setText(res.getString(R.string.noContent));
            }
        } else {
            emptyLabel.setVisibility(View.GONE);
        }
    }

    /**
     * The model takes several listeners, while the list holds a single one that this replaces.
     */
    @Override
    protected void onAttached(View view) {
        model.addListener(this);
        netUsbList.setListener(this);
        getView().requestFocus();
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo2 oldDevice, DeviceInfo2 newDevice) {
        // A device change closes popups and hints, drops any pending refresh and hides the
        // indicator.
        dismissController();
        viewTracker.dismiss();
        pendingRefresh = false;
        resetLoadingState();
    }

    @Override
    public void onMessage(String key, String value) {
        dismissController();
    }

    @Override
    public void onCellChanged(CellModel model) {
        dismissController();
    }

    @Override
    public void onListChanged(NetUsbList list) {
        dismissController();
        resetLoadingState();
    }

    @Override
    public void onChanged(NetUsbList list) {
    }

    /**
     * Each progress step clears popups and loading state, re-evaluates storage content and the
     * empty label, then redraws the visible rows covering source items offset to offset + count -
     * 1.
     */
    @Override
    public void onProgress(NetUsbList changedList, int offset, int count, float progress) {
        dismissController();
        viewTracker.dismiss();
        pendingRefresh = false;
        resetLoadingState();
        refreshListState();
        updateEmptyLabel();
        int headerCount = list.getHeaderViewsCount();
        int firstPosition = list.getFirstVisiblePosition();
        int begin = offset + headerCount;
        begin = Math.max(firstPosition, begin);
        // Row positions include header views. Example: with 2 headers, offset 10, count 20 and
        // visible rows 5 to 15, begin is max(5, 12) = 12 and end is min(15, 31) = 15, so rows 12
        // to 15 are rebound.
        int end = Math.min(list.getLastVisiblePosition(), offset + headerCount + count - 1);
        while (begin <= end) {
            // getChildAt counts from the first visible row; getAdapter returns the header-wrapping
            // adapter, which accepts these header-inclusive positions.
            View childView = list.getChildAt(begin - list.getFirstVisiblePosition());
            if (childView != null) {
                list.getAdapter().getView(begin, childView, list);
            }
            ++begin;
        }
        // Search input stays disabled until progress reaches exactly 1.0.
        if (progress == 1.0f) {
            progressBar.setVisibility(View.GONE);
            if (searchCell != null) {
                searchEdit.setEnabled(true);
            }
        } else {
            // The bar appears only for lists of more than 100 items; with the 0 to 1000 range set
            // in createView, a progress of 0.25 gives 250.
            if (netUsbList.size() > 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setValue((int) (progressBar.getMax() * progress));
            }
            if (searchCell != null) {
                searchEdit.setEnabled(false);
            }
        }
    }

    @Override
    public void onScreenChanged(NetUsbScreen screenType, NetUsbChangeType changeType) {
        dismissController();
        viewTracker.dismiss();
        pendingRefresh = false;
        // An UPDATE re-applies the current filter to the list's new contents before the screen
        // type is stored.
        if (changeType == NetUsbChangeType.UPDATE) {
            adapter.refreshFilter();
        }
        this.screenType = screenType;
        if (screenType == NetUsbScreen.PLAYBACK) {
            resetLoadingState();
        }
    }

    @Override
    public void onStorageChanged(NetUsbStorageType storageType) {
        dismissController();
        refreshListState();
    }

    public void setHost(MainViewCallback host) {
        this.host = host;
    }

    @Override
    protected void onDetached(View view) {
        viewTracker.dismiss();
        dismissController();
        // The listener is cleared only if it is still this view, so a listener installed later by
        // another view is kept.
        if (netUsbList.getListener() == this) {
            netUsbList.setListener(null);
        }
        model.removeListener(this);
        delayHandler.cancelAll();
    }

    @Override
    public View createView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return null;
        }
        View rootView = inflateLayout(R.layout.layout_netusb_list);
        View titleView = inflater.inflate(R.layout.layout_netusb_directory_title, null);
        titleLabel = (TextView) titleView.findViewById(R.id.title_label);
        // Fills the title label from the list before the rest of the view is built.
        onHide();
        ImageView sortButton = (ImageView) titleView.findViewById(R.id.sort_button);
        ImageView deleteButton = (ImageView) titleView.findViewById(R.id.delete_button);
        DeviceInfo2 deviceInfo = appRoot.getSelectorInfo().getDevice();
        DeviceInfo2 dlnaInfo = appRoot.getHost().getInputSelector().getDevice(ServiceType.DLNA);
        // The play queue of a supporting device gets a delete button. Otherwise a sort button
        // appears when the selected device is sortable, or when the selector is a music server and
        // the DLNA device is sortable.
        boolean isPlayQueue = model.getServiceType() == ServiceType.PLAY_QUEUE;
        if (isPlayQueue && appRoot.getHost().getDeviceInfo().supportsPlayQueue()) {
            sortButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new ShowViewClickListener(this));
        } else if ((deviceInfo != null && deviceInfo.isSortable())
                || (DeviceInfoUtil.isMusicServer(appRoot.getSelectorType())
                    && dlnaInfo != null && dlnaInfo.isSortable())) {
            sortButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            sortButton.setOnClickListener(new RefreshClickListener(this));
        } else {
            sortButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        // The search header is created only if the list already holds more than 5 items when the
        // view is built; its edit box is enabled only if the list is complete.
        if (netUsbList.size() > 5) {
            searchCell = inflater.inflate(R.layout.layout_netusb_search_cell, null);
            searchCell.setVisibility(View.INVISIBLE);
            searchText = (TextView) searchCell.findViewById(R.id.search_text);
            searchEdit = (EditText) searchCell.findViewById(R.id.search_edit_text);
            searchEdit.setEnabled(netUsbList.isComplete());
            searchEdit.addTextChangedListener(new SearchTextWatcher2(this));
            searchEdit.setOnEditorActionListener(new SearchEditorActionListener2(this));
            cancelButton = (Button) searchCell.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new ClearSearchClickListener(this));
        }
        adapter = new ContentListAdapter(getContext(), netUsbList);
        list = (ListView) rootView.findViewById(R.id.content_list);
        list.setFocusable(true);
        if (searchCell != null) {
            list.addHeaderView(searchCell, null, false);
        }
        // Both headers, and the footers, are added before setAdapter, as older ListView versions
        // require; the search header sits above the title.
        list.addHeaderView(titleView, null, false);
        if (searchCell != null) {
            addDummyFooters();
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);
        list.setOnItemLongClickListener(itemLongClickListener);
        list.setOnScrollListener(scrollListener);
        list.setOnTouchListener(touchListener);
        indicatorView = rootView.findViewById(R.id.indicator_view);
        indicatorView.setVisibility(View.GONE);
        progressBar = (StepSlideBar) rootView.findViewById(R.id.query_progress);
        progressBar.setRange(0, 1000, 1.000000f);
        emptyLabel = (TextView) rootView.findViewById(R.id.empty_label);
        updateEmptyLabel();
        if (searchCell != null) {
            // Selecting position 1, one density pixel from the top, scrolls the search header just
            // out of view so the title leads the list.
            list.setSelectionFromTop(1, (int) getContext().getResources().getDisplayMetrics().density);
            ExternalAppUtils.whenLaidOut(rootView, new ListReadyCallback(this));
        }
        return rootView;
    }

    @Override
    protected void onHide() {
        if (titleLabel != null) {
            titleLabel.setText(netUsbList.getTitle());
        }
    }

    /**
     * A tap first closes any open popup. Otherwise, if the model allows a refresh, the view is
     * disabled and DelayedShowTask is scheduled in slot 0 after 3000 ms; resetLoadingState cancels
     * that task when results arrive.
     */
    void scheduleRetry() {
        if (dismissController()) {
            return;
        }
        if (model.canRefresh()) {
            getView().setEnabled(false);
            model.refreshList();
            delayHandler.scheduleOnce(0, 3000, new DelayedShowTask(this));
        }
    }

    /**
     * Maps ListView positions to source indices in netUsbList. While a filter is set, only
     * matching items are listed, and a filter with no matches shows a single no-result row.
     */
    class ContentListAdapter extends BaseAdapter {

        // Outer view, reached from DragTouchListener
        final NetUsbListView2 owner = NetUsbListView2.this;
        private NetUsbList netUsbList;
        private LayoutInflater inflater;
        private String filter;
        private short[] filteredIndices;
        private int filteredCount;

        ContentListAdapter(Context context, NetUsbList netUsbList) {
            this.netUsbList = netUsbList;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inflates a new no-result cell on each call.
         */
        private View createNoResultCell(int index, View cell) {
            NetUsbNonSelectableCell rootView = (NetUsbNonSelectableCell) inflater.inflate(R.layout.layout_netusb_no_result_cell, null);
            rootView.bindListeners();
            return rootView;
        }

        /**
         * A recycled cell is reused unless it is missing or a no-result cell. Its id is set to the
         * row position, while binding uses the source index.
         */
        private View createContentCell(int index, View cell, ViewGroup parent) {
            if (cell == null || cell instanceof NetUsbNonSelectableCell) {
                cell = inflater.inflate(R.layout.layout_netusb_content_cell, parent, false);
            }
            cell.setId(index);
            bindCell(cell, netUsbList.getItem(toSourcePosition(index)), toSourcePosition(index));
            return cell;
        }

        /**
         * True only when a filter is set and nothing matched; getView then shows the no-result
         * cell.
         */
        private boolean isFiltering() {
            return currentFilter() != null && filteredIndices != null && filteredCount == 0;
        }

        int toSourcePosition(int position) {
            if (filteredIndices == null) {
                return position;
            }
            return filteredIndices[position];
        }

        public String currentFilter() {
            return filter;
        }

        /**
         * A null item means the item has not loaded yet: the loading label shows in the LIST view
         * type and the content frame is hidden.
         */
        void bindCell(View rootView, NetUsbItem item, int index) {
            int loadingFlag = item == null && netUsbList.getViewType() == NetUsbScreen.LIST ? View.VISIBLE : View.INVISIBLE;
            int contentFlag = item != null ? View.VISIBLE : View.INVISIBLE;
            rootView.findViewById(R.id.loading_label).setVisibility(loadingFlag);
            rootView.findViewById(R.id.content_frame).setVisibility(contentFlag);
            DeviceInfo2 deviceInfo = model.getDevice();
            int iconVisibility;
            // The play-queue icon is visible only when the selected device and the item are both
            // playable and the host device supports the play queue.
            if (deviceInfo != null && deviceInfo.isPlayable() && item != null && item.isPlayable()
                    && appRoot.getHost().getDeviceInfo().supportsPlayQueue()) {
                iconVisibility = View.VISIBLE;
            } else {
                iconVisibility = View.GONE;
            }
            ImageView iconView = (ImageView) rootView.findViewById(R.id.playqueue_icon);
            ImageView dummyView = (ImageView) rootView.findViewById(R.id.playqueue_icon_dummy);
            iconView.setVisibility(iconVisibility);
            // The drag listener is attached whether or not the icon is visible, and index is the
            // source position passed on to the popup.
            iconView.setOnTouchListener(new DragTouchListener(this, iconView, dummyView, index));
            if (item != null) {
                TextView titleView = (TextView) rootView.findViewById(R.id.title_label);
                titleView.setText(item.getTitle());
                ImageView contentIcon = (ImageView) rootView.findViewById(R.id.content_icon);
                Drawable icon = item.getIcon();
                contentIcon.setImageDrawable(icon);
            }
        }

        /**
         * An empty string clears the filter like null. Matching is a case-insensitive substring
         * test; for example, "ro" over Rock, Jazz and Prog Rock gives indices 0 and 2 with
         * filteredCount 2. Items not yet loaded never match.
         */
        public void setFilter(String filter) {
            if (filter != null) {
                if (filter.length() == 0) {
                    filter = null;
                }
            }
            // The stored filter keeps its original case, and refreshFilter passes it back through
            // this method.
            this.filter = filter;
            if (filter == null) {
                filteredIndices = null;
                filteredCount = 0;
            } else {
                int count = netUsbList.size();
                filter = filter.toLowerCase();
                // The index array is reused when it is already large enough, so entries beyond
                // filteredCount can be stale.
                if (filteredIndices == null || filteredIndices.length < count) {
                    filteredIndices = new short[count];
                }
                filteredCount = 0;
                for (int index = 0; index < count; ++index) {
                    NetUsbItem item = netUsbList.getItem(index);
                    if (item != null) {
                        String itemTitle = item.getTitle().toLowerCase();
                        int matchIndex = itemTitle.indexOf(filter);
                        if (matchIndex != -1) {
                            filteredIndices[filteredCount++] = (short) index;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * While the list is incomplete, ListView consults isEnabled row by row.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return netUsbList.isComplete();
        }

        public void refreshFilter() {
            setFilter(filter);
        }

        @Override
        public int getCount() {
            if (filteredIndices != null) {
                int count = filteredCount;
                if (count == 0) {
                    // One extra row holds the no-result cell when the filter matched nothing.
                    return count + 1;
                }
                return count;
            }
            return netUsbList.size();
        }

        @Override
        public Object getItem(int position) {
            return netUsbList.getItem(toSourcePosition(position));
        }

        @Override
        public long getItemId(int position) {
            return toSourcePosition(position);
        }

        @Override
        public View getView(int position, View cell, ViewGroup parent) {
            if (isFiltering()) {
                return createNoResultCell(position, cell);
            }
            return createContentCell(position, cell, parent);
        }

        /**
         * Rows whose item has not loaded cannot be clicked.
         */
        @Override
        public boolean isEnabled(int position) {
            return netUsbList.getItem(toSourcePosition(position)) != null;
        }

    }

    /**
     * Limits the system drag shadow to a single pixel touched at its corner.
     */
    public class ContentDragShadowBuilder extends View.DragShadowBuilder {
        @Override
        public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
            shadowSize.set(1, 1);
            shadowTouchPoint.set(0, 0);
        }
    }
}
