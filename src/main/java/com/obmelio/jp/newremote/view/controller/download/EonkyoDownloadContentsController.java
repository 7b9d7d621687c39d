/*
 * Lists the contents ready for download and shows their total size and the device's free space,
 * with buttons to start or stop. Attaching registers this panel as a zone listener and starts the
 * shared ArtworkLoader; detaching stops the loader and unregisters. Each free-space or contents
 * change re-runs onReady. That method updates the free-space text, rebuilds every list row and a
 * new adapter from the model's groups, then sets label visibility and colours. Rows come from two
 * factory types: a non-selectable header per group and one non-recyclable cell per item, which
 * binds artwork through its own ArtworkRequest.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.library.ArtworkLoader;
import com.obmelio.jp.newremote.library.ArtworkRequest;
import com.obmelio.jp.newremote.library.ContentStatusManager;
import com.obmelio.jp.newremote.library.DownloadGroups;
import com.obmelio.jp.newremote.library.DownloadItem;
import com.obmelio.jp.newremote.view.HintController;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The list and host fields are package-visible so the listener classes built here can reach them.
 */
public class EonkyoDownloadContentsController extends InflatedPanel implements Zone.Listener
{
    /**
     * Flat row list in display order, with each group's header followed by its items; it is
     * replaced on every refresh.
     */
    List<ItemViewHolderFactory> rows;
    private TextView freespaceTitle;
    private TextView freespaceLabel;
    private TextView totalSizeLabel;
    ListView contentsList;
    Zone model;
    HintController viewRegistry;
    WeakReference<EonkyoDownloadPanel> hostRef;
    private WeakReference<Activity> activityRef;
    /**
     * Created once per controller and re-applied to the list on every refresh.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new ContentInfoLongClickListener(this);
    private View.OnTouchListener touchListener = new ListTouchListener2(this);
    private AbsListView.OnScrollListener scrollListener = new ListScrollListener2(this);


    EonkyoDownloadContentsController(Activity activity, EonkyoDownloadPanel parent, Zone model)
    {
        super(activity.getApplicationContext());
        this.activityRef = new WeakReference<>(activity);
        this.hostRef = new WeakReference<>(parent);
        this.model = model;
        this.viewRegistry = HintController.getInstance();
    }

    private void cancelDownloads() {
        List<DownloadGroups.DownloadGroup> list = this.model.getHost().getMultiroomControl().getContents().getGroups();

        for (int i = list.size() - 1; i >= 0; --i) {
            DownloadGroups.DownloadGroup item = (DownloadGroups.DownloadGroup)list.get(i);
            for (int j = item.getItems().size() - 1; j >= 0; --j) {
                ArtworkRequest albumArtLoader = new ArtworkRequest(((DownloadItem) item.getItems().get(j)).getArtworkUrl());
                albumArtLoader.addListener(null);
            }
        }
    }

    @Override
    protected void onAttached(View root)
    {
        // The listener is added before the loader starts, and onDetached undoes both steps.
        this.model.addListener(this);
        /* We ensured this loader is stopped when panel removed. */
        ArtworkLoader.getInstance().start();

