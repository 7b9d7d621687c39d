/*
 * Builds and runs a NetUsb list screen for one Zone. createView inflates the list, a title row
 * with a sort or delete button, an optional search header with filler footers, an indicator, a
 * progress bar and an empty label. The rows come from listModel, a private copy of the MediaQueue
 * list (listSource). Most MediaQueue or NetUsbList callbacks first call cancelTasks to drop
 * pending drag, reorder and scheduled work, then copy listSource into listModel again. onAttached
 * registers the listeners and onDetached removes them. ContentListAdapter maps filtered positions
 * back to source indexes.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;
import android.graphics.Point;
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

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbScreen;
import com.obmelio.jp.newremote.control.NetUsbItem;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.HintController;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.main.MainViewCallback;
import com.obmelio.jp.newremote.view.settings.DragReorderHelper;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * リスト画面を管理します。
 */
public class NetUsbListView extends NetUsbCell implements MediaQueue.NetUsbListener, MediaQueue.PlaybackListener, NetUsbList.NetUsbListListener {

    /**
     * Zone this screen belongs to; the selector's MediaQueue and the host's device info are read
     * from it.
     */
    Zone appState;
    MediaQueue playbackModel;
    /**
     * Live list taken from playbackModel at construction; this view registers as its listener but
     * only copies from it and never binds it to the adapter.
     */
    private NetUsbList listSource;
    /**
     * Never reassigned after construction, so each copyFrom updates the object the adapter already
     * holds.
     */
    NetUsbList listModel;
    ListView listView;
    ContentListAdapter adapter;
    View indicatorView;
    View searchCell;
    TextView searchLabel;
    EditText searchEditText;
    Button cancelButton;
    private StepSlideBar progressBar;
    TextView emptyLabel;

    private TextView titleLabel;
    private ImageView deleteButton;

    /**
     * Helper for dragging a row sideways to delete it; its touch listener is set on every content
     * cell.
     */
    DragDeleteHelper dragController;
    /**
     * Helper behind the reorder mark on each cell; it tracks the pressed row and can stay
     * suspended after a drop, which onReorderFinished and onContentUpdated handle.
     */
    EdgeAutoScrollHelper reorderController;
    MainViewCallback listener;
    HintController requestQueue;
    /**
     * Keyed delayed tasks: id 0 is the startRetry timeout, 2 the repeating reorder retry, 3 the
     * delayed empty label; id 1 is only cancelled in this class.
     */
    TimerScheduler taskScheduler;
    boolean pendingLoad;
    /**
     * true if an indicator should be displayed when pending.
     */
    boolean indicatorVisible;
    /**
     * Result of checkStorageState; false while a USB input at depth 0 reports no usable storage.
     */
    private boolean storageReady;
    boolean scrolling;
    /**
     * Retry counter; onReorderFinished resets it to 0 before scheduling repeated retries.
     */
    int reloadCount;

    /**
     * Last screen reported by onScreenChanged; PLAYBACK makes isRowSelectable return false.
     */
    MediaQueue.NetUsbScreen viewMode;
    /**
     * 再利用できるセルの最大高さ
     */
    Integer maxCellHeight;

    float touchStartX;
    float touchStartY;

    private NetUsbFragment callbacks;

    /**
     * Must run on a thread with a Looper, since new Handler() binds the scheduler to the current
     * thread's looper.
     */
    NetUsbListView(Context context, Zone zone, NetUsbFragment caller) {
        super(context);

        this.appState = zone;

        this.callbacks = caller;

        playbackModel = appState.getSelectorInfo();
        listSource = playbackModel.getList();
        // The screen works on a copy, so updates to listSource reach the rows only when a callback
        // copies them over.
        listModel = NetUsbList.copy(listSource);

        taskScheduler = new TimerScheduler(new Handler(), 4);
        requestQueue = HintController.getInstance();
    }

    @Override
    public View createView() {
        // Returns null without building anything when the inflater service is unavailable.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        } else {
            return null;
        }
        View inflated = inflateLayout(R.layout.layout_netusb_list);

        //
        // タイトル行の設定.
        //
        View titleCell = inflater.inflate(R.layout.layout_netusb_directory_title, null);

        titleLabel = (TextView) titleCell.findViewById(R.id.title_label);
        // Called here to put listModel's title into the label just found.
        onHide();

