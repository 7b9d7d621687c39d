package com.obmelio.jp.newremote.library;

import java.util.List;

public class DownloadListWriter {

    /**
     * Instances exist only inside write().
     */
    private DownloadListWriter() {
    }

    /**
     * Writes the download items to an XML doc
     * @param items The items to write
     * @return The XML document
     */
    public static String write(List<DownloadItem> items) {
        DownloadListWriter writer = new DownloadListWriter();
        writer.init();
        writer.openTag("DownloadingList", null);
        for (DownloadItem item : items) {
            item.writeXml(writer);
        }
        writer.closeTag("DownloadingList");
        return writer.buffer.toString();
    }
    /**
     * Initializes the writer
     */
    private void init() {
        buffer = new StringBuilder(4096);
        tagOpen = false;
    }

    /**
     * Escapes the XML special characters of a text; NULL stays NULL
     */
    private static String escape(String text) {
        if (text == null)
            return null;
        // & is replaced first so the entities added by the later replacements are not escaped
        // again. Example: "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public void writeText(String text) {
        // A start tag is left unterminated until content follows, so an empty element can be
        // closed as "<x />".
        if (tagOpen)
            buffer.append(">");
        buffer.append(escape(text));
        tagOpen = false;
    }

    /**
     * Opens a tag
     * @param name The tag name
     * @param uri The uri attribute, or NULL for none
     */
    public void openTag(String name, String uri) {
        if (tagOpen)
            buffer.append(">");
        if (uri != null)
            buffer.append(String.format("<%s uri=\"%s\"", name, escape(uri)));
        else
            buffer.append(String.format("<%s", name));
        tagOpen = true;
    }
    
    /**
     * Closes a tag
     * @param name The tag name
     */
    public void closeTag(String name) {
        // Example: openTag("x") then closeTag("x") gives "<x />"; with writeText("t") between them
        // it gives "<x>t</x>".
        if (tagOpen) {
            buffer.append(" />");
            tagOpen = false;
        } else {
            buffer.append(String.format("</%s>", name));
        }
    }

    private StringBuilder buffer;
    private boolean tagOpen;
}
