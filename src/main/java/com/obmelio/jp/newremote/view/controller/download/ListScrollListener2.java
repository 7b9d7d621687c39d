package com.obmelio.jp.newremote.view.controller.download;

import android.widget.AbsListView;

/**
 * Listens for scrolling events on the content list and dismisses
 * pop-up hints when the user starts scrolling.
 */
class ListScrollListener2 implements AbsListView.OnScrollListener {

final EonkyoDownloadContentsController owner;

ListScrollListener2(EonkyoDownloadContentsController _owner) {
    owner = _owner;
}

/**
 * Flings and the return to idle do not dismiss. Lifting the finger is handled by
 * ListTouchListener2.
 */
@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {

    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        // Only scrolling started by the user's finger dismisses the hint.
        owner.viewRegistry.dismiss();
    }
}

@Override
public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
}
}