        ImageView sortButton = (ImageView) titleCell.findViewById(R.id.sort_button);
        deleteButton = (ImageView) titleCell.findViewById(R.id.delete_button);
        DeviceInfo2 device = appState.getSelectorInfo().getDevice();
        DeviceInfo2 dlnaDevice = appState.getHost().getInputSelector().getDevice(ServiceType.DLNA);

        // プレイキューでは削除ボタン、それ以外ではソートボタンを表示する.
        boolean isDeleteType = playbackModel.getServiceType() == ServiceType.PLAY_QUEUE;
        // Delete button only for a play queue the host supports, hidden when the finished list is
        // empty; updateEmptyLabel later toggles the same button.
        if (isDeleteType && appState.getHost().getDeviceInfo().supportsPlayQueue()) {
            sortButton.setVisibility(View.GONE);
            deleteButton.setVisibility(listModel.isComplete() && listModel.size() == 0 ? View.GONE : View.VISIBLE);
            deleteButton.setOnClickListener(new ActionClickListener(this));
        } else if ((device != null && device.isAvailable()) || (DeviceInfoUtil.isMusicServer(appState.getSelectorType()) && dlnaDevice != null && dlnaDevice.isAvailable())) {
            sortButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            sortButton.setOnClickListener(new CommandClickListener(this));
        } else {
            sortButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // 検索エリア
        if (listModel.size() > 5) {
            // Search exists only when the list had more than five rows when the view was built;
            // this class creates it nowhere else.
            searchCell = inflater.inflate(R.layout.layout_netusb_search_cell, null);
            // 初期状態では, 非表示にしておく.
            searchCell.setVisibility(View.INVISIBLE);

            searchLabel = (TextView) searchCell.findViewById(R.id.search_text);
            searchEditText = (EditText) searchCell.findViewById(R.id.search_edit_text);

            // Typing stays blocked until the list is complete; onProgress enables it at rate 1 and
            // disables it while loading.
            searchEditText.setEnabled(listModel.isComplete());
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));
            searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

