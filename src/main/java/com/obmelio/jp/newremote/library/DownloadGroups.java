package com.obmelio.jp.newremote.library;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the download items by transfer number and date
 * 
 */
public class DownloadGroups {

    /**
     * Each download group holds the items sharing a transfer number and date
     *
     */
    public class DownloadGroup {
        /**
         * The group key is the first item's transferId and date, kept in the fields artist and
         * album.
         */
        public DownloadGroup(DownloadItem item) {
            artist = item.transferId;
            album = item.date;
            this.items.add(item);
        }

        /**
         * Fetches the transfer number of this download group
         * @return The transfer number
         */
        public String getArtist() {
            return artist;
        }
        
        /**
         * Fetches the date of this group
         * @return The date
         */
        public String getAlbum() {
            return album;
        }
        
        /**
         * Adds an item to the set of items in this group 
         * @param item The item to add
         */
        public void addItem(DownloadItem item) {
            items.add(item);
        }
        
        /**
         * Returns TRUE if the download item has this group's transfer number and date
         * @param item The item to compare
         * @return TRUE if the item belongs to this group
         */
        boolean matches(DownloadItem item) {
            // transferId may be null and is compared null-safely; the group's date must not be
            // null, since equals is called on it.
            return (artist == null ? item.transferId == null : artist.equals(item.transferId)) && album.equals(item.date);
        }

        /**
         * Fetches all of the download items
         * @return The items of this group
         */
        public List<DownloadItem> getItems() {
            // Returns the internal list, so changes by the caller affect this group.
            return items;
        }

        private final List<DownloadItem> items = new ArrayList<DownloadItem>();
        private final String artist;
        private final String album;
    }
    
    /**
     * Parses each entry in the download list and groups the entries into groups.
     * 
     * @param downloads
     *            The list of download items
     */
    public DownloadGroups(List<DownloadItem> downloads) {
        // Go through the entire list and build a group of all downloads
        for (DownloadItem item : downloads) {
            
            boolean added = false;
            // Linear scan: an item joins the first matching group, and groups keep the order of
            // their first item. Example: (T1, d1), (T2, d1), (T1, d1) gives two groups, the first
            // with two items.
            for (DownloadGroup group : groups) {
                if (group.matches(item)) {
                    group.addItem(item);
                    added = true;
                    break;
                }
            }
            
           if (!added) {
               groups.add(new DownloadGroup(item));
           }
           
           Integer fileSize = item.getFileSize();
           // Items without a size add nothing to the total.
           if (fileSize != null) {
               totalFileSize += fileSize;
           }
        }
    }
    
    /**
     * Fetches the total file size
     * 
     * @return The sum of the file sizes of all items
     */
    public int getTotalSize() {
        return totalFileSize;
    }
    
    /**
     * Gets the final list of groups
     * 
     * @return The groups
     */
    public List<DownloadGroup> getGroups() {
        return groups;
    }
    
    private int totalFileSize = 0;
    private final List<DownloadGroup> groups = new ArrayList<DownloadGroup>();
}
