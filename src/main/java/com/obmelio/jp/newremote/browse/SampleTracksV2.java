/*
 * Builds the same six entries as SampleTracksV1, except that the third argument repeats the
 * timestamp instead of being empty.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.library.DownloadItem;
import java.util.ArrayList;

/**
 * サンプルトラックリスト
 */
class SampleTracksV2 extends ArrayList<DownloadItem> {
    SampleTracksV2() {
        add(new DownloadItem("00000000000", "2017/01/01 01:01", "2017/01/01 01:01", "artist_00", "album_00", "track_00", 5 * 100 * 1000 * 1000, ""));
        add(new DownloadItem("00000000000", "2017/01/01 01:01", "2017/01/01 01:01", "artist_01", "album_01", "track_01", 900100, ""));
        // The seventh argument here is 80010, where SampleTracksV1 uses 800100; every other
        // entry's seventh argument matches that list.
        add(new DownloadItem("00000000001", "2017/01/01 01:01", "2017/01/01 01:01", "artist_02", "album_02", "track_02", 80010, ""));
        add(new DownloadItem("00000000001", "2017/01/01 01:01", "2017/01/01 01:01", "artist_03", "album_03", "track_03", 2 * 100, ""));
        add(new DownloadItem("00000000002", "2017/01/01 01:01", "2017/01/01 01:01", "artist_04", "album_04", "track_04", 3 * 100, ""));
        add(new DownloadItem("00000000002", "2017/01/01 01:01", "2017/01/01 01:01", "artist_05", "album_05", "track_05", 3 * 100, ""));
    }
}
