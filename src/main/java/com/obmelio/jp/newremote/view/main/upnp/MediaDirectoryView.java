/*
 * Shows one level of the media menu as a list that can be narrowed by a search query. createView
 * picks a subtitle mode from the data source's type and binds a MediaDirectoryAdapter. The adapter
 * shows either the full list or, while a filter is set, a child list loaded for the query.
 * mapPosition turns positions in that child list back into full-list indices before a click
 * reaches the base handler. The fragment may set a scroll offset, which scrollToSelection uses to
 * place the list.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;
import com.obmelio.jp.newremote.media.MediaLibrary.MediaItem;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * Directory View
 */
public class MediaDirectoryView extends CellActionHandler {
    /**
     * Row index, counted after any header rows, that scrollToSelection brings near the top; zero
     * with no headers means no scroll.
     */
    private int scrollOffset;
    MediaDirectoryView(Context context, Zone deviceManager, UpnpRendererFragment owner) {
        super(context, deviceManager, owner);
    }

    @Override
    protected void onItemClicked(int position) {
        // While a filter is active the clicked row indexes the search results, so it is first
        // mapped to its index in the full list.
        position = ((MediaDirectoryAdapter) adapter).mapPosition(position);
        super.onItemClicked(position);
    }

    @Override
    public View createView() {
        View rootView = inflateLayout(R.layout.layout_upnp_media_directory);

        ListView listView = (ListView) rootView.findViewById(R.id.content_list);

        /* 表示モードを決定 (0, 1, 3)
         */
        int listType = dataSource.getType();
        // Example: a type 6 list whose parent is type 3 gives mode 1, any other type 6 list gives
        // mode 3, and a list of any other type gives mode 0; the mode reaches each cell's
        // updateSubtitle.
        if (listType == 6) {
            AlbumTracks parent = dataSource.getParent();
            if (parent.getType() == 3) {
                listType = 1;
            } else {
                listType = 3;
            }
        } else {
            listType = 0;
        }

        MediaDirectoryAdapter adapter = new MediaDirectoryAdapter(this, dataSource, listType);
        bindAdapter(listView, adapter);

        return rootView;
    }

    void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    @Override
    protected void scrollToSelection() {
        // Example: one header and an offset of 4 select position 5 and place it about one dp below
        // the top (density 2.75 truncates to 2 px).
        int offset = listView.getHeaderViewsCount() + scrollOffset;
        if (offset > 0) {
            float deviceDensity = getContext().getResources().getDisplayMetrics().density;
            listView.setSelectionFromTop(offset, (int) deviceDensity);
        }
    }

    final static class MediaDirectoryAdapter extends CellActionHandler.UpnpListAdapterBase {
        /**
         * Null while no filter is set; otherwise the child list for the current query, which this
         * adapter releases when the query changes.
         */
        AlbumTracks mediaList = null;
        private MediaListChangeListener mediaListListener = new MediaListChangeListener(this);

        private int viewMode;

        /** インスタンスを初期化する。
         */
        MediaDirectoryAdapter(MediaDirectoryView owner, AlbumTracks rootList, int viewMode) {
            super(owner.getContext(), rootList);
            this.owner = owner;
            this.viewMode = viewMode;
        }

        private MediaDirectoryView owner;

        @Override
        protected View getView(LayoutInflater inflater, int position, View convertView) {

            /* "No search results" セルを表示
             */
            if(hasNoResults()) {
                    return createNoResultCell(inflater, position, convertView);
            }
            /* MediaItemCellを表示
             */
            return createMediaCell(inflater, position, convertView);
        }

        /**
         * The layout follows the shown list's type: 6 or 7 gives a song cell, 0 a root cell, any
         * other type a media cell; a recycled MediaItemCell is rebound as it is.
         */
        private View createMediaCell(LayoutInflater inflater, int position, View convertView) {
            MediaItem item = currentList().getItem(position);

            /* Viewを生成
             */
            int mediaType = currentList().getType();
            final int layoutId;

            if (mediaType == 6 || mediaType == 7) {
                layoutId = R.layout.layout_upnp_song_cell;
            } else if (mediaType == 0) {
                layoutId = R.layout.layout_upnp_root_cell;
            } else {
                layoutId = R.layout.layout_upnp_media_cell;
            }

            MediaItemCell itemCell;
            if (convertView instanceof MediaItemCell) {
                itemCell = (MediaItemCell) convertView;
            } else {
                itemCell = (MediaItemCell) inflater.inflate(layoutId, null);
            }

            itemCell.bind(owner, position, item);
            itemCell.updateSubtitle(item, viewMode);

            return itemCell;
        }

        private View createNoResultCell(LayoutInflater inflater, int position, View convertView) {
            NonSelectableCell noResultCell = (NonSelectableCell) inflater.inflate(R.layout.layout_upnp_no_result_cell, null);

            noResultCell.bind(owner);

            return noResultCell;
        }

        private boolean hasNoResults() {
            // True only when a filter is set and its list reports isEmpty() false with no items,
            // the case where getCount returns 1 for this single cell.
            if (currentFilter() != null) {
                if (mediaList != null &&
                        !mediaList.isEmpty() && mediaList.size() == 0) {
                    return true;
                }
            }
            return false;
        }

        int mapPosition(int index) {
            /* SearchResultsインデックスのマッピング
             */
            if (mediaList != null) {
                index = mediaList.mapIndex(index);
            }

            return index;
        }

        @Override
        public boolean filter(String query) {
            // Work is done only when the base filter returns true; the old result list is detached
            // and released first so its later changes no longer reach this adapter.
            if (super.filter(query)) {
                boolean contentChanged = false;
                if (mediaList != null) {
                    mediaList.removeListener(mediaListListener);
                    mediaList.release();
                    mediaList = null;
                    contentChanged = true;
                }

                if (currentFilter() != null) {
                    mediaList = albums.getChild(query);
                    // The listener is attached before load() so that changes reported while
                    // loading refresh the rows.
                    mediaList.addListener(mediaListListener);
                    mediaList.load();
                    contentChanged = true;
                }

                if (contentChanged) {
                    notifyDataSetChanged();
                }

                return true;
            } else {
                return false;
            }
        }

        /**
         * Every row lookup goes through here, so cells come from the search results while a filter
         * is set and from the full list otherwise.
         */
        AlbumTracks currentList() {
            return mediaList != null ? mediaList : albums;
        }

        @Override
        public int getCount() {
            if (mediaList != null) {
                if (!mediaList.isEmpty()) {
                    // Example: a filtered list not flagged empty with 0 items gives 1 row for the
                    // no-result cell, with 12 items 12 rows; a list flagged empty gives 0 rows.
                    return mediaList.size() == 0 ? 1 : mediaList.size();
                } else {
                    return 0;
                }
            } else {
                return albums.size();
            }
        }
    }
}
