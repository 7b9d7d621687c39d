/*
 * Checks the download list parser three ways: by reading back what DownloadListWriter writes, by
 * feeding it broken lists, and by handing its result to DownloadGroups. A list keeps its readable
 * items and drops ones whose size is not a number, while unreadable XML, an empty list or another
 * root element give null. Entries without transfer number or size are grouped but add nothing to
 * the total size.
 */
package com.obmelio.jp.newremote.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The e-onkyo download list / history parser (Download_File_List.xml, Download_History.xml). */
@RunWith(RobolectricTestRunner.class)
public class DownloadListParserTest {

    /**
     * Builds one file element with fixed date, artist and album; the transfer number, track and
     * size go in as raw text so a test can make them empty or non-numeric.
     */
    private static String file(String trnno, String track, String size) {
        return "<file><trnno>" + trnno + "</trnno><Date>2017/01/01 01:01</Date><downloadDate></downloadDate>"
                + "<artist>artist</artist><album>album</album><track>" + track + "</track>"
                + "<FileSize>" + size + "</FileSize><ArtworkUrl></ArtworkUrl></file>";
    }

    @Test
    public void readsTheItemsTheWriterWrites() {
        // The track "track <1>" holds markup characters, so reading it back whole checks that the
        // writer escapes them and the parser restores them.
        String xml = DownloadListWriter.write(Arrays.asList(
                new DownloadItem("00000000001", "2017/01/01 01:01", "", "artist_01", "album_01", "track <1>", 900100, ""),
                new DownloadItem("00000000002", "2017/01/02 02:02", "", "artist_02", "album_02", "track_02", 300, "")));

        List<DownloadItem> items = DownloadListParser.parse(xml);

        assertEquals(2, items.size());
        assertEquals("00000000001", items.get(0).transferId);
        assertEquals("track <1>", items.get(0).track);
        assertEquals(Integer.valueOf(900100), items.get(0).fileSize);
        assertEquals("2017/01/02 02:02", items.get(1).date);
    }

    @Test
    public void brokenListsAndItemsAreLeftOut() {
        // an item with a size that is not a number is dropped, the others stay
        List<DownloadItem> items = DownloadListParser.parse("<DownloadingList>"
                + file("1", "ok", "100") + file("2", "bad", "1 MB") + "</DownloadingList>");
        assertEquals(1, items.size());
        assertEquals("ok", items.get(0).track);

        // A mismatched closing tag spoils the whole document: the result is null, not the one
        // readable item.
        assertNull(DownloadListParser.parse("<DownloadingList>" + file("1", "ok", "100") + "<file><trnno>2</track></file>"));
        assertNull(DownloadListParser.parse("<DownloadingList></DownloadingList>"));
        // the root element names the list: another document is no list
        assertNull(DownloadListParser.parse("<DownloadHistory>" + file("1", "ok", "100") + "</DownloadHistory>"));
    }

    @Test
    public void entriesWithoutTransferNumberOrSizeAreGroupedAndLeftOutOfTheTotal() {
        // Two entries with empty transfer number and size plus one complete entry of 100 give two
        // groups, and the total counts only the 100.
        DownloadGroups groups = new DownloadGroups(DownloadListParser.parse("<DownloadingList>"
                + file("", "a", "") + file("", "b", "") + file("3", "c", "100") + "</DownloadingList>"));
        assertEquals(2, groups.getGroups().size());
        assertEquals(100, groups.getTotalSize());
    }
}
