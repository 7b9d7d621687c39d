/*
 * Shared helper for the four-button select row layout. BUTTONS and LABELS are parallel arrays, so
 * index i of each belongs to the same choice.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.view.View;
import android.widget.TextView;

import com.obmelio.pioneer.pioneerremote.R;

/**
 * 選択ボタンが並ぶ項目 (layout_audio_select_cell) のボタンとラベル
 */
final class SelectCell {
    static final int[] BUTTONS = {R.id.range1_button, R.id.range2_button, R.id.range3_button, R.id.range4_button};
    static final int[] LABELS = {R.id.range1_label, R.id.range2_label, R.id.range3_label, R.id.range4_label};

    private SelectCell() {
    }

    /**
     * 選択肢の数だけボタンを表示してラベルを付け、ラベルを返す
     */
    static TextView[] bind(View layout, String[] texts) {
        TextView[] labels = new TextView[texts.length];
        // Loops over all four buttons so that unused ones are hidden. With the three upsampling
        // labels, for example, button 4 becomes GONE and the result has three entries, lined up
        // with texts.
        for (int i = 0; i < BUTTONS.length; i++) {
            View button = layout.findViewById(BUTTONS[i]);
            if (i < texts.length) {
                labels[i] = (TextView) layout.findViewById(LABELS[i]);
                labels[i].setText(texts[i]);
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        return labels;
    }
}
