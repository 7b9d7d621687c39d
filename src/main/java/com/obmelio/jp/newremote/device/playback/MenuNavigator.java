/*
 * Tracks the user's path through a MenuTree as two parallel stacks. itemStack holds the menu nodes
 * from the top menu down, and indexStack holds the index chosen at each depth. select and pushItem
 * go down and goBack goes up. Choosing inside a leaf copies both stacks into savedIndexes and
 * savedItems and sets pending, so the next goBack restores that copy. Nodes are activated when
 * they enter a live or saved stack and deactivated when it is dropped, and one shared instance
 * comes from getInstance.
 */
package com.obmelio.jp.newremote.device.playback;

import com.obmelio.jp.newremote.media.MenuTree;
import com.obmelio.jp.newremote.media.SelectableList;
import java.util.Iterator;
import java.util.Stack;

/**
 * メニューナビゲーター
 */
public class MenuNavigator {
    private static MenuNavigator instance;
    private MenuTree root = MenuTree.getInstance();
    private Stack<Integer> indexStack;
    private Stack<MenuTree.AlbumTracks> itemStack;
    private Stack<Integer> savedIndexes;
    private Stack<MenuTree.AlbumTracks> savedItems;
    /**
     * True after a leaf choice, until goBack, a descent, reset or clearSaved; while true, goBack
     * restores the saved copy instead of popping.
     */
    private boolean pending = false;
    private OnSelectListener listener;
    /**
     * List of the leaf last chosen by select; only clearSaved (and so reset) sets it back to null.
     */
    private SelectableList currentItem = null;
    public interface OnSelectListener {
        void onSelected(SelectableList item, int index);
    }

    /**
     * Activates each node from bottom to top and returns the same stack, so a freshly cloned stack
     * can be activated and assigned in one expression; null passes through.
     */
    private Stack<MenuTree.AlbumTracks> activateAll(Stack<MenuTree.AlbumTracks> stack) {
        if (stack != null) {
            Iterator<MenuTree.AlbumTracks> itr = stack.iterator();
            while (itr.hasNext()) {
                itr.next().activate();
            }
        }
        return stack;
    }

    /**
     * Accepts null so clearSaved and select can call it before any saved copy exists.
     */
    private Stack<MenuTree.AlbumTracks> deactivateAll(Stack<MenuTree.AlbumTracks> stack) {
        if (stack != null) {
            Iterator<MenuTree.AlbumTracks> itr = stack.iterator();
            while (itr.hasNext()) {
                itr.next().deactivate();
            }
        }
        return stack;
    }

    /**
     * コンストラクタ
     */
    public MenuNavigator() {
        // Starts at depth 1 with the top menu and index 0; goBack never pops this bottom entry, so
        // the stacks are not left empty.
        indexStack = new Stack<>();
        indexStack.push(0);
        itemStack = new Stack<>();
        itemStack.push(root.getTopMenu());
        itemStack.lastElement().activate();
    }

    /**
     * シングルトン
     */
    public static MenuNavigator getInstance() {
        if (instance == null) {
            instance = new MenuNavigator();
        }
        return instance;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * OSの戻る機能に呼応し、一つ上に戻る。
     * @return boolean
     */
    public boolean goBack() {
        // After a leaf choice the live stacks still equal the saved copy, so the first back stays
        // at the leaf and only clears pending, and the second back pops. For example, select(3) in
        // a leaf, goBack keeps index 3, and goBack again returns to the parent. Clones are used so
        // the saved copy survives for later restores.
        if (pending){
            deactivateAll(itemStack);
            indexStack = (Stack<Integer>)savedIndexes.clone();
            itemStack = activateAll((Stack<MenuTree.AlbumTracks>)savedItems.clone());
            pending = false;
        } else if (itemStack.size() > 1) {
            itemStack.lastElement().deactivate();
            itemStack.pop();
            indexStack.pop();
        } else {
            // 戻る項目はない。
            return false;
        }
        return true;
    }

    /**
     * インデックス指定でノードを選択する。
     * @param index 選択するインデックス
     */
    public boolean select(int index) {
        MenuTree.AlbumTracks current = getCurrentMenu();
        // The index replaces the one at the current depth before branching, so getCurrentIndex
        // holds the choice even when no descent happens.
        indexStack.pop();
        indexStack.push(index);
        // In a leaf the earlier saved copy is released before the new one is taken. The listener
        // is called without a null check, so setListener must run first.
        if (current.isLeaf()) {
            deactivateAll(savedItems);
            savedIndexes = (Stack<Integer>)indexStack.clone();
            savedItems = activateAll((Stack<MenuTree.AlbumTracks>)itemStack.clone());
            pending = true;
            currentItem = current.getSelectableList();
            listener.onSelected(currentItem, index);
            return true;
        } else {
            // A null child keeps the depth unchanged and still returns false, the same result as a
            // successful descent.
            MenuTree.AlbumTracks item = current.getChild(index);
            if (item != null) {
                indexStack.push(0);
                itemStack.push(item);
                itemStack.lastElement().activate();
                pending = false;
            }
        }
        return false;
    }

    /**
     * 指定されたアイテムをスタックにpushする。
     */
    public boolean pushItem(MenuTree.AlbumTracks item, int index) {
        // Same as select's descent but with a node supplied by the caller; it throws from a leaf
        // and otherwise returns false.
        MenuTree.AlbumTracks current = getCurrentMenu();
        indexStack.pop();
        indexStack.push(index);
        if (current.isLeaf()) {
            throw new IllegalStateException();
        } else {
            indexStack.push(0);
            itemStack.push(item);
            itemStack.lastElement().activate();
            pending = false;
        }
        return false;
    }

    /**
     * 現在選択さているものを取得する。
     * @return MenuTree.AlbumTracks
     */
    public MenuTree.AlbumTracks getCurrentMenu() {
        return itemStack.lastElement();
    }

    /**
     * 現在表示されている項目のインデックスを取得する。
     * @return int
     */
    public int getCurrentIndex() {
        return indexStack.lastElement();
    }

    /**
     * スタックの深さを取得する。
     * @return int
     */
    public int getDepth() {
        return itemStack.size();
    }

    /**
     * 保存された状態があるかどうか。
     * @return boolean
     */
    public boolean hasSavedState() {
        return savedItems != null;
    }

    /**
     * 末端の項目が選択された状態かどうか。
     * @return boolean
     */
    public boolean isPending() {
        return pending;
    }

    /**
     * メニューツリーを取得する。
     * @return MenuTree
     */
    public MenuTree getRoot() {
        return root;
    }

    /**
     * ルート状態に戻す。
     */
    public void reset() {
        // Releases the saved copy first, then deactivates the live chain and rebuilds the depth-1
        // state the constructor creates.
        clearSaved();
        deactivateAll(itemStack);
        indexStack.clear();
        itemStack.clear();
        indexStack.push(0);
        itemStack.add(root.getTopMenu());
        itemStack.lastElement().activate();
    }

    /**
     * 保存された状態をクリアする。
     */
    public void clearSaved() {
        pending = false;
        currentItem = null;
        deactivateAll(savedItems);
        savedIndexes = null;
        savedItems = null;
    }

    /**
     * 最後に選択された項目を取得する。
     */
    public SelectableList getCurrentItem() {
        return currentItem;
    }
}
