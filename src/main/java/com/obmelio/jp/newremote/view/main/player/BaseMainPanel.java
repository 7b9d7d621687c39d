/*
 * Base panel that keeps the Zone it was built for, visible to subclasses in the package, and a
 * MainViewCallback that callers set and read back.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.main.MainViewCallback;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;

public abstract class BaseMainPanel extends InflatedPanel {
    Zone device;
    /**
     * Null until setDetail is called.
     */
    private MainViewCallback detail;
    BaseMainPanel(Context context, Zone device) {
        super(context);
        this.device = device;
    }

    public void setDetail(MainViewCallback callback) {
        this.detail = callback;
    }

    public MainViewCallback getDetail() {
        return detail;
    }
}
