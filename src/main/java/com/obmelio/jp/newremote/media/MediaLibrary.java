/*
 * Reads the device's music from MediaStore through a ContentResolver. Track queries are always
 * limited to IS_MUSIC rows. Albums are built by grouping tracks by album ID, and artists by
 * distinct artist ID; both lists are sorted by title ignoring case. Playlists and their members
 * are read in play order. A static instance set by init serves lookups such as findTrack. Items
 * with an art ID request album art lazily from artCache.
 */
package com.obmelio.jp.newremote.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 端末内の音楽ライブラリ (MediaStore): 曲、アルバム、アーティスト、プレイリストの一覧を読み出す。
 */
public final class MediaLibrary {
    /**
     * Null until init runs; addArtCallback checks this before asking for art.
     */
    private static MediaLibrary instance;

    private final ContentResolver resolver;
    final AlbumArtCache artCache;

    /**
     * TrackItem reads these columns by index, so this order must stay in step with its
     * constructor. Column 3 (ARTIST_ID) is not read there.
     */
    private static final String[] TRACK_COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.MIME_TYPE
    };
    private static final String MUSIC = MediaStore.Audio.Media.IS_MUSIC + " != 0";

    /**
     * 一覧の項目 (メニュー、アーティスト、プレイリスト)
     */
    public static class MediaItem {
        final int id;
        final String title;
        /**
         * Created on the first addArtCallback with a valid art ID and reused after that.
         */
        private ArtRequest art;

        MediaItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /** アルバムアートのID、なければ -1 */
        int getArtId() {
            // Plain items have no art, so addArtCallback does nothing for them.
            return -1;
        }

        /** アルバムアートを読み込み、読めたらcallbackに渡す */
        public void addArtCallback(ArtCallback callback) {
            // Without an instance no request is made, and a later call tries again.
            if (art == null && getArtId() >= 0 && instance != null) {
                art = instance.artCache.requestForAlbumId(getArtId());
            }
            if (art != null) {
                art.request(callback);
            }
        }

        public void removeArtCallback(ArtCallback callback) {
            if (art != null) {
                art.removeCallback(callback);
            }
        }
    }

    /**
     * アルバム
     */
    public static class AlbumInfo extends MediaItem {
        private final String artist;

        AlbumInfo(int id, String title, String artist) {
            super(id, title);
            this.artist = artist;
        }

        public String getSubtitle() {
            return artist;
        }

        @Override
        int getArtId() {
            // An album's own ID is its art ID.
            return id;
        }
    }

    /**
     * 曲
     */
    public static class TrackItem extends MediaItem {
        private final String artist;
        private final String album;
        private final int albumId;
        private final int trackNumber;
        private final int duration;
        private final String path;
        private final String mimeType;

        /**
         * Columns are read by position: 0 id, 1 title, 2 artist, 4 album, 5 album ID, 6 track, 7
         * duration, 8 file path, 9 MIME type.
         */
        TrackItem(Cursor c) {
            super(c.getInt(0), c.getString(1));
            artist = c.getString(2);
            album = c.getString(4);
            albumId = c.getInt(5);
            // MediaStore stores the disc number in the thousands place of TRACK. Example: 2005
            // becomes track 5.
            trackNumber = c.getInt(6) % 1000;
            duration = c.getInt(7);
            path = c.getString(8);
            mimeType = c.getString(9);
        }

        public String getArtist() {
            return artist;
        }

        public String getAlbum() {
            return album;
        }

        public int getAlbumId() {
            return albumId;
        }

        public int getTrackNumber() {
            return trackNumber;
        }

        /** 曲の長さ (秒) */
        public int getDuration() {
            // DURATION is in milliseconds and the division truncates. Example: 215999 gives 215
            // seconds.
            return duration / 1000;
        }

        /** 曲の長さ ("m:ss") */
        public String getDurationText() {
            int sec = getDuration();
            return String.format(Locale.getDefault(), "%d:%02d", sec / 60, sec % 60);
        }

        /** 曲のファイル */
        public String getPath() {
            return path;
        }

        public String getMimeType() {
            return mimeType != null ? mimeType : "audio/mpeg";
        }

        @Override
        int getArtId() {
            return albumId;
        }
    }

    /**
     * 項目の一覧
     */
    public interface ItemList {
        int getCount();

        MediaItem getItem(int index);
    }

    /**
     * 読み込み済みの項目の一覧
     */
    public static class DefaultItemList implements ItemList {
        final ArrayList<MediaItem> items;

        DefaultItemList(ArrayList<MediaItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MediaItem getItem(int index) {
            // An index outside the list gives null instead of throwing.
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }
    }

    private MediaLibrary(Context context) {
        resolver = context.getContentResolver();
        artCache = new AlbumArtCache(context, resolver);
    }

    /**
     * Each call replaces the shared instance.
     */
    static void init(Context context) {
        instance = new MediaLibrary(context);
    }

    public static MediaLibrary getInstance() {
        return instance;
    }

    /** アルバムアートの読み込みを始める */
    void start() {
        artCache.startWorker();
    }

    void stop() {
        artCache.stopWorker();
    }

    /**
     * 曲の一覧
     * @param selection 条件 (音楽ファイルに限る)、null ならすべて
     */
    ArrayList<MediaItem> queryTracks(String selection, String[] args, String order) {
        // The caller's selection is wrapped in parentheses, so an OR inside it stays within the
        // IS_MUSIC condition. Example: "a OR b" becomes "is_music != 0 AND (a OR b)".
        return readTracks(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TRACK_COLUMNS,
                selection != null ? MUSIC + " AND (" + selection + ")" : MUSIC, args, order);
    }

    /** プレイリストの曲 (再生順) */
    ArrayList<MediaItem> queryPlaylistTracks(int playlistId) {
        // The clone leaves the shared array untouched. Column 0 becomes AUDIO_ID, so each
        // TrackItem carries the track's own ID rather than the playlist member row ID.
        String[] columns = TRACK_COLUMNS.clone();
        columns[0] = MediaStore.Audio.Playlists.Members.AUDIO_ID;
        return readTracks(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), columns,
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
    }

    /** IDの曲、なければ null */
    public TrackItem findTrack(int id) {
        // The ID is passed as a bound argument rather than pasted into the selection.
        ArrayList<MediaItem> tracks = queryTracks(MediaStore.Audio.Media._ID + " = ?",
                new String[] {Integer.toString(id)}, null);
        // The cast holds because readTracks only adds TrackItem objects.
        return tracks.isEmpty() ? null : (TrackItem) tracks.get(0);
    }

    /**
     * アルバムの一覧 (曲をアルバムごとにまとめ、名前順)
     */
    ArrayList<MediaItem> queryAlbums(String selection, String[] args) {
        // The first track seen for each album ID supplies the album's title and artist. Tracks
        // arrive in title order.
        Map<Integer, MediaItem> albums = new LinkedHashMap<>();
        for (MediaItem item : queryTracks(selection, args, null)) {
            TrackItem track = (TrackItem) item;
            if (!albums.containsKey(track.albumId)) {
                albums.put(track.albumId, new AlbumInfo(track.albumId, track.album, track.artist));
            }
        }
        return sorted(albums);
    }

    /**
     * アーティストの一覧 (名前順)
     */
    ArrayList<MediaItem> queryArtists(String selection, String[] args) {
        Map<Integer, MediaItem> artists = new LinkedHashMap<>();
        // Artists come from the media table, so only artists with at least one music track appear.
        // The first row for each artist ID gives the name.
        Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST},
                selection != null ? MUSIC + " AND (" + selection + ")" : MUSIC, args, null);
        if (c != null) {
            while (c.moveToNext()) {
                if (!artists.containsKey(c.getInt(0))) {
                    artists.put(c.getInt(0), new MediaItem(c.getInt(0), c.getString(1)));
                }
            }
            c.close();
        }
        return sorted(artists);
    }

    /**
     * プレイリストの一覧
     */
    ArrayList<MediaItem> queryPlaylists(String selection, String[] args) {
        ArrayList<MediaItem> list = new ArrayList<>();
        // Playlist rows are not limited to IS_MUSIC, and the selection is used exactly as given.
        Cursor c = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                selection, args, MediaStore.Audio.Playlists.NAME);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(new MediaItem(c.getInt(0), c.getString(1)));
            }
            c.close();
        }
        return list;
    }

    private ArrayList<MediaItem> readTracks(Uri uri, String[] columns, String selection, String[] args, String order) {
        ArrayList<MediaItem> list = new ArrayList<>();
        // Title order is the default when no order is given.
        Cursor c = resolver.query(uri, columns, selection, args,
                order != null ? order : MediaStore.Audio.Media.TITLE);
        if (c != null) {
            while (c.moveToNext()) {
                list.add(new TrackItem(c));
            }
            c.close();
        }
        return list;
    }

    private static ArrayList<MediaItem> sorted(Map<Integer, MediaItem> items) {
        ArrayList<MediaItem> list = new ArrayList<>(items.values());
        Collections.sort(list, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                // String.valueOf turns a null title into "null", so the sort never dereferences
                // null and such items sort as that text.
                return String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle()));
            }
        });
        return list;
    }
}
