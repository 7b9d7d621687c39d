/*
 * Builds a browsable tree of on-device music lists, from a fixed top menu down to track lists.
 * Each AlbumTracks node knows its type, parent, key and optional search keyword, and it loads its
 * items on demand. Callers open a node with load, activate or setExpanded and close it with
 * release or deactivate, and a per-node user count decides when the items are dropped. Queries run
 * on one background thread through LoadTask, and the result comes back to the main thread, where
 * loaded filters it by keyword, stores it and notifies listeners. The singleton created by init
 * holds the handler, the loader and the set of loaded nodes that MenuTree.load refreshes.
 */
package com.obmelio.jp.newremote.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 端末内の音楽のメニューツリー: トップメニュー (アーティスト、アルバム、曲、プレイリスト) から曲の一覧まで。
 * 一覧は使われている間 (load/activate から release/deactivate まで) だけ読み込まれている。
 */
public final class MenuTree {
    /** トップメニュー */
    public static final int TYPE_TOP = 0;
    /** アーティストの一覧 */
    public static final int TYPE_ARTISTS = 1;
    /** アルバムの一覧 */
    public static final int TYPE_ALBUMS = 2;
    /** アーティストのアルバムの一覧 */
    public static final int TYPE_ARTIST_ALBUMS = 3;
    /** プレイリストの一覧 */
    public static final int TYPE_PLAYLISTS = 4;
    /** 曲の一覧 (すべての曲、プレイリストの曲、曲の検索結果) */
    public static final int TYPE_TRACKS = 6;
    /** アルバムの曲の一覧 */
    public static final int TYPE_ALBUM_TRACKS = 7;
    /** アルバムの検索結果 */
    public static final int TYPE_ALBUM_RESULTS = 8;

    /** アルバムの一覧の表示: アーティスト名を出さない */
    public static final int MODE_ARTIST = 2;

    /**
     * Set only by init. Every AlbumTracks load, release and query reaches through it, so init must
     * run before any list is opened.
     */
    private static MenuTree instance;

    /**
     * LoadTask posts back through this main-looper handler, so loaded and the listener calls run
     * on the main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Has a single worker thread, so queries run one at a time in the order they were submitted.
     */
    final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Holds the nodes that currently have items. A node is added in loaded and removed when
     * release drops its last user, and MenuTree.load queues each of them for a fresh query.
     */
    private final HashSet<AlbumTracks> loaded = new HashSet<>();
    private final AlbumTracks topMenu;

    /**
     * メニューツリーの一覧: 項目、子の一覧、検索、再生リスト
     */
    public static final class AlbumTracks {
        private final int type;
        private final AlbumTracks parent;
        private final int key;
        private final String keyword;
        /**
         * Null until loaded. isEmpty, size and getItem treat null as not loaded yet.
         */
        private MediaLibrary.DefaultItemList items;
        /**
         * On a search node, indexes[i] is the position in the unfiltered list of result i. It is
         * null on other nodes and after release.
         */
        private int[] indexes;
        /**
         * Counts the load and setExpanded calls that have not yet been matched by release.
         */
        private int users;
        /**
         * True from scheduling a LoadTask until loaded runs, so repeated load calls queue only one
         * task.
         */
        private boolean loading;
        private final ArrayList<ContainerListener> listeners = new ArrayList<>();

        AlbumTracks(int type, AlbumTracks parent, int key, String keyword) {
            this.type = type;
            this.parent = parent;
            this.key = key;
            this.keyword = keyword;
        }

        public int getType() {
            return type;
        }

        public AlbumTracks getParent() {
            return parent;
        }

        /** アルバムの一覧の表示 (MODE_ARTIST: アーティストのアルバム) */
        public int getMode() {
            return type == TYPE_ARTIST_ALBUMS ? MODE_ARTIST : 0;
        }

        /** 曲の一覧 (項目を選ぶと再生する) かどうか */
        public boolean isLeaf() {
            return type == TYPE_TRACKS || type == TYPE_ALBUM_TRACKS;
        }