        cancelDownloads();
    }



    @Override
    protected void onDetached(View root)
    {
        /*
         * Stop loading thumbnail images.
         */
        ArtworkLoader.getInstance().stop();
        this.model.removeListener(this);
    }

    @Override
    public View createView() {
        View root = this.inflateLayout(R.layout.layout_eonkyo_dl_exe_contents_list);

        this.contentsList = (ListView)root.findViewById(R.id.contents_list);
        this.freespaceTitle = (TextView)root.findViewById(R.id.freespace_title);
        this.freespaceLabel = (TextView)root.findViewById(R.id.freespace_label);
        this.totalSizeLabel = (TextView)root.findViewById(R.id.totalsize_label);

        View downLoadButton = root.findViewById(R.id.download_button);
        View shrinkButton = root.findViewById(R.id.reconfirm_button);

        downLoadButton.setOnClickListener(new StartDownloadClickListener(this));
        shrinkButton.setOnClickListener(new StopDownloadClickListener(this));

        // Updates its contents based on current model status
        this.onReady();

        return root;
    }

    private void updateFreeSpace() {
        // A null free space leaves the label untouched, and updateFreeSpaceColors then hides it.
        // Values below 100 show the fixed text "0.0GB": 50 gives "0.0GB", while 2048 goes through
        // formatSize.
        if(this.model.getHost().getMultiroomControl().getFreeSpace()==null){
            return;
        } else if(this.model.getHost().getMultiroomControl().getFreeSpace().intValue()<100){
            this.freespaceLabel.setText("0.0GB");
        } else {
            this.freespaceLabel.setText(ContentStatusManager.formatSize(this.model.getHost().getMultiroomControl().getFreeSpace().intValue()));
        }
    }

    private void updateFreeSpaceColors() {
        // With no free-space value, only the title is shown, in Text_010.
        if(this.model.getHost().getMultiroomControl().getFreeSpace()==null){
            this.freespaceTitle.setTextColor(ResourceUtils.getColor2(R.color.Text_010));
            this.freespaceTitle.setVisibility(View.VISIBLE);
            this.freespaceLabel.setVisibility(View.INVISIBLE);
            return;
        }else{
            this.freespaceTitle.setVisibility(View.VISIBLE);
            this.freespaceLabel.setVisibility(View.VISIBLE);
        }
        // Text_010 needs free space of at least 100 and at least the total size; otherwise both
        // labels use Text_068. For example, free 500 with total 800 gives Text_068.
        if(this.model.getHost().getMultiroomControl().getFreeSpace().intValue()>=100 &&
            this.model.getHost().getMultiroomControl().getFreeSpace().intValue()>=this.model.getHost().getMultiroomControl().getContents().getTotalSize()){
            this.freespaceTitle.setTextColor(ResourceUtils.getColor2(R.color.Text_010));
            this.freespaceLabel.setTextColor(ResourceUtils.getColor2(R.color.Text_010));
        }else{
            this.freespaceTitle.setTextColor(ResourceUtils.getColor2(R.color.Text_068));
            this.freespaceLabel.setTextColor(ResourceUtils.getColor2(R.color.Text_068));
        }
    }

    private void refreshContentsList() {
        this.totalSizeLabel.setText(ContentStatusManager.formatSize(model.getHost().getMultiroomControl().getContents().getTotalSize()));

        // Old rows get onDetach before they are dropped, so a row that holds resources can release
        // them.
        if (rows != null) {
            for (ItemViewHolderFactory row : rows) {
                row.onDetach();
            }
        }

        rows = new ArrayList<>();
        for (DownloadGroups.DownloadGroup group : model.getHost().getMultiroomControl().getContents().getGroups()) {
            // The header's two strings are the group's artist and album, which bind into
            // trnNoLabel and dateLabel.
            rows.add(new HeaderItem(group.getArtist(), group.getAlbum()));
            for (DownloadItem item : group.getItems()) {
                rows.add(new CellItem(item.getArtworkUrl(), item.getArtist(), item.getTrack(), item.getFileSize()));
            }
        }
        // A new adapter is built for each refresh rather than updating the old one.
        ControllerItemAdapter adapter = new ControllerItemAdapter(activityRef.get(), rows);
        contentsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The listeners are set again after each new adapter, using the same instances every time.
        contentsList.setOnItemLongClickListener(longClickListener);
        contentsList.setOnTouchListener(touchListener);
        contentsList.setOnScrollListener(this.scrollListener);
    }

    @Override
    public void onReady(Zone aThis) {

    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change)
    {
        switch (change) {
            // Free-space and contents changes both trigger the full onReady, which also rebuilds
            // the list.
            case EONKYO_FREESPACE:
            case EONKYO_CONTENTS:
                onReady();
                break;
            default:
                return;
        }
    }

    @Override
    public void onReady() {
        this.updateFreeSpace();
        this.refreshContentsList();
        this.updateFreeSpaceColors();
    }





    /**
     * View tag for a header row, holding its two label views.
     */
    private static class HeaderHolder extends ItemViewTag {
        TextView trnNoLabel;
        TextView dateLabel;
    }

    /**
     * Header row for one group, built from two strings; it is not selectable.
     */
    private static class HeaderItem extends ItemViewHolderFactory<HeaderHolder> {
        private final String trnNo;
        private final String date;

        HeaderItem(String trnNo, String date) {
            this.trnNo = trnNo;
            this.date = date;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.layout_eonkyo_dl_exe_contents_list_header_cell;
        }

        @Override
        protected HeaderHolder createHolder(View root) {
            HeaderHolder holder = new HeaderHolder();
            holder.trnNoLabel = (TextView) root.findViewById(R.id.trnno_label);
            holder.dateLabel = (TextView) root.findViewById(R.id.date_label);
            return holder;
        }

        @Override
        protected void bindHolder(HeaderHolder holder, View root) {
            holder.trnNoLabel.setText(trnNo);
            holder.dateLabel.setText(date);
        }

        @Override
        public void onDetach() {

        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }

    /**
     * The private constructor means only code inside the enclosing class creates these tags.
     */
    static class CellHolder extends ItemViewTag {
        ImageView albumArt;
        TextView artistLabel;
        TextView titleLabel;
        TextView sizeLabel;

        private CellHolder() {}
    }

    /**
     * One row per DownloadItem. Its ArtworkRequest is built once in the constructor from the
     * item's URL and reused on each bind.
     */
    static class CellItem extends ItemViewHolderFactory<CellHolder> {
        private final ArtworkRequest albumArtLoader;
        private final String artist;
        private final String title;
        private final Integer size;

        CellItem(String url, String artist, String title, Integer size) {
            this.albumArtLoader = new ArtworkRequest(url);
            this.artist = artist;
            this.title = title;
            this.size = size;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.layout_eonkyo_dl_exe_contents_list_cell;
        }

        @Override
        protected CellHolder createHolder(View root) {
            CellHolder holder = new CellHolder();
            holder.albumArt = (ImageView) root.findViewById(R.id.album_art);
            holder.artistLabel = (TextView) root.findViewById(R.id.artist_label);
            holder.titleLabel = (TextView) root.findViewById(R.id.title_label);
            holder.sizeLabel = (TextView) root.findViewById(R.id.size_label);
            return holder;
        }

        @Override
        protected void bindHolder(CellHolder tag, View root) {
            // Shows the drawable the request holds right now, then registers a callback for a
            // later load.
            tag.albumArt.setImageDrawable(albumArtLoader.getDrawable());

            // Updates the image once the artwork has been loaded.
            albumArtLoader.addListener(new ThumbnailLoadCallback(this, tag));

            tag.artistLabel.setText(artist);
            tag.titleLabel.setText(title);
            // A null size shows an empty label instead of a formatted size.
            tag.sizeLabel.setText(size != null ? ContentStatusManager.formatSize(size) : "");
        }

        @Override
        public void onDetach() {

        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        @Override
        public boolean isRecyclable() {
            // Rows are not recyclable, so each cell keeps its own view and artwork callback.
            return false;
        }

        public String getArtist() {
            return artist;
        }

        public String getTitle() {
            return title;
        }
    }
}
