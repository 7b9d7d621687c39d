/*
 * Base for the list screens. bindAdapter connects a ListView, its UpnpListAdapterBase, the search
 * field and the cancel key, and the touch, long-press and selection methods share two flags.
 * pendingScroll is set by showLabelPopup and makes isSelectionEnabled false, so the click that
 * ends a long press selects nothing. busy makes handleCellTouch consume a whole gesture that only
 * dealt with the focused search field. The data-source listener is added in onAttached and removed
 * in onDetached, and refreshData and refreshView redraw the adapter and recheck fast scroll.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.media.AlbumSectionIndex;
import com.obmelio.jp.newremote.media.ContainerListener;
import com.obmelio.jp.newremote.media.MenuTree.AlbumTracks;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.HintController;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * 一覧表示 (MediaDirectoryView, UpnpAlbumListView) の共通部分: 検索欄、セルの操作 (選択、長押しの名前表示、
 * タッチでキーボードを閉じる)、早送りスクロール。
 */
abstract class CellActionHandler extends UpnpSelectableView {
    /** 早送りスクロールを出す項目数 */
    private static final int FAST_SCROLL_COUNT = 30;

    final Zone device;
    AlbumTracks dataSource;
    UpnpListAdapterBase adapter;
    ListView listView;
    EditText searchField;
    /** 検索中だけ出すもの (検索の取り消しボタン) */
    View searchView;
    /** 検索していない時だけ出すもの (検索欄の見出し) */
    View contentView;
    /** 長押しで出す名前の表示 */
    HintController scrollTracker;
    /** 名前を表示した: 続くクリックでは選ばない */
    boolean pendingScroll;
    /**
     * Set when an ACTION_DOWN only handled a focused search field; every event of that gesture is
     * then consumed, and the lift clears the flag.
     */
    private boolean busy;
    /**
     * A single instance, so the add in onAttached and the remove in onDetached act on the same
     * listener.
     */
    private final ContainerListener dataListener = new DataChangeListener(this);

    CellActionHandler(Context context, Zone device, SelectionListener listener) {
        super(context, listener);
        this.device = device;
        this.scrollTracker = HintController.getInstance();
    }

    /**
     * Call this before the view is attached: onAttached registers the listener only on the source
     * present at that time, and this setter doesn't move the listener to a new source.
     */
    public void setDataSource(AlbumTracks source) {
        dataSource = source;
    }

    /**
     * 一覧にアダプタを付け、検索欄を結びつける (createViewの中で)
     */
    protected void bindAdapter(ListView list, UpnpListAdapterBase adapter) {
        // getView() must already return the inflated root, so this runs inside createView after
        // inflation.
        View root = getView();
        this.listView = list;
        this.adapter = adapter;
        searchField = (EditText) root.findViewById(R.id.search_edit_text);
        searchView = root.findViewById(R.id.cancel_button);
        contentView = root.findViewById(R.id.search_text);
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        searchField.setOnEditorActionListener(new SearchActionListener(this));
        searchView.setOnClickListener(new ButtonClickListener(this));
        // The cancel key starts hidden because no search is active when the list is first bound.
        searchView.setVisibility(View.GONE);

        restoreSelection();
        list.setAdapter(adapter);
        list.setOnScrollListener(new UpnpScrollListener(this));
        // Fast scroll is on only with 30 or more items and no search keyword.
        list.setFastScrollEnabled(adapter.canFastScroll());
        ExternalAppUtils.whenLaidOut(root, new ScrollRestoreListener(this));
    }

    @Override
    protected void onAttached(View view) {
        if (dataSource != null) {
            dataSource.addListener(dataListener);
        }
    }

    @Override
    protected void onDetached(View view) {
        if (dataSource != null) {
            dataSource.removeListener(dataListener);
        }
        // The name hint from a long press is dismissed here so it doesn't stay on screen after the
        // list is detached.
        scrollTracker.dismiss();
    }

    /** 一覧を表示したら、前の選択位置までスクロールする */
    protected abstract void scrollToSelection();

    /** アダプタを付ける前に、前の選択状態を戻す */
    protected void restoreSelection() {
        pendingScroll = false;
    }

    /** 検索をやめ、一覧全体を表示し直す */
    void refreshView() {
        // Clearing the field also reaches the SearchTextWatcher added in bindAdapter, because
        // EditText reports setText to its watchers.
        searchField.setText("");
        updateLayout();
        // notifyDataSetChanged also drops the adapter's cached section index; fast scroll is
        // rechecked because the item count or the keyword may have changed.
        adapter.notifyDataSetChanged();
        listView.setFastScrollEnabled(adapter.canFastScroll());
    }