        /** まだ読み込まれていない (読み込み中) かどうか */
        public boolean isEmpty() {
            return items == null;
        }

        public int size() {
            return items != null ? items.getCount() : 0;
        }

        public MediaLibrary.MediaItem getItem(int index) {
            return items != null ? items.getItem(index) : null;
        }

        /** IDの項目の位置、なければ -1 */
        public int indexOfId(int id) {
            // Scans in order. Returns -1 while the list is not loaded, because size is then 0.
            for (int i = 0; i < size(); i++) {
                if (getItem(i).getId() == id) {
                    return i;
                }
            }
            return -1;
        }

        /** 検索結果の位置を、検索した一覧の位置にする */
        public int mapIndex(int index) {
            // Positions outside the array, and every position on a non-search node, pass through
            // unchanged.
            return indexes != null && index >= 0 && index < indexes.length ? indexes[index] : index;
        }

        /** 項目の子の一覧 (曲の一覧なら null) */
        public AlbumTracks getChild(int index) {
            MediaLibrary.MediaItem item = getItem(index);
            if (item == null) {
                return null;
            }
            switch (type) {
                case TYPE_TOP:
                    // Top items carry list types as their ids (see topItems), so the id itself
                    // becomes the child's type. For example, the Songs item (id 6) yields a
                    // TYPE_TRACKS node with key -1, which query reads as all tracks.
                    return new AlbumTracks(item.getId(), this, -1, null);
                case TYPE_ARTISTS:
                    // The artist id becomes the key, and query uses it as the ARTIST_ID filter.
                    return new AlbumTracks(TYPE_ARTIST_ALBUMS, this, item.getId(), null);
                case TYPE_PLAYLISTS:
                    // A playlist id becomes a non-negative key, which query reads as the
                    // playlist's tracks.
                    return new AlbumTracks(TYPE_TRACKS, this, item.getId(), null);
                case TYPE_ALBUMS:
                case TYPE_ARTIST_ALBUMS:
                case TYPE_ALBUM_RESULTS:
                    return getTracks(index);
                default:
                    // Track lists have no children.
                    return null;
            }
        }

        /** 名前にキーワードを含む項目の一覧 (位置は mapIndex でこの一覧の位置になる) */
        public AlbumTracks getChild(String query) {
            // Keeps this node's type and key. query later reads the unfiltered list through the
            // parent, and loaded then filters it by the keyword.
            return new AlbumTracks(type, this, key, query);
        }

        /** アルバムの一覧の位置のアルバムの曲 */
        public AlbumTracks getTracks(int position) {
            MediaLibrary.MediaItem album = getItem(position);
            // With no item at that position the key is -1, so the album filter asks for an
            // ALBUM_ID of -1.
            return new AlbumTracks(TYPE_ALBUM_TRACKS, this, album != null ? album.getId() : -1, null);
        }

        /** この一覧のアルバムのうち、名前にキーワードを含むもの */
        public AlbumTracks searchByAlbum(String query) {
            return new AlbumTracks(TYPE_ALBUM_RESULTS, this, key, query);
        }

        /** この一覧のアルバムの曲のうち、名前にキーワードを含むもの */
        public AlbumTracks searchByTrack(String query) {
            // Encodes an artist id as -id-2 so the key stays below -1 and cannot meet a playlist
            // id (0 or more) or the all-tracks key -1. For example, artist 5 gives key -7, and
            // query turns that back into 5. Outside an artist's albums the key is -1, so all
            // tracks are searched.
            return new AlbumTracks(TYPE_TRACKS, this, type == TYPE_ARTIST_ALBUMS ? -key - 2 : -1, query);
        }

        /** 再生する曲の一覧 */
        public SelectableList getSelectableList() {
            // Fills items synchronously on the calling thread straight from query(). It does not
            // touch users, loading or the loaded set, and it applies no keyword filter.
            if (items == null) {
                items = new MediaLibrary.DefaultItemList(query());
            }
            return new SelectableListAdapter(items);
        }

