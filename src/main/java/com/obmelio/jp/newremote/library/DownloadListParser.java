package com.obmelio.jp.newremote.library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.obmelio.jp.newremote.util.XmlParser;

/**
 * A parser for the downloading list results as returned from the music
 * download service. A common parser is used because the XML results of both
 * the downloading list, as well as the history list are the same format --
 * they return a list of many song names.
 * 
 */
public class DownloadListParser implements XmlParser.XmlHandler {

    /**
     * Parses an XML document and returns a list of downloading list / download history
     * entries for that given content, or NULL. The root element must be
     * "DownloadingList".
     */
    public static List<DownloadItem> parse(String contents) {
        // A fresh parser per call, so the returned list is not reused by a later parse.
        DownloadListParser instance = new DownloadListParser();
        return instance.parseList(contents);
    }

    /**
     * Private default constructor ensures that you can't use the constructor to
     * instantiate this class
     */
    private DownloadListParser() {
    }

    @Override
    public void onEndTag(XmlParser.TagPath context) {

        // An item is added only when its file element ends and it was not discarded.
        if (context.matches("/file")) {
            if (current != null) {
                items.add(current);
                current = null;
            }
        }
    }

    @Override
    public void onText(XmlParser.TagPath context, String text) {
        // Text outside a file element, or after the item was discarded, is ignored.
        if (current != null) {
            if (context.matches("/file/trnno")) {
                current.transferId = text;
            } else if (context.matches("/file/Date")) {
                current.date = text;
            } else if (context.matches("/file/downloadDate")) {
                current.downloadDate = text;
            } else if (context.matches("/file/artist")) {
                current.artist = text;
            } else if (context.matches("/file/album")) {
                current.album = text;
            } else if (context.matches("/file/track")) {
                current.track = text;
            } else if (context.matches("/file/FileSize")) {
                try {
                    // A size that is not a decimal integer, such as "12a", discards the whole
                    // item; its remaining tags are then ignored.
                    current.fileSize = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    // Invalid format for the file size
                    current = null;
                }
            } else if (context.matches("/file/ArtworkUrl")) {
                current.artworkUrl = text;
            }
        }
    }

    @Override
    public void onStartTag(XmlParser.TagPath context, String text, HashMap<String, String> attrs) {

        if (context.matches("/file")) {
            // A new file start tag replaces any unfinished item.
            current = new DownloadItem();
        }
    }

    /**
     * Starts the parsing of the XML content and returns the result.
     * 
     * @param content
     *            The content to parse
     * @return The DownloadItem result of the parsing process, or NULL if the parse
     *         failed.
     */
    private List<DownloadItem> parseList(String content) {

        items.clear();
        current = null;

        // Null is returned when parsing fails or no valid item was found.
        if (!(new XmlParser().parse(content, this, "DownloadingList")) || items.size() == 0) {
            return null;
        }

        return items;
    }

    /** The current item being processed, or NULL if none available */
    private DownloadItem current;

    /** The current items being processed and returned from the parse() method */
    private final List<DownloadItem> items = new ArrayList<DownloadItem>();
}
