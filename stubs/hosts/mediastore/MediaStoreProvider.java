package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's media store (the "media" content provider, an outside part of the phone), in an in-memory
 * SQLite database: the audio files (content://media/external/audio/media), the playlists
 * (.../audio/playlists) and their members (.../audio/playlists/ID/members, the audio columns of each member), queried
 * with the caller's projection, selection and order. A run fills it as the media scanner would: {@link #install}
 * registers it under Robolectric, {@link #addTrack} writes a short WAV file and adds its row (artist and album ids
 * given by name), {@link #addPlaylist} adds a playlist of tracks.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String AUDIO = "CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
            + " artist_id INTEGER, album TEXT, album_id INTEGER, track INTEGER, duration INTEGER, _data TEXT,"
            + " mime_type TEXT, is_music INTEGER)";
    private SQLiteDatabase db;
    private final Map<String, Integer> artists = new HashMap<>();
    private final Map<String, Integer> albums = new HashMap<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL(AUDIO);
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        db.execSQL("CREATE VIEW members AS SELECT m.playlist_id, m.audio_id, m.play_order, a.* FROM playlist_members m"
                + " JOIN audio a ON a._id = m.audio_id");
        return true;
    }

    /** Register the stand-in as the "media" provider of the Robolectric run. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Add a track as the media scanner finds it: a WAV file of that many seconds (silence, 8 kHz mono 8 bit) in dir.
     * @return the track's id
     */
    public int addTrack(File dir, String title, String artist, String album, int track, int seconds)
            throws IOException {
        File file = new File(dir, title.replaceAll("\\W", "_") + ".wav");
        writeWav(file, seconds);
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("artist_id", id(artists, artist));
        values.put("album", album);
        values.put("album_id", id(albums, album));
        values.put("track", track);
        values.put("duration", seconds * 1000);
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", "audio/x-wav");
        values.put("is_music", 1);
        return (int) db.insert("audio", null, values);
    }

    /** Add a playlist of tracks (in that order). */
    public int addPlaylist(String name, List<Integer> tracks) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        int id = (int) db.insert("playlists", null, values);
        for (int i = 0; i < tracks.size(); i++) {
            ContentValues member = new ContentValues();
            member.put("playlist_id", id);
            member.put("audio_id", tracks.get(i));
            member.put("play_order", i);
            db.insert("playlist_members", null, member);
        }
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 3 && path.get(1).equals("audio") && path.get(2).equals("media")) {
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (path.size() == 3 && path.get(1).equals("audio") && path.get(2).equals("playlists")) {
            return db.query("playlists", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (path.size() == 5 && path.get(2).equals("playlists") && path.get(4).equals("members")) {
            String where = "playlist_id = " + Long.parseLong(path.get(3));
            return db.query("members", projection, selection != null ? where + " AND (" + selection + ")" : where,
                    selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static int id(Map<String, Integer> ids, String name) {
        Integer id = ids.get(name);
        if (id == null) {
            id = ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }

    private static void writeWav(File file, int seconds) throws IOException {
        int rate = 8000;
        int size = rate * seconds;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + size).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            byte[] silence = new byte[size];
            java.util.Arrays.fill(silence, (byte) 0x80);
            out.write(silence);
        }
    }
}
