/*
 * Tracks which 20-item pages of a NetUsbList are loaded or requested, with one bit per page in two
 * masks of 8-bit values. findNextRange picks the lowest page in neither mask, marks it requested
 * and returns its item range; onLoaded then clears the request bit and, on success, sets the
 * loaded bit and hands the items to the list. resize must run after the list grows so that later
 * pages get bits, and clearIndex resets a page so it is handed out again.
 */
package com.obmelio.jp.newremote.control;

import java.util.ArrayList;

public class PageTracker {

    private NetUsbList list;
    private int pageCount;
    private int byteCount;
    private ArrayList<Integer> loadedMask;
    private ArrayList<Integer> requestMask;

    // Position of the lowest clear bit for each 4-bit value
    private static final int[] LOOKUP = {0, 1, 0, 2, 0, 1, 0, 3, 0, 1, 0, 2, 0, 1, 0};

    /**
     * Item span of one page; start is -1 and count is 0 when no page is free.
     */
    protected class Range {
        private int start;
        private int count;
        protected Range(int start, int count) {
            this.start = start;
            this.count = count;
        }

        public int getStart() { return start; }
        public int getCount() { return count; }
    }

    private PageTracker(NetUsbList list) {
        this.list = list;
        // Rounds up to whole pages and bytes: 41 items give 3 pages in 1 byte, and an empty list
        // gives no bytes.
        pageCount = (list.size() + 20 - 1) / 20;
        byteCount = (pageCount + 7) / 8;
        loadedMask = new ArrayList<Integer>();
        requestMask = new ArrayList<Integer>();
        for (int i = 0; i < byteCount; i++) {
            loadedMask.add(0);
            requestMask.add(0);
        }
    }

    protected static PageTracker create(NetUsbList list) {
        return new PageTracker(list);
    }

    protected NetUsbList getList() {
        return list;
    }

    /**
     * Index 45 maps to page 2 (items 40 to 59), bit 2 of byte 0; multiples of 20, including 0,
     * leave both masks untouched.
     */
    public void clearIndex(int index){
        // Lookup the page containing this index
        int pageNumber = (index - 1) / 20;

        // Clear index only if it isn't on a page boundary
        if (index - (index / 20) * 20 != 0) {
            // Compute bit mask for the page containing this index
            int byteIndex = pageNumber >> 3;
            int byteMask = 1 << (pageNumber & 7);

            // Clear the request and loaded bitfields
            if (byteIndex < byteCount) {
                int value = requestMask.get(byteIndex);
                value &= ~byteMask;
                // The inverted mask sets every bit above the page bit, so masking with 0xff keeps
                // the stored value within one byte.
                value &= 0xff;
                requestMask.set(byteIndex, value);
                value = loadedMask.get(byteIndex);
                value &= ~byteMask;
                value &= 0xff;
                loadedMask.set(byteIndex, value);
            }
        }
    }

    /**
     * Index 160 falls on page 8, bit 0 of byte 1; clearing the request bit even on failure lets
     * findNextRange hand that page out again.
     */
    protected void onLoaded(boolean success, int index, ArrayList<NetUsbItem> items) {
        // Lookup the page containing this index
        int pageNumber = index / 20;

        // Mark the request complete (regardless of success or failure)
        int byteIndex = (pageNumber) >> 3;
        int byteMask = 1 << (pageNumber & 7);
        if (byteIndex < byteCount) {
            int value = requestMask.get(byteIndex);
            value &= ~byteMask;
            value &= 0xff;
            requestMask.set(byteIndex, value);
            if (success) {
                value = loadedMask.get(byteIndex);
                value |= byteMask;
                value &= 0xff;
                loadedMask.set(byteIndex, value);
            }
        }

        // Update the network USB list
        if (success) {
            list.replaceItems(items, index);
        }
    }

    /**
     * Only adds zeroed bytes for new pages and never shrinks the masks.
     */
    protected void resize() {
        pageCount = (list.size() + 20 - 1) / 20;
        int newByteCount = (pageCount + 7) / 8;
        for (int i = byteCount; i < newByteCount; i++) {
            loadedMask.add(0);
            requestMask.add(0);
        }
        byteCount = newByteCount;
    }

    protected Range findNextRange() {
        Range range = new Range(-1, 0);
        for (int i = 0; i < byteCount; i++) {
            int value = loadedMask.get(i) | requestMask.get(i);
            if (value == 0x0ff) {
                continue;
            }
            int subIndex;
            // A full low nibble sends the search to the high nibble, so LOOKUP is never read at
            // 15; for value 0x1f, LOOKUP[1] plus 4 gives page 5, starting at item 100.
            if ((value & 0x0f) == 0x0f) {
                subIndex = LOOKUP[(value >> 4) & 0x0f];
                subIndex += 4;
            }
            else {
                subIndex = LOOKUP[value & 0x0f];
            }
            range.start = (i * 8 + subIndex) * 20;
            // Spare bits past the last page in the final byte yield -1, and nothing is marked.
            if (range.start >= list.size()) {
                range.start = -1;
            }
            else {
                value = 1 << subIndex;
                value |= requestMask.get(i);
                requestMask.set(i, value);
            }
            break;
        }

        // Compute the number of items within the start range
        if (range.start != -1) {
            // The last page may be short: start 60 in a 70-item list gives a count of 10.
            int count = list.size() - range.start;
            if (count < 20) {
                range.count = count;
            }
            else {
                range.count = 20;
            }
        }

        return(range);
    }

}
