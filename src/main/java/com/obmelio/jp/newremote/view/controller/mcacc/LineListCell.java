/*
 * Legend entry. It inflates a row layout, sets the name text to label and paints the color line
 * with color. GroupDelayPage passes speaker codes and the same fixed colors it uses for the graph
 * series.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class LineListCell extends InflatedPanel {
    private final String label;
    /**
     * Holds a resolved color value rather than a resource id, since it goes straight to
     * setBackgroundColor.
     */
    private final int color;

    LineListCell(Context context, String label, int color) {
        super(context);
        this.label = label;
        this.color = color;
    }

    @Override
    public View createView() {
        View box = inflateLayout(R.layout.layout_mcacc_line_list_cell);

        TextView nameLabel = box.findViewById(R.id.name_label);
        FrameLayout colorLine = box.findViewById(R.id.color_line);

        nameLabel.setText(label);
        colorLine.setBackgroundColor(color);

        return box;
    }
}
