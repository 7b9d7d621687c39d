/*
 * Holds a sized list of items in which null slots stand for entries not yet loaded; loadedCount
 * tracks the filled slots, and complete is set once that count reaches the size. Batches arrive
 * through replaceItems, which fills or appends slots at an offset and reports the loaded fraction
 * to the listener. copy, copyFrom and append carry items and the loaded count over from another
 * list, while clear empties every slot without changing the size.
 */
package com.obmelio.jp.newremote.control;

import java.util.ArrayList;

public class NetUsbList {

    protected String title;
    protected int code;
    protected MediaQueue.NetUsbScreen viewType;
    protected boolean complete;
    protected ArrayList<NetUsbItem> items;
    /**
     * Count of filled slots: replaceItems raises it only when filling a null slot or appending,
     * and removeItem lowers it only for a non-null item.
     */
    protected int loadedCount;

    public interface NetUsbListListener {
        void onProgress(NetUsbList list, int index, int count, float progress);
        void onChanged(NetUsbList list);
    }

    protected NetUsbListListener listener;

    protected NetUsbList(String title, int code, MediaQueue.NetUsbScreen viewType, int size) {
        this.title = title;
        this.code = code;
        this.viewType = viewType;
        // An empty list is complete at once; a sized one starts as size null placeholders with
        // nothing loaded.
        this.complete = (size == 0);
        items = new ArrayList<NetUsbItem>();
        for (int i = 0; i < size; i++) {
            items.add(null);
        }
        loadedCount = 0;
    }

    /**
     * Fills the new list slot by slot, so placeholders stay null and the item objects are shared
     * between both lists.
     */
    public static NetUsbList copy(NetUsbList list) {
        NetUsbList result = new NetUsbList(list.getTitle(), list.getDepth(), list.getViewType(), list.size());
        for (int i = 0; i < list.size(); i++) {
            result.items.set(i, list.getItem(i));
        }
        result.complete = list.complete;
        result.loadedCount = list.loadedCount;
        return result;
    }

    public NetUsbItem getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return (items.get(index));
        }
        return (null);
    }

    public void clear() {
        loadedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            items.set(i, null);
        }
    }

    public void moveItem(int oldIndex, int newIndex) {
        if (oldIndex == newIndex) {
            return;
        }

        if (oldIndex < 0 || oldIndex >= items.size() || newIndex < 0 || newIndex >= items.size()) {
            return;
        }

        // Removal shifts later items down first, so newIndex counts positions in the shortened
        // list; moving index 1 to 3 in five items leaves it at position 3.
        NetUsbItem item = items.remove(oldIndex);
        items.add(newIndex, item);
    }

    public void setListener(NetUsbListListener listener) {
        this.listener = listener;
    }

    public void replaceItems(ArrayList<NetUsbItem> itemList, int index) {
        boolean notify = false;
        for (int i = 0; i < itemList.size(); i++) {
            // A slot past the end stops the batch, so the list grows only by appending exactly at
            // its end; with size 40 and index 40, every item is appended and counted as loaded.
            if (i + index > items.size()) {
                break;
            }
            else if (i + index == items.size()) {
                loadedCount++;
                items.add(itemList.get(i));
                notify = true;
            }
            else {
                // Once notify is true it stays true; until then it is set when a null slot is
                // filled or when isSameAs finds the incoming item differs from the stored one.
                if (items.get(i + index) == null) {
                    loadedCount++;
                    notify = true;
                }
                else if (notify) {
                    notify = true;
                }
                else {
                    notify = !items.get(i + index).isSameAs(itemList.get(i));
                }

                items.set(i + index, itemList.get(i));
            }
        }

        // Progress is loadedCount over size, so 30 of 40 slots passes 0.75.
        complete = (loadedCount == items.size());
        if (notify && listener != null) {
            listener.onProgress(this, index, itemList.size(), (float)((double)loadedCount / items.size()));
        }
    }

    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            NetUsbItem item = items.remove(index);
            if (item != null) {
                loadedCount--;
            }
        }
    }

    /**
     * Takes only the other list's items at positions beyond this list's size, then adopts its
     * loaded count outright; existing slots are left as they are.
     */
    public void append(NetUsbList list) {
        for (int i = size(); i < list.size(); i++) {
            items.add(list.getItem(i));
        }
        loadedCount = list.loadedCount;
    }

    public int size() {
        return items.size();
    }

    public NetUsbListListener getListener() {
        return listener;
    }

    public int getDepth() {
        return code;
    }

    public boolean isComplete() { return complete; }

    public String getTitle() {
        return title;
    }

    public MediaQueue.NetUsbScreen getViewType() {
        return viewType;
    }

    /**
     * Rebuilds items in place and leaves listener untouched, so the current listener stays
     * attached.
     */
    public void copyFrom(NetUsbList other) {
        title = other.getTitle();
        code = other.getDepth();
        viewType = other.getViewType();
        complete = other.complete;
        items.clear();
        for (int i = 0; i < other.size(); i++) {
            items.add(other.getItem(i));
        }
        loadedCount = other.loadedCount;
    }

}
