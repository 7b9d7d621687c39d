/*
 * Builds a tip overlay from a SettingsStore.Tip. The constructor makes a clickable full-screen
 * FrameLayout and a TipsFrame; attach fills the frame with the tip's message, colours and 10dp
 * padding, then has it show itself on the overlay against the target view. Any click on the
 * overlay dismisses with skip true and a fade. dismiss acts at most once and reports to the
 * DismissListener after the fade ends, or at once without animation.
 */
package com.obmelio.jp.newremote.view.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * A first-time hint: a full-screen layer with a tips bubble pointing at the view the hint explains.
 * A tap anywhere dismisses it as read.
 */
public class HintWidget implements View.OnClickListener {
    public interface DismissListener {
        void onDismiss(HintWidget widget, boolean skip);
    }

    private final FrameLayout overlay;
    private final TipsFrame tipsFrame;
    private SettingsStore.Tip tip;
    private DismissListener dismissListener;
    private boolean dismissed;

    public HintWidget(Context context) {
        overlay = new FrameLayout(context);
        overlay.setOnClickListener(this);
        tipsFrame = new TipsFrame(context);
    }

    public void attach(View target, SettingsStore.Tip tip) {
        // Each call adds a further TextView to the same tipsFrame.
        this.tip = tip;
        Context context = overlay.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());

        TextView textView = new TextView(context);
        textView.setId(R.id.title_label);
        textView.setText(ResourceUtils.getStringById(tip.getMessageId()));
        textView.setTextColor(ResourceUtils.getColor2(R.color.cell_tips_text));
        textView.setTextSize(14);
        tipsFrame.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tipsFrame.setOrientation(LinearLayout.VERTICAL);
        tipsFrame.setBackgroundColor(ResourceUtils.getColor2(R.color.cell_tips_bkgnd));
        tipsFrame.setPadding(padding, padding, padding, padding);
        tipsFrame.show(overlay, target);
    }

    public View getView() {
        return overlay;
    }

    public SettingsStore.Tip getTip() {
        return tip;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * @param skip    true when the hint was read (it is not shown again)
     * @param animate fade the layer out before it goes
     */
    public void dismiss(final boolean skip, boolean animate) {
        if (dismissed) {
            return;
        }
        // Set before the fade starts, so a second call during the animation returns early and the
        // listener hears one dismissal.
        dismissed = true;
        if (animate) {
            ViewAnimator.fadeTo(overlay, 0, new ViewAnimator.FinishListener() {
                @Override
                public void onFinished(boolean finished) {
                    // The listener is notified whatever finished reports.
                    notifyDismiss(skip);
                }
            });
        } else {
            notifyDismiss(skip);
        }
    }

    private void notifyDismiss(boolean skip) {
        if (dismissListener != null) {
            dismissListener.onDismiss(this, skip);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap counts as read and fades the layer out.
        dismiss(true, true);
    }
}