        /** 早送りスクロールの見出し (名前の頭文字) */
        public AlbumSectionIndex getSectionIndex() {
            // Adds a header only when the first letter differs from the previous item's. For
            // example, titles "apple", "Ant", "Bee" give "A" at 0 and "B" at 2. Null or empty
            // titles all get the letter "".
            ArrayList<SectionHeader> sections = new ArrayList<>();
            String last = null;
            for (int i = 0; i < size(); i++) {
                String title = getItem(i).getTitle();
                String letter = title != null && title.length() > 0
                        ? title.substring(0, 1).toUpperCase(Locale.getDefault()) : "";
                if (!letter.equals(last)) {
                    sections.add(new SectionHeader(letter, i));
                    last = letter;
                }
            }
            return new AlbumSectionIndex(sections);
        }

        public void addListener(ContainerListener listener) {
            // A listener that is already registered is not added again, so it is called once per
            // load.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(ContainerListener listener) {
            listeners.remove(listener);
        }

        /** 読み込む (読み込みは別スレッド、終わると listener に伝える) */
        public void load() {
            // Every call counts as a user, even when the items are already present or loading, and
            // each must be matched by a release.
            users++;
            if (items == null && !loading) {
                loading = true;
                instance.loader.execute(new LoadTask(this));
            }
        }

        /** 使い終わった: 使う者がいなくなったら内容を捨てる */
        public void release() {
            // Calls made at zero users are ignored. The last matching release drops items and
            // indexes, so the next load queries again.
            if (users > 0 && --users == 0) {
                items = null;
                indexes = null;
                instance.loaded.remove(this);
            }
        }

        /**
         * 開く: async なら load() と同じく別スレッドで、そうでなければその場で読み込む。release() で閉じる。
         */
        public void setExpanded(boolean async) {
            // When items are already present, load only counts the user. Otherwise the non-async
            // path queries on the calling thread and passes the result straight to loaded.
            if (async || items != null) {
                load();
            } else {
                users++;
                loaded(query());
            }
        }

        /** ナビゲーターのスタックに入った */
        public void activate() {
            load();
        }

        /** ナビゲーターのスタックから出た */
        public void deactivate() {
            release();
        }

        /** 読み込んだ内容を持つ (使う者がいれば) */
        final void loaded(ArrayList<MediaLibrary.MediaItem> list) {
            loading = false;
            // If every user released while the query ran, the result is discarded and items stay
            // null. loading is already cleared, so a later load can start a new query.
            if (users == 0) {
                return;
            }
            if (keyword != null) {
                // Sized for the full list, and only the first found.size() entries are filled. For
                // example, titles "Abc", "Xyz", "abd" with keyword "AB" keep items 0 and 2, so
                // indexes starts with 0, 2 and mapIndex(1) gives 2.
                indexes = new int[list.size()];
                ArrayList<MediaLibrary.MediaItem> found = new ArrayList<>();
                String k = keyword.toLowerCase(Locale.getDefault());
                for (int i = 0; i < list.size(); i++) {
                    String title = list.get(i).getTitle();
                    if (title != null && title.toLowerCase(Locale.getDefault()).contains(k)) {
                        indexes[found.size()] = i;
                        found.add(list.get(i));
                    }
                }
                list = found;
            }
            items = new MediaLibrary.DefaultItemList(list);
            instance.loaded.add(this);
            // Iterates over a copy, so a listener may add or remove listeners from inside
            // onTracksChanged.
            for (ContainerListener listener : new ArrayList<>(listeners)) {
                listener.onTracksChanged(this);
            }
        }

