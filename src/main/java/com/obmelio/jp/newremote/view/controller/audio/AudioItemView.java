/*
 * Base for one row of the audio settings screens. Subclasses build the row view, show device
 * values in refresh and refreshMuteState, and report user actions through the ItemCallback set by
 * setHintListener. Both refresh methods do nothing unless overridden.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.view.widget.InflatedPanel;

import java.util.Locale;

/**
 * 
 * オーディオ設定画面の項目 (セル) の基底クラス
 * 
 */
public abstract class AudioItemView extends InflatedPanel {

    /**
     * 項目から画面への通知 (ヒントの表示と、操作の記録)
     */
    public interface ItemCallback {
        /** ヒントアイコンがタップされた */
        void openDetails();

        /** 項目の値が操作された */
        void onSelect(String label);
    }

    protected ItemCallback callback;

    protected AudioItemView(Context context) {
        super(context);
    }

    public void setHintListener(ItemCallback callback) {
        this.callback = callback;
    }

    public abstract String getTitle();

    /**
     * 機器の値を表示に反映する
     */
    public void refresh() {
    }

    /**
     * 機器のミュート状態を表示に反映する
     */
    public void refreshMuteState() {
    }

    /**
     * 値の操作を画面に通知する
     */
    public void notifyParent() {
        // The callback is optional: without one the action is not reported. The label passed is
        // always null.
        if (callback != null)
            callback.onSelect(null);
    }

    /**
     * スライダーの値の表示 (符号付き、ステップが 1 未満なら小数 1 桁)
     */
    protected String formatValue(int value, float step) {
        // With step 1, a value of 3 shows "+3". With step 0.5, a value of -3 becomes -1.5 and
        // shows "-1.5". Zero shows "+0" or "+0.0". The decimal separator follows the default
        // locale.
        if (step >= 1.0f)
            return String.format(Locale.getDefault(), "%+d", value);
        return String.format(Locale.getDefault(), "%+.1f", value * step);
    }
}