            cancelButton = (Button) searchCell.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new SearchClearClickListener(this));
        }

        // Created before addDummyFooters runs, which reads its count.
        adapter = new ContentListAdapter(getContext(), this.listModel);

        listView = (ListView) inflated.findViewById(R.id.content_list);
        listView.setFocusable(true);

        // Headers are added in order, so the search cell is position 0 and the title row position
        // 1, which setSelectionFromTop(1, ...) relies on.
        if (searchCell != null) {
            listView.addHeaderView(searchCell, null, false);
        }

        listView.addHeaderView(titleCell, null, false);
        if (searchCell != null) {
            addDummyFooters();
        }

        // Headers and footers are all added before setAdapter, which older Android versions
        // require.
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this.itemClickListener);
        listView.setOnItemLongClickListener(this.itemLongClickListener);
        listView.setOnScrollListener(this.scrollListener);
        listView.setOnTouchListener(this.touchListener);

        indicatorView = (View) inflated.findViewById(R.id.indicator_view);
        indicatorView.setVisibility(View.GONE);

        progressBar = (StepSlideBar) inflated.findViewById(R.id.query_progress);
        // Progress uses a 0 to 1000 scale; onProgress multiplies the load rate by getMax().
        progressBar.setRange(0, 1000, 1.0F);

        emptyLabel = (TextView) inflated.findViewById(R.id.empty_label);

        // true delays an empty label by 500 ms instead of showing it at once.
        updateEmptyLabel(true);

        if (searchCell != null) {
            // One density-independent pixel truncated to int, e.g. 3 on a density 3.0 screen and 2
            // on 2.75; used as the title row's top offset.
            int innerHeight = (int) getContext().getResources().getDisplayMetrics().density;
            // 検索セルを隠し、タイトル行を先頭に表示する
            listView.setSelectionFromTop(1, innerHeight);

            ExternalAppUtils.whenLaidOut(inflated, new ListLoadedCallback(this));
        }

        // Built after listView exists because both helpers take it; createCell and cancelTasks use
        // them.
        this.reorderController = new EdgeAutoScrollHelper(this.callbacks.getActivity(), this.listView, new SelectionCallback(this));
        this.dragController = new DragDeleteHelper(this.callbacks.getActivity(), this.listView, new ListEventCallback(this));

        return inflated;
    }

    @Override
    protected void onAttached(View view) {
        // The casts pick between the two addListener overloads, since this class implements both
        // listener types.
        this.playbackModel.addListener((MediaQueue.NetUsbListener) this);
        this.playbackModel.addListener((MediaQueue.PlaybackListener) this);
        this.listSource.setListener(this);

        this.getView().requestFocus();
    }

    @Override
    protected void onHide() {
        // Does nothing until createView has found the title label.
        TextView titleLabel = this.titleLabel;
        if (titleLabel != null) {
            titleLabel.setText(listModel.getTitle());
        }
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo2 oldDeviceInfo, DeviceInfo2 newDeviceInfo) {
        cancelTasks();

        listModel.copyFrom(this.listSource);

        // Besides recopying, a device change dismisses the hint, clears the load flag and hides
        // the indicator, re-enabling the view.
        requestQueue.dismiss();
        pendingLoad = false;
        hideIndicator();
    }

    @Override
    public void onCellChanged(CellModel cellModel) {
        cancelTasks();

        listModel.copyFrom(this.listSource);
    }

    @Override
    public void onRefresh() {
        cancelTasks();
    }

    @Override
    public void onListChanged(NetUsbList list) {
        cancelTasks();

        listModel.copyFrom(this.listSource);
        // Rebuilds the filter's match table against the new copy and notifies the list, so an
        // active search stays applied.
        adapter.reapplyFilter();

        hideIndicator();
    }

    @Override
    public void onProgress(NetUsbList source, int position, int count, float rate) {
        // Each progress step recopies the list and redraws only the visible rows in the received
        // range instead of notifying the whole adapter.
        cancelTasks();

        this.listModel.copyFrom(this.listSource);

        this.requestQueue.dismiss();
        this.pendingLoad = false;

        hideIndicator();
        checkStorageState();
        updateEmptyLabel(false);

        // Adds the header count to turn list positions into adapter positions, then clamps to the
        // visible rows; e.g. 2 headers, position 10 and count 5 give rows 12 to 16, and with rows
        // 0 to 14 visible only 12 to 14 are redrawn.
        int headerCount = this.listView.getHeaderViewsCount();
        int startIndex = position + headerCount;
        int visibleFirst = this.listView.getFirstVisiblePosition();
        int visibleLast = this.listView.getLastVisiblePosition();
        int endIndex = Math.min(visibleLast, position + headerCount + count - 1);
        startIndex = Math.max(visibleFirst, startIndex);
        for (int i = startIndex; i <= endIndex; i++) {
            // Child index is the adapter position minus the first visible position.
            View cell = this.listView.getChildAt(i - this.listView.getFirstVisiblePosition());
            if (cell != null) {
                // Passing the existing child as convertView lets the adapter rebind it without
                // rebuilding the whole list.
                this.listView.getAdapter().getView(i, cell, this.listView);
            }
        }

        // A rate of exactly 1 marks loading as finished: the bar hides and search is enabled.
        if (rate == 1f) {
            this.progressBar.setVisibility(View.GONE);
            if (searchCell != null) {
                searchEditText.setEnabled(true);
            }
        } else {
            // The bar appears only for lists over 100 rows; e.g. rate 0.25 with a max of 1000 sets
            // 250.
            if (this.listModel.size() > 100) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setValue((int) (rate * (float) this.progressBar.getMax()));
            }
            if (searchCell != null) {
                searchEditText.setEnabled(false);
            }
        }
    }

    @Override
    public void onScreenChanged(MediaQueue.NetUsbScreen playbackMode, MediaQueue.NetUsbChangeType changeType) {
        cancelTasks();

        this.listModel.copyFrom(this.listSource);

        this.requestQueue.dismiss();
        this.pendingLoad = false;
        // Kept for isRowSelectable; only a switch to PLAYBACK hides the indicator here.
        this.viewMode = playbackMode;

        if (playbackMode == NetUsbScreen.PLAYBACK) {
            hideIndicator();
        }
    }

    @Override
    public void onMessage(String serviceType, String lastType) {
        cancelTasks();

        listModel.copyFrom(this.listSource);
    }

    @Override
    public void onContentUpdated() {

        // Cancels the repeating reorder retry that onReorderFinished scheduled.
        if (taskScheduler.isScheduled(2)) {
            taskScheduler.cancel(2);
        }

        // A pending delete or suspended reorder is completed now; marks are refreshed only when
        // the helper reports it finished.
        if (dragController.isDeleting() && dragController.finishDelete()) {
            updateReorderMarks();
        }

        if (reorderController.isSuspended() && reorderController.endSuspend()) {
            updateReorderMarks();
        }
    }

    @Override
    public void onStorageChanged(MediaQueue.NetUsbStorageType newStorageType) {
        cancelTasks();

        this.listModel.copyFrom(this.listSource);

        checkStorageState();
    }

    @Override
    protected void onDetached(View view) {
        cancelTasks();

        requestQueue.dismiss();

        // Clears the list listener only if it is still this view, so a view registered later keeps
        // it.
        if (this.listSource.getListener() == this) {
            this.listSource.setListener((NetUsbList.NetUsbListListener) null);
        }

        this.playbackModel.removeListener((MediaQueue.NetUsbListener) this);
        this.playbackModel.removeListener((MediaQueue.PlaybackListener) this);

        // cancelAll also drops tasks 0 and 3, which cancelTasks leaves scheduled.
        this.taskScheduler.cancelAll();
    }

    public void setListener(MainViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onChanged(NetUsbList newSource) {

    }

    /**
     * Gives up waiting for the receiver's answer to an edit and shows the list as last received.
     */
    void reloadList() {
        // onContentUpdated runs first so a pending delete or reorder is ended before the rows are
        // replaced.
        onContentUpdated();
        listModel.copyFrom(this.listSource);
        adapter.reapplyFilter();
    }

    /**
     * Disables the view and asks playbackModel to refresh; ShowListRunnable runs after 3000 ms as
     * task 0 unless hideIndicator or showIndicator cancels it first. Does nothing when canRefresh
     * is false.
     */
    void startRetry() {
        cancelTasks();

        if (this.playbackModel.canRefresh()) {
            this.getView().setEnabled(false);
            this.playbackModel.refreshList();

            this.taskScheduler.scheduleOnce(0, 3000, new ShowListRunnable(this));
        }
    }

    boolean isEditing() {
        // True while a delete drag or a reorder is in progress.
        return this.dragController.isBusy() || this.reorderController.isActive();
    }

    /**
     * Static entry to the private updateEmptyLabel for other classes in this package.
     */
    static void refreshEmptyLabel(NetUsbListView owner, boolean firstAttach) {
        owner.updateEmptyLabel(firstAttach);
    }

    private void updateEmptyLabel(boolean firstAttach) {
        // Drops any delayed show from an earlier call and hides the label, so only the latest
        // state applies.
        this.taskScheduler.cancel(3);
        this.emptyLabel.setVisibility(View.GONE);

        ServiceType serviceType = playbackModel.getServiceType();

        // The label applies only to a complete, empty list; a list still loading never shows it.
        if (listModel.isComplete() && listModel.size() == 0) {
            if (firstAttach) {
                this.taskScheduler.scheduleOnce(3, 500, new ShowViewRunnable(this));
            } else {
                this.emptyLabel.setVisibility(View.VISIBLE);
            }

            // DLNA and HOME_MEDIA at depth 0 use the noServer text; every other empty list uses
            // noContent.
            if ((serviceType == ServiceType.DLNA || serviceType == ServiceType.HOME_MEDIA) && listModel.getDepth() == 0) {
                this.emptyLabel.setText(ResourceUtils.getStringById(R.string.noServer));
            } else {
                this.emptyLabel.setText(ResourceUtils.getStringById(R.string.noContent));
            }

            // An empty list has nothing to delete; the else branch brings the button back only for
            // a supported play queue.
            deleteButton.setVisibility(View.GONE);
        } else {
            this.emptyLabel.setVisibility(View.GONE);
            if (serviceType == ServiceType.PLAY_QUEUE && appState.getHost().getDeviceInfo().supportsPlayQueue()) {
                this.deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkStorageState() {
        // Defaults to ready; only a USB front or rear input at depth 0 can make it false.
        this.storageReady = true;

        if (this.listModel.getDepth() == 0) {
            if (this.playbackModel.getServiceType() == ServiceType.USB_FRONT || this.playbackModel.getServiceType() == ServiceType.USB_REAR) {
                MediaQueue.NetUsbStorageType type = this.playbackModel.getStorageType();

                // A MEMORY report whose complete list holds only an item titled "No Storage" is
                // treated as NONE.
                if (type == MediaQueue.NetUsbStorageType.MEMORY && this.listModel.isComplete() && this.listModel.size() == 1 && this.listModel.getItem(0).getTitle().equals("No Storage")) {
                    type = MediaQueue.NetUsbStorageType.NONE;
                }

                // Only MEMORY and the two iPod types count as ready; NONE and any other type do
                // not.
                if (type != MediaQueue.NetUsbStorageType.MEMORY && type != MediaQueue.NetUsbStorageType.IPOD_STANDARD && type != MediaQueue.NetUsbStorageType.IPOD_EXTENDED) {
                    this.storageReady = false;
                } else {
                    this.storageReady = true;
                }
            }
        }

        // Without storage the indicator is hidden and the view re-enabled.
        if (!this.storageReady) {
            hideIndicator();
        }
    }

    final void onReorderFinished(boolean reload, int position, DragReorderHelper.DropResult dropPosition) {
        this.reorderController.reset();
        // If the helper stays suspended after reset, reloadCount restarts at 0 and
        // ImmediateRetryRunnable runs every 1000 ms as task 2 until onContentUpdated or
        // cancelTasks cancels it.
        if (this.reorderController.isSuspended()) {
            this.reloadCount = 0;
            this.taskScheduler.scheduleRepeating(2, 1000, 1000, new ImmediateRetryRunnable(this));
        } else {
            updateReorderMarks();
        }
        this.taskScheduler.cancel(1);

        // 挿入位置の表示を元に戻す
        int headerCount = this.listView.getHeaderViewsCount();
        int first = this.listView.getFirstVisiblePosition() - headerCount;
        int last = this.listView.getLastVisiblePosition() - headerCount;
        // first and last are list positions minus headers, so i - first is the child index from 0;
        // children lacking any of the three views are skipped by the null check.
        for (int i = first; i <= last; i++) {
            View child = this.listView.getChildAt(i - first);
            View insertView = child.findViewById(R.id.insert_view);
            View notInsertView = child.findViewById(R.id.not_insert_view);
            View visibleFrame = child.findViewById(R.id.visible_frame);
            if (insertView != null && notInsertView != null && visibleFrame != null) {
                insertView.setVisibility(View.GONE);
                notInsertView.setVisibility(View.VISIBLE);
                visibleFrame.setBackgroundDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_list_base_normal));
            }
        }

        // Only a reload re-filters and re-enables the list.
        if (reload) {
            this.adapter.reapplyFilter();
            this.listView.setEnabled(true);
        }
    }

    final void cancelTasks() {
        // Cancels tasks 1 and 2 and aborts any drag or delete in progress; callbacks call this
        // first so no edit acts on a list about to be recopied.
        this.taskScheduler.cancel(1);
        this.taskScheduler.cancel(2);
        this.reorderController.abortDrag();
        this.dragController.cancel();
    }

    private void hideIndicator() {
        // Clears the flag and task 0, then re-enables the root view that startRetry disabled.
        this.indicatorVisible = false;
        this.taskScheduler.cancel(0);
        this.indicatorView.setVisibility(View.GONE);
        this.getView().setEnabled(true);
    }

    final void showIndicator() {
        this.taskScheduler.cancel(0);
        // Shows the indicator only if indicatorVisible was set beforehand; task 0 is cancelled
        // either way.
        if (this.indicatorVisible) {
            this.indicatorView.setVisibility(View.VISIBLE);
        }
    }

    final boolean isRowSelectable(int index) {
        // Rows are selectable only in LIST view, outside PLAYBACK, and not at depth 1 of FAVORITE.
        if (this.listModel.getViewType() != NetUsbScreen.LIST) {
            return false;
        }
        if (this.viewMode == NetUsbScreen.PLAYBACK) {
            return false;
        }
        if (this.playbackModel.getServiceType() == ServiceType.FAVORITE && this.playbackModel.getList().getDepth() == 1) {
            return false;
        }
        return true;
    }

    final void updateReorderMarks() {
        int headerCount = this.listView.getHeaderViewsCount();
        int first = this.listView.getFirstVisiblePosition() - headerCount;
        int last = this.listView.getLastVisiblePosition() - headerCount;
        int i = first;

        while (i <= last) {
            View child = this.listView.getChildAt(i - first);
            View reorderMark = child.findViewById(R.id.reorder_mark);
            if (reorderMark != null) {
                // Same rule as createCell: marks are enabled only with no filter and no delete or
                // reorder in progress.
                reorderMark.setEnabled(this.adapter.getFilter() == null && !this.dragController.isBusy() && !this.reorderController.isActive());
            }
            i++;
        }

    }

    /**
     * Adds footers filling the screen height left after the bars and rows, plus one more cell.
     */
    private void addDummyFooters() {
        // 画面の残りの高さを埋めるダミーセルをフッターに追加します。
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (inflater == null || windowManager == null) {
            return;
        }

        Display display = windowManager.getDefaultDisplay();
        Point realSize = new Point();
        display.getSize(realSize);

        float miniPlayerHeight = ResourceUtils.getDimensionValue(R.dimen.mini_player_cnt_height);
        float actionBarHeight = ResourceUtils.getDimensionValue(R.dimen.actionbar_height);
        float subBarHeight = ResourceUtils.getDimensionValue(R.dimen.subbar_height);
        float cellHeight = ResourceUtils.getDimensionValue(R.dimen.content_list_cell_height);
        int cellCount = adapter.getCount();
        // E.g. a 1920 px screen, bars totalling 400 px, 100 px cells and 10 rows leave 520 px.
        float empty = realSize.y - miniPlayerHeight - actionBarHeight - subBarHeight - (cellCount * cellHeight);
        int dummyCellCount = (int) (empty / cellHeight);
        // 520 / 100 truncates to 5, plus one gives 6 footers; with too many rows, -50 truncates to
        // 0 and still adds one, while -250 gives -2 and the loop adds none.
        if (dummyCellCount >= 0) {
            dummyCellCount += 1;
        }
        for (int i = 0; i < dummyCellCount; ++i) {
            View dummyCell = inflater.inflate(R.layout.layout_netusb_dummy_cell, null);
            this.listView.addFooterView(dummyCell, null, false);
        }
    }

    /**
     * Field initializers run before the constructor body, so these listeners receive this before
     * appState and the models are assigned.
     */
    private AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);
    /**
     * リストの項目のタップイベントを処理するリスナー
     */
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    /**
     * アイテムの長押しイベントを処理するリスナー
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    Boolean lastEnabled = null;

    private View.OnTouchListener touchListener = new ListTouchListener(this);

    /**
     * Adapter over a NetUsbList that can narrow rows to titles containing a filter string;
     * positions go through matchIndexes to source indexes.
     */
    class ContentListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private NetUsbList source;

        /**
         * Source indexes of matching rows in order; only the first matchCount entries are valid,
         * and null means no filter.
         */
        private short[] matchIndexes;
        private int matchCount;
        private String filter;

        ContentListAdapter(Context context, NetUsbList source) {
            this.source = source;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        private View createNoResultCell(int position, View convertView) {
            NetUsbNonSelectableCell noResultCell = (NetUsbNonSelectableCell) this.inflater.inflate(R.layout.layout_netusb_no_result_cell, null);
            noResultCell.bindListeners();

            return noResultCell;
        }

        /**
         * True only when a filter is set and matched nothing, which makes getView show the single
         * no-result cell.
         */
        private boolean isFiltering() {
            if (getFilter() != null) {
                if (matchIndexes == null) {
                    return false;
                }
                if (matchCount == 0) {
                    return true;
                }
            }

            return false;
        }

        /**
         * フィルタ後の位置を元のindexに変換する.
         *
         * @param position フィルタ後の位置
         * @return 元のindex
         */
        int mapPosition(int position) {
            return matchIndexes == null ? position : matchIndexes[position];
        }

        View createCell(int position, View convertView, ViewGroup parent) {
            NetUsbReorderCell cell;
            // A recycled cell is reused only if its height is over 10 px and not above
            // maxCellHeight; otherwise a fresh cell is inflated.
            if (convertView instanceof NetUsbReorderCell) {
                cell = (NetUsbReorderCell) convertView;
                ViewGroup.LayoutParams layoutParams = cell.getLayoutParams();
                if (layoutParams.height <= 10 || (maxCellHeight != null && layoutParams.height > maxCellHeight)) {
                    cell = (NetUsbReorderCell) inflater.inflate(R.layout.layout_netusb_content_reorder_cell, parent, false);
                }
            } else {
                cell = (NetUsbReorderCell) inflater.inflate(R.layout.layout_netusb_content_reorder_cell, parent, false);
            }

            View reorderMark = cell.findViewById(R.id.reorder_mark);
            // Touch listeners get the source index, so drag and reorder act on the real item even
            // while filtered.
            View.OnTouchListener touchMark = reorderController.createTouchListener(cell, mapPosition(position));
            reorderMark.setOnTouchListener(touchMark);
            reorderMark.setEnabled(adapter.getFilter() == null && !dragController.isBusy() && !reorderController.isActive());
            cell.setOnTouchListener(dragController.createTouchListener(cell, mapPosition(position)));
            // The id is the adapter position, not the source index.
            cell.setId(position);

            // While a row is pressed for reorder, that source row is dimmed to 0.3 and highlighted
            // and every other bound row is reset, since recycled cells may keep the old look.
            if (reorderController.getPressedPosition() != null) {
                if (reorderController.getPressedPosition() == mapPosition(position)) {
                    cell.setAlpha(0.3f);
                    cell.findViewById(R.id.visible_frame).setBackgroundDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_list_base_highlighted));
                } else {
                    cell.setAlpha(1f);
                    cell.findViewById(R.id.visible_frame).setBackgroundDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_list_base_normal));
                }
            }

            bindCell(cell, source.getItem(mapPosition(position)), mapPosition(position));

            return cell;
        }

        public String getFilter() {
            return filter;
        }

        void bindCell(View cell, NetUsbItem itemModel, int position) {
            // A null item is a row not loaded yet: its content hides, and the loading label shows
            // only in LIST view.
            cell.findViewById(R.id.loading_label).setVisibility(
                    (itemModel == null && this.source.getViewType() == NetUsbScreen.LIST) ? View.VISIBLE : View.INVISIBLE);

            cell.findViewById(R.id.content_frame).setVisibility(
                    itemModel == null ? View.INVISIBLE : View.VISIBLE);

            if (itemModel != null) {
                ((TextView) cell.findViewById(R.id.title_label)).setText(itemModel.getTitle());
                ((ImageView) cell.findViewById(R.id.content_icon)).setImageDrawable(itemModel.getIcon());
            }

        }

        public void setFilter(String filter) {
            // An empty string clears the filter just as null does.
            if (filter != null && filter.length() == 0) {
                filter = null;
            }
            this.filter = filter;
            if (filter == null) {
                matchIndexes = null;
                matchCount = 0;
            } else {
                int sourceCount = source.size();
                // Both sides are lower-cased, so matching ignores case; the stored filter keeps
                // its original text.
                filter = filter.toLowerCase();
                // The table is reallocated only when too small for the current source size.
                if (matchIndexes == null || matchIndexes.length < sourceCount) {
                    matchIndexes = new short[sourceCount];
                }
                matchCount = 0;
                // Rows not yet loaded are skipped and never match; e.g. titles Alpha, Beta, Gamma
                // with filter "GA" store only index 2 and set matchCount to 1.
                for (int i = 0; i < sourceCount; i++) {
                    NetUsbItem item = source.getItem(i);
                    if (item != null) {
                        if (item.getTitle().toLowerCase().indexOf(filter) != -1) {
                            matchIndexes[matchCount++] = (short) i;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // All rows count as enabled only once the list is complete; before that isEnabled
            // decides per row.
            return source.isComplete();
        }

        public void reapplyFilter() {
            setFilter(filter);
        }

        @Override
        public int getCount() {
            if (matchIndexes != null) {
                // A filter with no matches still reports one row, the no-result cell.
                return matchCount + (matchCount == 0 ? 1 : 0);
            } else {
                return source.size();
            }
        }

        @Override
        public Object getItem(int position) {
            position = mapPosition(position);
            return source.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are source indexes, so they stay the same when the filter changes.
            return mapPosition(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (isFiltering()) {
                return createNoResultCell(position, convertView);
            } else {
                return createCell(position, convertView, parent);
            }
        }

        @Override
        public boolean isEnabled(int position) {
            // A row is enabled only once its item has loaded.
            position = mapPosition(position);
            return source.getItem(position) != null;
        }
    }

}
