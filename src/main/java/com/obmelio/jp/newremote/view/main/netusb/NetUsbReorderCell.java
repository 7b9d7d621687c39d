/*
 * FrameLayout subclass that adds no behaviour; its three constructors delegate to the superclass,
 * and the AttributeSet ones allow inflation from layout XML.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 並べ替え用のセル
 */
public class NetUsbReorderCell extends FrameLayout {

    public NetUsbReorderCell(Context context) {
        super(context);
    }

    public NetUsbReorderCell(Context context, AttributeSet set) {
        super(context, set);
    }

    public NetUsbReorderCell(Context context, AttributeSet set, int defstyle) {
        super(context, set, defstyle);
    }

}
