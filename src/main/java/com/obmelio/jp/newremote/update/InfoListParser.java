/*
 * Turns an XML info-list document into a NoticeList of dated entries, each holding per-language
 * message texts. parse builds a fresh parser and runs XmlParser over the source, which calls back
 * onStartTag, onText and onEndTag. These callbacks share currentInfo and currentMessage, so text
 * lands in the message opened most recently inside the current info. The root's version attribute
 * is read at its start tag. Any value other than absent or 1 makes every later callback return at
 * once and makes the whole parse return null. Entries are sorted only after a successful parse.
 */
package com.obmelio.jp.newremote.update;

import com.obmelio.jp.newremote.util.XmlParser;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class InfoListParser implements XmlParser.XmlHandler {
    private NoticeList.NoticeText currentMessage;
    private NoticeList.NoticeEntry currentInfo;
    /**
     * Null means the root had no version attribute, which isVersionSupported accepts.
     */
    private Integer version = null;
    private NoticeList result = null;

    private InfoListParser() {
    }

    // returns null if an error occurs
    private NoticeList.NoticeEntry parseDateRange(HashMap<String, String> attrs) {
        // An absent or empty date leaves that bound null, so an entry may be open-ended on either
        // side, while a date parseDate rejects drops the whole entry.
        Calendar startDate = null;
        String start = attrs.get("startDate");
        if (start != null && start.length() != 0) {
            startDate = parseDate(start);
            if (startDate == null)
                return null;
        }

        Calendar endDate = null;
        String end = attrs.get("endDate");
        if (end != null && end.length() != 0) {
            endDate = parseDate(end);
            if (endDate == null)
                return null;
        }

        return new NoticeList.NoticeEntry(startDate, endDate);
    }

    public static NoticeList parse(String src) {
        return new InfoListParser().parseDocument(src);
    }

    private boolean isVersionSupported() {
        return version == null || version == 1;
    }

    // returns null if the language is missing
    private NoticeList.NoticeText parseMessage(HashMap<String, String> attrs) {
        String language = attrs.get("language");
        if (language == null)
            return null;

        String details = attrs.get("details");

        return new NoticeList.NoticeText(language, details);
    }

    private Calendar parseDate(String src) {
        // Expects year/month/day separated by slashes; for example "y/3/5" gives month index 2
        // (March) and day 5, because Calendar months start at 0. Parts beyond the third are
        // ignored, and a non-numeric part makes Integer.parseInt throw NumberFormatException.
        String[] parts = src.split("/");
        if (parts.length < 3)
            return null;

        return new GregorianCalendar(Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]) - 1,
                Integer.parseInt(parts[2]));
    }

    // returns null if the document is illformed or unsupported
    private NoticeList parseDocument(String src) {
        result = new NoticeList();
        version = null;

        XmlParser parser = new XmlParser();
        // The version check follows a successful parse because an unsupported version only
        // silences the callbacks; it does not make XmlParser fail.
        if (parser.parse(src, this, ""))
        {
            if (!isVersionSupported())
                return null;
            if (result != null) {
                result.sortEntries();
            }

            return result;
        }
        else
            return null;
    }

    private Integer parseVersion(HashMap<String, String> attrs) {
        String str = attrs.get("version");
        // Integer.parseInt throws NumberFormatException on a non-numeric version.
        if (str != null)
            return Integer.parseInt(str);
        else
            return null;
    }

    @Override
    public void onEndTag(XmlParser.TagPath path) {
        if (!isVersionSupported())
            return;

        // Closing an info ends both the entry and its message, so text between infos is never
        // attached.
        if (path.matches("/info-list/info")) {
            currentInfo = null;
            currentMessage = null;
        } else if (path.matches("/info-list/info/message")) {
            currentMessage = null;
        }
    }

    @Override
    public void onText(XmlParser.TagPath path, String text) {
        if (!isVersionSupported())
            return;

        // Text is kept only while a message with a language is open inside an accepted info;
        // otherwise it is dropped.
        if (path.matches("/info-list/info/message") && currentMessage != null) {
            currentMessage.setMessage(text);
        }
    }

    @Override
    public void onStartTag(XmlParser.TagPath path, String text, HashMap<String, String> attrs) {
        if (!isVersionSupported())
            return;

        if (path.matches("/info-list"))
            version = parseVersion(attrs);
        else if (path.matches("/info-list/info")) {
            // A rejected info is not added, and clearing currentMessage keeps any earlier message
            // from receiving text.
            currentInfo = parseDateRange(attrs);
            if (currentInfo != null)
                result.addEntry(currentInfo);
            else
                currentMessage = null;
        } else if (path.matches("/info-list/info/message")) {
            if (currentInfo != null) {
                currentMessage = parseMessage(attrs);
                if (currentMessage != null)
                    currentInfo.addText(currentMessage);
            }
        }
    }
}
