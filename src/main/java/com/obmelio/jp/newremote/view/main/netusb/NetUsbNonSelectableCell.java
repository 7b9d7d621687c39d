/*
 * FrameLayout cell that holds a click listener and a touch listener, both built on the cell
 * itself, and attaches them only when bindListeners is called.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NetUsbNonSelectableCell extends FrameLayout {

    /**
     * セルタップ時のイベントリスナー
     */
    private View.OnClickListener clickListener = new NonSelectableCellClickListener(this);

    private View.OnTouchListener touchListener = new NonSelectableCellTouchListener(this);

    public NetUsbNonSelectableCell(Context context) {
        super(context);
    }

    public NetUsbNonSelectableCell(Context context, AttributeSet set) {
        super(context, set);
    }

    public NetUsbNonSelectableCell(Context context, AttributeSet set, int defstyle) {
        super(context, set, defstyle);
    }

    /**
     * None of the constructors attach the listeners, so the cell reacts to taps only after this is
     * called.
     */
    protected void bindListeners() {
        this.setOnClickListener(clickListener);
        this.setOnTouchListener(touchListener);
    }
}