        /** 一覧の内容を MediaStore から読む (検索ならその元の一覧) */
        final ArrayList<MediaLibrary.MediaItem> query() {
            MediaLibrary library = MediaLibrary.getInstance();
            // A search node, other than a track search, queries its parent's type because it
            // filters the parent's list. Track searches keep TYPE_TRACKS and pick their source by
            // key.
            switch (keyword != null && type != TYPE_TRACKS ? parent.type : type) {
                case TYPE_TOP:
                    return instance.topItems();
                case TYPE_ARTISTS:
                    return library.queryArtists(null, null);
                case TYPE_ALBUMS:
                    return library.queryAlbums(null, null);
                case TYPE_ARTIST_ALBUMS:
                    // A search node takes the artist id from its parent's key.
                    return library.queryAlbums(MediaStore.Audio.Media.ARTIST_ID + " = ?",
                            new String[] {Integer.toString(keyword != null ? parent.key : key)});
                case TYPE_PLAYLISTS:
                    return library.queryPlaylists(null, null);
                case TYPE_ALBUM_TRACKS:
                    return library.queryTracks(MediaStore.Audio.Media.ALBUM_ID + " = ?",
                            new String[] {Integer.toString(key)}, MediaStore.Audio.Media.TRACK);
                default:
                    // The key picks the track source: 0 or more is a playlist id, below -1 is an
                    // artist id encoded by searchByTrack, and -1 means all tracks.
                    if (key >= 0) {
                        return library.queryPlaylistTracks(key);
                    } else if (key < -1) {
                        return library.queryTracks(MediaStore.Audio.Media.ARTIST_ID + " = ?",
                                new String[] {Integer.toString(-key - 2)}, null);
                    }
                    return library.queryTracks(null, null, null);
            }
        }
    }

    /**
     * 一覧を読み込み、メインスレッドで渡す
     */
    static final class LoadTask implements Runnable {
        final AlbumTracks list;
        ArrayList<MediaLibrary.MediaItem> result;

        LoadTask(AlbumTracks list) {
            this.list = list;
        }

        @Override
        public void run() {
            // One task runs twice. On the loader thread result is null, so it queries and posts
            // itself; on the main thread it hands the result to loaded.
            if (result == null) {
                result = list.query();
                instance.handler.post(this);
            } else {
                list.loaded(result);
            }
        }
    }

    private MenuTree() {
        // The top node has no parent and key -1, and its items come from topItems.
        topMenu = new AlbumTracks(TYPE_TOP, null, -1, null);
    }

    /** アプリの起動時に */
    public static void init(Context context) {
        MediaLibrary.init(context);
        instance = new MenuTree();
    }

    public static MenuTree getInstance() {
        return instance;
    }

    public AlbumTracks getTopMenu() {
        return topMenu;
    }

    /** 読み込みを始める (読み込み済みの一覧は読み直す) */
    public void load() {
        MediaLibrary.getInstance().start();
        // Starts the library, then queues a fresh LoadTask for each loaded list that is not
        // already loading. Its listeners are notified again when the new result arrives.
        for (AlbumTracks list : new ArrayList<>(loaded)) {
            if (!list.loading) {
                list.loading = true;
                loader.execute(new LoadTask(list));
            }
        }
    }

    /** アルバムアートの読み込みを止める */
    public void release() {
        MediaLibrary.getInstance().stop();
    }

    private ArrayList<MediaLibrary.MediaItem> topItems() {
        ArrayList<MediaLibrary.MediaItem> items = new ArrayList<>();
        // Each id equals the list type its entry opens, and getChild uses that id directly as the
        // child's type.
        items.add(new MediaLibrary.MediaItem(TYPE_ARTISTS, ResourceUtils.getStringById(R.string.upnpMenuArtists)));
        items.add(new MediaLibrary.MediaItem(TYPE_ALBUMS, ResourceUtils.getStringById(R.string.upnpMenuAlbums)));
        items.add(new MediaLibrary.MediaItem(TYPE_TRACKS, ResourceUtils.getStringById(R.string.upnpMenuSongs)));
        items.add(new MediaLibrary.MediaItem(TYPE_PLAYLISTS, ResourceUtils.getStringById(R.string.upnpMenuPlaylists)));
        return items;
    }
}
