package com.obmelio.jp.newremote.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The app's alert dialog builder.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * Marks the dialog as an alert (the warning icon beside its title), as the measurement and
     * filter screens show their confirmations and errors.
     * @return this builder
     */
    public AlertDialogBuilder prepare() {
        setIconAttribute(android.R.attr.alertDialogIcon);
        return this;
    }

    /**
     * Sets a title that wraps onto more lines instead of being cut off.
     * @param title title text
     * @return this builder
     */
    public AlertDialogBuilder setTitleText(String title) {
        Context context = getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(padding, padding, padding, padding / 2);
        setCustomTitle(titleView);
        return this;
    }
}
