/*
 * Panel that inflates the message layout and sets its label to the given text. The controller
 * shows it through showMessage, for example "loading" while calibration loads.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class MessageCell extends InflatedPanel {
    private final String message;

    MessageCell(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    public View createView() {
        View box = inflateLayout(R.layout.layout_mcacc_message);
        TextView messageLabel = box.findViewById(R.id.message_label);
        messageLabel.setText(message);
        return box;
    }
}
