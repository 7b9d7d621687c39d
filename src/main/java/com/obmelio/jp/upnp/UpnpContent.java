package com.obmelio.jp.upnp;

/**
 * An item of the phone's music that a UPnP renderer is asked to play (UpnpControl.play):
 * the address the renderer fetches it from and the metadata it shows.
 */
public class UpnpContent {
    private final String url;
    private final String mimeType;
    private final String title;
    private final String artist;
    private final String album;
    private final int duration;

    /**
     * @param duration length in seconds (0 if not known)
     */
    public UpnpContent(String url, String mimeType, String title, String artist, String album, int duration) {
        this.url = url;
        this.mimeType = mimeType;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    /** DIDL-Lite metadata of the item (CurrentURIMetaData of SetAVTransportURI) */
    String toDidl() {
        StringBuilder sb = new StringBuilder();
        sb.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
                .append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"")
                .append(" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">")
                .append("<item id=\"0\" parentID=\"-1\" restricted=\"1\">")
                .append("<dc:title>").append(Soap.escape(title)).append("</dc:title>");
        if (artist != null) {
            sb.append("<upnp:artist>").append(Soap.escape(artist)).append("</upnp:artist>");
        }
        if (album != null) {
            sb.append("<upnp:album>").append(Soap.escape(album)).append("</upnp:album>");
        }
        sb.append("<upnp:class>object.item.audioItem.musicTrack</upnp:class>")
                .append("<res protocolInfo=\"http-get:*:").append(mimeType).append(":*\"");
        if (duration > 0) {
            sb.append(" duration=\"").append(Soap.formatTime(duration)).append(".000\"");
        }
        sb.append(">").append(Soap.escape(url)).append("</res></item></DIDL-Lite>");
        return sb.toString();
    }
}