    /** 一覧の内容が読み込まれた */
    void refreshData() {
        adapter.notifyDataSetChanged();
        listView.setFastScrollEnabled(adapter.canFastScroll());
    }

    boolean isSelectionEnabled() {
        // This stays false from a long press until the next ACTION_DOWN, or a cancel, clears
        // pendingScroll.
        return !pendingScroll;
    }

    /** セルが選ばれた */
    void onItemSelected(int position) {
        onItemClicked(position);
    }

    protected void onItemClicked(int position) {
        notifyItemClicked(position);
    }

    /** アルバムの曲が選ばれた */
    void onTrackSelected(AlbumTracks tracks, int position, int songIndex) {
        notifyItemSelected(tracks, position, songIndex);
    }

    /** 長押し: 名前を全部表示する */
    void showLabelPopup(View view, String title) {
        scrollTracker.showHint(view, title, HintController.HintType.ContentIInfo);
        // The flag is set after the hint is shown, so isSelectionEnabled rejects the click that
        // follows this long press.
        pendingScroll = true;
    }

    /**
     * セルのタッチ: 検索欄の入力中ならキーボードを閉じるだけにし、指を離したら名前の表示を消す
     */
    boolean handleCellTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // A new gesture clears both flags; if the search field has focus, the touch only calls
        // updateLayout and the whole gesture is consumed.
        if (action == MotionEvent.ACTION_DOWN) {
            busy = false;
            pendingScroll = false;
            if (searchField != null && searchField.hasFocus()) {
                updateLayout();
                busy = true;
                return true;
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lift and cancel both hide the hint, but only a cancel clears pendingScroll, so after
            // a lift the pending click stays suppressed until the next touch.
            scrollTracker.dismiss();
            if (action == MotionEvent.ACTION_CANCEL) {
                pendingScroll = false;
            }
        }
        // After a search-field ACTION_DOWN, moves and the lift are consumed too; a cancel is
        // consumed but leaves busy set until the next ACTION_DOWN resets it.
        if (busy) {
            if (action == MotionEvent.ACTION_UP) {
                busy = false;
            }
            return true;
        }
        // Returning false leaves the event to the list's normal handling.
        return false;
    }

    /**
     * 一覧のアダプタ: 検索キーワードと早送りスクロールの見出し
     */
    abstract static class UpnpListAdapterBase extends BaseAdapter implements SectionIndexer {
        private final Context context;
        final AlbumTracks albums;
        private String filter;
        /**
         * Section index cached between data changes; null means it is rebuilt on next use.
         */
        private AlbumSectionIndex sections;

        UpnpListAdapterBase(Context context, AlbumTracks albums) {
            this.context = context;
            this.albums = albums;
        }

        abstract View getView(LayoutInflater inflater, int position, View convertView);

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Bridges the framework call to the subclass form, inflating with this adapter's
            // context; parent is not passed on.
            return getView(LayoutInflater.from(context), position, convertView);
        }

        /**
         * 検索キーワードを設定する (空ならなし)
         * @return キーワードが変わったかどうか
         */
        boolean filter(String keyword) {
            // null and the empty string both mean no search: filter("") after filter(null) returns
            // false, filter("ab") then returns true, and a second filter("ab") returns false.
            String f = (keyword == null || keyword.length() == 0) ? null : keyword;
            if (f == null ? filter == null : f.equals(filter)) {
                return false;
            }
            filter = f;
            return true;
        }

        /** 検索キーワード、検索していなければ null */
        String currentFilter() {
            return filter;
        }

        boolean canFastScroll() {
            // For example, 29 items never fast-scroll; 30 items do, but not while a keyword is
            // set.
            return filter == null && albums.size() >= FAST_SCROLL_COUNT;
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            // The cache is dropped first, so the next getSections rebuilds the index from the
            // changed albums.
            sections = null;
            super.notifyDataSetChanged();
        }

        private AlbumSectionIndex sections() {
            if (sections == null) {
                // Built lazily from albums on the first use after a change.
                sections = albums.getSectionIndex();
            }
            return sections;
        }

        @Override
        public Object[] getSections() {
            return sections().getSections();
        }

        @Override
        public int getPositionForSection(int section) {
            return sections().getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            return sections().getSectionForPosition(position);
        }
    }
}
