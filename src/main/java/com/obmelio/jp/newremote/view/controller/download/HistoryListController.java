/*
 * Shows the multiroom control's download history as a list, with one HistoryItem per DownloadItem;
 * each cell binds artwork, artist, title and formatted size. createView inflates the layout, wires
 * the return button and builds the adapter through onReady. loadHistory detaches the previous
 * items before replacing them, so each onReady rebuilds the list from the current history. The
 * shared ArtworkLoader is started on attach and stopped on detach. clearFinishedDownload resets
 * the history only when it is COMPLETE or ERROR.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.library.ArtworkLoader;
import com.obmelio.jp.newremote.library.ArtworkRequest;
import com.obmelio.jp.newremote.library.ContentStatusManager;
import com.obmelio.jp.newremote.library.DownloadItem;
import com.obmelio.jp.newremote.view.HintController;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryListController extends InflatedPanel {

    Zone model;
    /**
     * Shared HintController instance, fetched once in the constructor.
     */
    HintController viewManager;
    ListView listView;
    WeakReference<Activity> activityRef;
    /**
     * Current list entries; null until the first loadHistory.
     */
    List<ItemViewHolderFactory> items;
    /**
     * Weak link back to the parent DownloadStateController.
     */
    private WeakReference<DownloadStateController> controllerRef;
    /**
     * These listeners are created once per controller and set on the list again on each
     * loadHistory.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new ListItemLongClickListener(this);
    private View.OnTouchListener touchListener = new ListTouchListener(this);
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);


    HistoryListController(Activity activity, DownloadStateController controller, Zone model) {
        super(activity.getApplicationContext());

        this.activityRef = new WeakReference<>(activity);
        this.controllerRef = new WeakReference<>(controller);
        this.model = model;
        this.viewManager = HintController.getInstance();
    }


    /**
     * Walks the history from last to first. For each entry it builds an ArtworkRequest from the
     * entry's artwork URL and calls addListener(null) on it. This runs on attach, right after the
     * loader starts.
     */
    private void removeHistoryEntries() {
        List<DownloadItem> historyItems = model.getHost().getMultiroomControl().getHistory();
        for (int i = historyItems.size() - 1; i >= 0; i--) {
            ArtworkRequest request = new ArtworkRequest(historyItems.get(i).getArtworkUrl());
            request.addListener(null);
        }
    }

    private void loadHistory() {

        // Old items get onDetach before the list is replaced; items is null only on the first
        // call.
        if (items != null) {
            for (ItemViewHolderFactory item : items) {
                item.onDetach();
            }
        }
        items = new ArrayList<>();
        for (DownloadItem item : model.getHost().getMultiroomControl().getHistory()) {
            // The file size may be null; bindHolder then shows an empty size label.
            items.add(new HistoryItem(item.getArtworkUrl(), item.getArtist(), item.getTrack(), "", item.getFileSize()));
        }

        // Each load creates a new adapter over the new items, and it replaces any earlier adapter
        // on the list.
        BaseAdapter adapter = new ControllerItemAdapter(activityRef.get(), items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemLongClickListener(this.longClickListener);
        listView.setOnTouchListener(this.touchListener);
        listView.setOnScrollListener(this.scrollListener);
    }


    @Override
    protected void onAttached(View view) {
        // The loader is started before removeHistoryEntries creates its artwork requests.
        ArtworkLoader.getInstance().start();
        removeHistoryEntries();
    }

    @Override
    protected void onDetached(View view) {
        ArtworkLoader.getInstance().stop();
    }

    @Override
    public View createView() {

        View view = inflateLayout(R.layout.layout_eonkyo_dl_hist_list);
        this.listView = (ListView) view.findViewById(R.id.contents_list);

        // The return button is handled by DownloadCloseListener, which receives this controller.
        view.findViewById(R.id.return_button).setOnClickListener(new DownloadCloseListener(this));

        // listView is set before onReady because loadHistory attaches the adapter to it.
        onReady();
        return view;
    }

    @Override
    public void onReady() {
        loadHistory();
    }

    public void clearFinishedDownload() {

        // Reached through DownloadStateController.refreshCurrentView. READY, CHECKING and any
        // other state leave the history untouched.
        switch (model.getHost().getMultiroomControl().getHistoryState()) {
            case COMPLETE:
            case ERROR:
                model.getHost().getMultiroomControl().resetHistory();
                break;
            case READY:
            case CHECKING:
            default:
                break;
        }
    }

    /**
     * One list entry. Its artwork request is built once in the constructor and reused on every
     * bind.
     */
    static class HistoryItem extends ItemViewHolderFactory<HistoryItemHolder> {

        private final String artist;
        private final String title;
        private final Integer size;
        private final ArtworkRequest downloader;

        HistoryItem(String artwork, String aritist, String title, String album, Integer size) {
            this.downloader = new ArtworkRequest(artwork);
            this.artist = aritist;
            this.title = title;
            this.size = size;
        }

        @Override
        public void onDetach() {
            //nop
        }

        @Override
        protected HistoryItemHolder createHolder(View view) {
            HistoryItemHolder holder = new HistoryItemHolder();
            holder.albumArt = (ImageView) view.findViewById(R.id.album_art);
            holder.artistLabel = (TextView) view.findViewById(R.id.artist_label);
            holder.titleLabel = (TextView) view.findViewById(R.id.title_label);
            holder.sizeLabel = (TextView) view.findViewById(R.id.size_label);

            return holder;
        }

        @Override
        protected void bindHolder(HistoryItemHolder holder, View view) {
            // Shows whatever drawable the request has now, then registers an ImageLoadCallback
            // tied to this item and holder.
            holder.albumArt.setImageDrawable(downloader.getDrawable());
            this.downloader.addListener(new ImageLoadCallback(this, holder));
            holder.artistLabel.setText(this.artist);
            holder.titleLabel.setText(this.title);
            // A null size shows as empty text; any other size is formatted by
            // ContentStatusManager.
            holder.sizeLabel.setText(size != null ? ContentStatusManager.formatSize(size) : "");
        }

        @Override
        protected int getLayoutId() {
            return R.layout.layout_eonkyo_dl_hist_list_cell;
        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        @Override
        public boolean isRecyclable() {
            // Reports every history cell as not recyclable.
            return false;
        }

        public String getArtist() {
            return this.artist;
        }

        public String getTitle() {
            return this.title;
        }

    }

    /**
     * Cell view references, looked up once in createHolder and reused by bindHolder. The private
     * constructor leaves creation to this outer class.
     */
    static class HistoryItemHolder extends ItemViewTag {
        ImageView albumArt;
        TextView artistLabel;
        TextView titleLabel;
        TextView sizeLabel;

        private HistoryItemHolder() {
        }
    }
}
