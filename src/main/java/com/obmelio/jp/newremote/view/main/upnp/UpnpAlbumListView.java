/*
 * Album list panel with inline search. Without a filter, the adapter shows one UpnpAlbumCell per
 * album of the data source. With a filter, it lists album matches and track matches from two
 * search lists, each under a header row, with a no-result row when a list is not empty yet has
 * size 0. Clicks on search rows are mapped back through getIds() to album and track ids: an album
 * row toggles that album's selection and scrolls to it, and a track row is reported through
 * notifyItemSelected. selectedIds and the scroll target are shared by restoreSelection() and
 * scrollToSelection().
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.media.MediaLibrary.AlbumInfo;
import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;
import com.obmelio.jp.newremote.media.ContainerListener;
import com.obmelio.jp.newremote.media.MediaLibrary.MediaItem;
import com.obmelio.jp.newremote.media.MediaLibrary.TrackItem;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.HashSet;

final class UpnpAlbumListView extends CellActionHandler {
    /**
     * Holds the data source indexes of selected albums; album clicks in search mode toggle it, and
     * restoreSelection() seeds it from selectedIndex.
     */
    private HashSet<Integer> selectedIds = new HashSet<Integer>();
    /**
     * selectedIndex is -1 when no row is targeted; cellWidth is the value from setScrollTarget
     * that scrollToSelection() multiplies by 40 dp.
     */
    private int selectedIndex = -1, cellWidth;
    /**
     * Set in createView(); it is false only when the data source's getMode() returns 2.
     */
    private boolean showAlbumHeader;

    UpnpAlbumListView(Context context, Zone device, SelectionListener config) {
        super(context, device, config);
    }

    /**
     * Converts dp to pixels with the display density and truncates the result: 40 dp at density
     * 2.0 gives 80 px.
     */
    private int dpToPx(int dp, DisplayMetrics metrics) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Records the row to select and scroll to; restoreSelection() and scrollToSelection() read
     * both values later.
     */
    void setScrollTarget(int autoSelect, int rowHeight) {
        selectedIndex = autoSelect;
        cellWidth = rowHeight;
    }

    /**
     * Only replaces the reference; createView() calls dataSource.getMode(), so a source must be
     * set before the view is created.
     */
    @Override
    public void setDataSource(AlbumTracks source) {
        dataSource = source;
    }

    boolean isSelected(Integer position) {
        return selectedIds.contains(position);
    }

    /**
     * Returns the new state: true when the position was just added, false when it was removed.
     */
    boolean toggleSelected(Integer position) {
        if (!selectedIds.contains(position)) {
            selectedIds.add(position);
            return true;
        }
        else {
            selectedIds.remove(position);
            return false;
        }
    }

    /**
     * Outside search mode, clicks pass to the listener unchanged. In search mode, header and
     * no-result rows yield album id -1 and are ignored, as is an album id that the data source
     * cannot find.
     */
    @Override
    protected void notifyItemClicked(int position) {
        UpnpAlbumAdapter adapter = (UpnpAlbumAdapter)this.adapter;
        if (adapter.currentFilter() == null) {
            super.notifyItemClicked(position);
            return;
        }
        int[] indexes = adapter.getIds(position);
        if (indexes[0] == -1) {
            return;
        }
        int rootIndex = this.dataSource.indexOfId(indexes[0]);
        if (rootIndex == -1) {
            return;
        }
        if (indexes[1] == -1) {
            toggleSelected(rootIndex);
            refreshView();
            // Header views come before the data rows, so the list position is rootIndex plus their
            // count; with one header, album 5 sits at position 6.
            listView.setSelectionFromTop(rootIndex + listView.getHeaderViewsCount(), 0);
            return;
        }

        // The tracks obtained here are released after use, the same ownership rule filter()
        // follows for its search lists.
        AlbumTracks item = this.dataSource.getTracks(rootIndex);
        if (item != null) {
            // Collapses the album before looking up the track's index within it.
            item.setExpanded(false);
            int subIndex = item.indexOfId(indexes[1]);
            if (subIndex != -1) {
                this.notifyItemSelected(item, rootIndex, subIndex);
            }
            item.release();
        }
    }

    @Override
    public View createView() {
        View inflated = inflateLayout(R.layout.layout_upnp_album_list);

        ListView mainList = inflated.findViewById(R.id.content_list);
        // Must be set before bindAdapter, which creates the adapter that the album cells are built
        // from.
        showAlbumHeader = (dataSource.getMode() != 2);
        bindAdapter(mainList, new UpnpAlbumAdapter(this, dataSource));

        return inflated;
    }

    @Override
    protected void restoreSelection() {
        super.restoreSelection();
        if (this.selectedIndex != -1) {
            MediaItem song = dataSource.getItem(selectedIndex);
            selectedIds.add(selectedIndex);
        }
    }

    /**
     * Targets the row at the header count plus selectedIndex and does nothing when that sum is 0.
     * With a target, the row's offset is estimated as cellWidth*40+50 dp, and if that plus a 40 dp
     * panel reaches the view height, scrollOffset centres it. For example, cellWidth 10 at density
     * 2 gives 900 px; adding 80 px reaches an 800 px height, so scrollOffset is 900-400=500 and
     * the row is placed at (int)(2-500) = -498 px from the top.
     */
    @Override
    protected void scrollToSelection() {
        int headerCount = this.listView.getHeaderViewsCount();
        if (this.selectedIndex != -1) {
            headerCount += this.selectedIndex;
        }
        if (headerCount > 0) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int scrollOffset = 0;
            if (this.selectedIndex != -1) {
                int targetOffset = dpToPx(this.cellWidth * 40 + 50, metrics);
                int panel = dpToPx(40, metrics);
                if (targetOffset + panel >= getView().getHeight()) {
                    scrollOffset = targetOffset - getView().getHeight() / 2;
                }
            }
            this.listView.setSelectionFromTop(headerCount, (int)(metrics.density - scrollOffset));
        }
    }

    boolean isAlbumHeaderShown() {
        return showAlbumHeader;
    }

    /**
     * Adapter with two modes chosen by currentFilter(): null means one row per album in albums,
     * and otherwise rows follow the search layout built from primaryList (album matches) and
     * secondaryList (track matches).
     */
    protected static class UpnpAlbumAdapter extends CellActionHandler.UpnpListAdapterBase {
        private UpnpAlbumListView owner;
        /**
         * Both lists are null outside search mode; filter() replaces them and releases the old
         * ones.
         */
        AlbumTracks primaryList = null, secondaryList = null;
        private ContainerListener listener = new SongListChangeListener(this);

        UpnpAlbumAdapter(UpnpAlbumListView owner, AlbumTracks data) {
            super(owner.getContext(), data);
            this.owner = owner;
        }

        // Maps a list position in search mode to a row type and its index within the matching result list.
        private AdapterRow buildRow(int position) {
            AdapterRow row = new AdapterRow();
            int tempIndex = position;
            if (primaryList != null) {
                // Position 0 is the album header whenever an album list exists.
                if (tempIndex == 0) {
                    row.type = AdapterRow.TYPE_ALBUM_HEADER;
                    row.index = 0;
                    return row;
                }
                tempIndex --;
                // When isEmpty() is true, the album section is only its header, matching
                // getCount().
                if (!primaryList.isEmpty()) {
                    if (primaryList.size() == 0) {
                        if (tempIndex == 0) {
                            row.type = AdapterRow.TYPE_NO_RESULT;
                            row.index = 0;
                            return row;
                        }
                        tempIndex --;
                    }
                    else {
                        if (tempIndex < primaryList.size()) {
                            row.type = AdapterRow.TYPE_ALBUM_RESULT;
                            row.index = tempIndex;
                            return row;
                        }
                        // With 3 album matches, positions 1 to 3 map to indexes 0 to 2, and
                        // position 4 leaves tempIndex 0, which becomes the track header.
                        tempIndex -= primaryList.size();
                    }
                }
            }

            if (secondaryList != null) {
                if (tempIndex == 0) {
                    row.type = AdapterRow.TYPE_SONG_HEADER;
                    row.index = 0;
                    return row;
                }
                tempIndex --;
                if ((row.type == 0) && !secondaryList.isEmpty()) {
                    if (secondaryList.size() == 0) {
                        if (tempIndex == 0) {
                            row.type = AdapterRow.TYPE_NO_RESULT;
                            row.index = 0;
                            return row;
                        }
                    }
                    else if (tempIndex < secondaryList.size()) {
                        row.type = AdapterRow.TYPE_SONG_RESULT;
                        row.index = tempIndex;
                        return row;
                    }
                }
            }
            // Positions past both sections return null, which callers treat as no row.
            return null;
        }

        /**
         * In search mode, rows come from buildRow(); otherwise the position indexes albums
         * directly.
         */
        @Override
        View getView(LayoutInflater inflater, int position, View convertView) {
            if (this.currentFilter() != null) {
                return getContentView(inflater, position, convertView);
            }
            return getAlbumView(inflater, position, convertView);
        }

        @Override
        boolean filter(String keyword) {
            // Acts only when the base filter() returns true. The old search lists are detached and
            // released before new ones are made, so their callbacks stop reaching this adapter.
            if (super.filter(keyword)) {
                boolean hasChange = false;
                if (this.primaryList != null) {
                    this.primaryList.removeListener(this.listener);
                    this.primaryList.release();
                    this.primaryList = null;
                    hasChange = true;
                }
                if (this.secondaryList != null) {
                    this.secondaryList.removeListener(this.listener);
                    this.secondaryList.release();
                    this.secondaryList = null;
                    hasChange = true;
                }

                if (this.currentFilter() != null) {
                    // Listeners are attached before load(), so change notifications raised by
                    // loading reach this adapter.
                    this.primaryList = this.albums.searchByAlbum(keyword);
                    this.primaryList.addListener(this.listener);
                    this.secondaryList = this.albums.searchByTrack(keyword);
                    this.secondaryList.addListener(this.listener);

                    this.primaryList.load();
                    this.secondaryList.load();
                    hasChange = true;
                }

                if (hasChange) {
                    this.notifyDataSetChanged();
                }
                // Returns true whenever the base accepted the keyword, even if no list changed and
                // no refresh was sent.
                return true;
            }
            return false;
        }

        /**
         * Translates a search row into {album id, track id}: album rows give {id, -1}, track rows
         * give {album id, track id}, and headers, no-result rows, missing items or non-search mode
         * give {-1, -1}.
         */
        int[] getIds(int position) {
            int[] indexes = new int[]{-1, -1};
            if (this.currentFilter() != null) {
                AdapterRow row = buildRow(position);
                if (row != null) {
                    if (row.type == AdapterRow.TYPE_ALBUM_RESULT) {
                        MediaItem item = primaryList.getItem(row.index);
                        if (item != null) {
                            indexes[0] = item.getId();
                            indexes[1] = -1;
                        }
                    }
                    else if (row.type == AdapterRow.TYPE_SONG_RESULT) {
                        TrackItem item = (TrackItem)secondaryList.getItem(row.index);
                        if (item != null) {
                            indexes[0] = item.getAlbumId();
                            indexes[1] = item.getId();
                        }
                    }
                }
            }
            return indexes;
        }

        /**
         * False makes ListView consult isEnabled() for each row, which disables the header rows in
         * search mode.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Reuses convertView only when it is an album cell; a recycled search row is replaced by a
         * freshly inflated UpnpAlbumCell.
         */
        View getAlbumView(LayoutInflater inflater, int position, View convertView) {
            AlbumInfo item = (AlbumInfo)this.albums.getItem(position);
            UpnpAlbumCell cell = null;
            if (!(convertView instanceof UpnpAlbumCell)) {
                cell = (UpnpAlbumCell)inflater.inflate(R.layout.layout_upnp_album_cell, null);
            }
            else {
                cell = (UpnpAlbumCell)convertView;
            }

            cell.bind(owner, this.albums, position, item);
            return cell;
        }

        /**
         * The tag on each view stores its row type, so a recycled view is reused only for the same
         * type and a header view is never bound as a result cell. Album and track results share
         * the search result cell layout.
         */
        View getContentView(LayoutInflater inflater, int position, View convertView) {
            AdapterRow row = buildRow(position);
            if (row == null) {
                return null;
            }

            if ((convertView == null) || (convertView.getTag() == null) ||
                    ((int)convertView.getTag()) != row.type) {
                int layoutId = R.layout.layout_upnp_search_result_cell;
                switch (row.type) {
                    case AdapterRow.TYPE_ALBUM_HEADER:
                        layoutId = R.layout.layout_upnp_search_album_header;
                        break;
                    case AdapterRow.TYPE_SONG_HEADER:
                        layoutId = R.layout.layout_upnp_search_content_header;
                        break;
                    case AdapterRow.TYPE_NO_RESULT:
                        layoutId = R.layout.layout_upnp_search_no_result_cell;
                        break;
                    case AdapterRow.TYPE_ALBUM_RESULT:
                    case AdapterRow.TYPE_SONG_RESULT:
                        break;
                    default:
                        // An unknown row type yields no view.
                        return null;
                }

                convertView = inflater.inflate(layoutId, null);
            }
            convertView.setTag(row.type);
            switch (row.type) {
                case AdapterRow.TYPE_ALBUM_HEADER:
                    ((NonSelectableCell)convertView).bind(owner);
                    break;
                case AdapterRow.TYPE_ALBUM_RESULT:
                    ((MediaItemCell)convertView).bind(owner, position, primaryList.getItem(row.index));
                    break;
                case AdapterRow.TYPE_SONG_HEADER:
                    ((NonSelectableCell)convertView).bind(owner);
                    break;
                case AdapterRow.TYPE_SONG_RESULT:
                    ((MediaItemCell)convertView).bind(owner, position, secondaryList.getItem(row.index));
                    break;
                case AdapterRow.TYPE_NO_RESULT:
                    ((NonSelectableCell)convertView).bind(owner);
                    break;
            }
            return convertView;
        }

        /**
         * Counts each search-mode section as its header alone when isEmpty() is true, a header
         * plus a no-result row when size() is 0, and otherwise a header plus size(). For example,
         * 3 album and 2 track matches give 4 + 3 = 7 rows, the same positions buildRow() maps.
         */
        @Override
        public int getCount() {
            if (this.currentFilter() != null) {
                int total = 0;
                if (this.primaryList != null) {
                    if (this.primaryList.isEmpty()) {
                        total ++;
                    }
                    else if (this.primaryList.size() == 0) {
                        total += 2;
                    }
                    else {
                        total += this.primaryList.size() + 1;
                    }
                }

                if (this.secondaryList != null) {
                    total ++;
                    if (!this.secondaryList.isEmpty()) {
                        if (this.secondaryList.size() == 0) {
                            total ++;
                        }
                        else {
                            total += this.secondaryList.size();
                        }
                    }
                }
                return total;
            }
            return this.albums.size();
        }

        /**
         * In search mode, only result and no-result rows accept clicks, and headers and unmapped
         * positions are disabled; outside search mode every album row is enabled.
         */
        @Override
        public boolean isEnabled(int position) {
            if (super.currentFilter() != null) {
                boolean enabled = false;
                AdapterRow row = buildRow(position);
                if (row != null) {
                    switch (row.type) {
                        case AdapterRow.TYPE_ALBUM_RESULT:
                        case AdapterRow.TYPE_SONG_RESULT:
                        case AdapterRow.TYPE_NO_RESULT:
                            enabled = true;
                            break;
                    }
                }
                return enabled;
            }
            return true;
        }

        /**
         * One decoded search position: type is one of the constants below and stays 0 until set,
         * and index is the offset within primaryList or secondaryList, with header and no-result
         * rows using index 0.
         */
        class AdapterRow {
            public static final int TYPE_ALBUM_HEADER = 1;
            public static final int TYPE_ALBUM_RESULT = 2;
            public static final int TYPE_SONG_HEADER = 3;
            public static final int TYPE_SONG_RESULT = 4;
            public static final int TYPE_NO_RESULT = 5;
            public int type, index;
        }
    }
}
