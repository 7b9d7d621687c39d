/*
 * Holds one entry of a download list or history. It is filled either by the full constructor or
 * field by field by DownloadListParser through the protected no-argument constructor. It writes
 * itself back as a file element through DownloadListWriter.
 */
package com.obmelio.jp.newremote.library;

import java.util.Locale;

public class DownloadItem {
    /**
     * transferId, fileSize and artworkUrl start as null and the other text fields as empty
     * strings, so an entry parsed without those tags keeps these defaults.
     */
    protected String transferId = null;
    protected String date = "";
    protected String downloadDate = "";
    protected String artist = "";
    protected String album = "";
    protected String track = "";
    protected Integer fileSize = null;
    protected String artworkUrl = null;
    
    protected DownloadItem() {
        
    }
    
    public DownloadItem(String transferid_, String date_, String downloadDate_, String artist_, String album_, String track_, Integer fileSize_, String artworkUrl_) {
        transferId = transferid_;
        date = date_;
        downloadDate = downloadDate_;
        artist = artist_;
        album = album_;
        track = track_;
        fileSize = fileSize_;
        artworkUrl = artworkUrl_;
    }
    
    /**
     * Fetches the artist
     * 
     * @return The artist
     */
    public String getArtist() {
        return artist;
    }

    /**
     * Emits one file element with a child per field in a fixed order; the tag names are the same
     * paths DownloadListParser reads, and DownloadListWriter wraps them in the DownloadingList
     * root the parser requires.
     */
    protected void writeXml(DownloadListWriter writer) {
        writer.openTag("file", null);
        
        writer.openTag("trnno", null);
        // writeText first closes the just-opened tag with ">", so each field becomes an element
        // with text content instead of an empty tag.
        writer.writeText(transferId);
        writer.closeTag("trnno");
        
        writer.openTag("Date", null);
        writer.writeText(date);
        writer.closeTag("Date");
        
        writer.openTag("downloadDate", null);
        writer.writeText(downloadDate);
        writer.closeTag("downloadDate");
        
        writer.openTag("artist", null);
        writer.writeText(artist);
        writer.closeTag("artist");
        
        writer.openTag("album", null);
        writer.writeText(album);
        writer.closeTag("album");
        
        writer.openTag("track", null);
        writer.writeText(track);
        writer.closeTag("track");
        
        writer.openTag("FileSize", null);
        writer.writeText(String.format(Locale.getDefault(), "%d", fileSize));
        writer.closeTag("FileSize");
                
        writer.openTag("ArtworkUrl", null);
        writer.writeText(artworkUrl);
        writer.closeTag("ArtworkUrl");
        
        writer.closeTag("file");
    }

    /**
     * Fetches the artwork url
     * @return The artwork url
     */
    public String getArtworkUrl() {
        return artworkUrl;
    }
   
    /**
     * Fetches the file size
     * @return The file size to return, in bytes
     */
    public Integer getFileSize() {
        // This is null when the entry came without a FileSize element; DownloadGroups skips null
        // sizes when summing the total.
        return fileSize;
    }

    /**
     * Fetches the track
     * 
     * @return The track
     */
    public String getTrack() {
        return track;
    }
}
