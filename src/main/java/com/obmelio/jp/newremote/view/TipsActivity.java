/*
 * Base activity that runs subclass hooks only when the application has a current device; otherwise
 * it restarts the app. It also hosts at most one popup tip inside a container set by
 * attachContainer. That call stores the container, initializes HintOverlayManager and registers a
 * SliderCallbacks listener with HintController, and onPause removes the listener and the overlay
 * again. showTips replaces any shown tip with either a layout-based value indicator or a plain
 * text frame, styled from tipStyles. Volume keys are swallowed.
 */
package com.obmelio.jp.newremote.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.widget.TipsFrame;
import com.obmelio.jp.newremote.view.widget.ValueTipsFrame;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class TipsActivity extends AppCompatActivity {

    /**
     * Set only when onCreate passed the device check. Both resume hooks require it, so an activity
     * that was restarted in onCreate never reaches onResumeReady.
     */
    private boolean ready = false;

    /**
     * The one tip currently shown, either a value frame or a plain frame, or null when none is
     * shown.
     */
    TipsFrame tipsFrame;

    // Indexed by HintController.HintType code
    public static final TipStyle[] tipStyles = {
            new TipStyle(R.color.cell_tips_bkgnd, R.color.cell_tips_text, 14),
            new TipStyle(R.color.step_value_popup_bkgnd, R.color.step_value_popup_text, 18),
            new TipStyle(R.color.step_value_popup_bkgnd, R.color.step_value_popup_text, 18),
            new TipStyle(R.color.step_value_popup_bkgnd, R.color.step_value_popup_text, 18),
            new TipStyle(R.color.step_value_popup_bkgnd, R.color.step_value_popup_text, 18)
    };

    /**
     * Null until attachContainer runs; until then every tip method returns immediately.
     */
    FrameLayout container;

    void showTips(View anchor, String text, HintController.HintType type, int colorId) {
        if (container == null) {
            return;
        }
        // type.code must be in the range 0 to 4, because tipStyles has five entries.
        TipStyle style = tipStyles[type.code];
        View view = null;

        // Converts 10dp to pixels; for example, at density 2.0 this gives 20 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // Both kinds are dismissed so the new tip replaces whichever kind was showing.
        dismissTips();
        dismissValueTips();

        switch (type)
        {
            case ValueIndicator:
            case ValueIndicatorWithUnit:
            case ValueIndicatorWithMsec:
            {
                tipsFrame = new ValueTipsFrame(this);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // If no inflater is returned, the value frame is still shown, but it is empty.
                if (inflater != null) {

                    // The layout is picked by type: ValueIndicator gives the plain value layout,
                    // WithUnit gives the unit layout, and anything else in this branch (WithMsec)
                    // gives the msec layout.
                    FrameLayout dialog = (FrameLayout) inflater.inflate(
                            type == HintController.HintType.ValueIndicator ?
                                    R.layout.layout_popup_tips_value : (type == HintController.HintType.ValueIndicatorWithUnit ?
                                    R.layout.layout_popup_tips_value_with_unit :
                                    R.layout.layout_popup_tips_value_with_msec)
                            , null);
                    view = dialog;

                    ImageView baseImage = (ImageView) dialog.findViewById(R.id.base_image);
                    // colorId is used only here, to tint the base image of value tips.
                    Drawable d = ResourceUtils.getColoredDrawable(colorId, "pb_volume_level_base");
                    baseImage.setImageDrawable(d);

                    TextView titleLabel = (TextView) dialog.findViewById(R.id.title_label);
                    // The label is looked up by the same id that updateTipsText uses, and it may
                    // be absent from the layout.
                    if (titleLabel != null) {
                        titleLabel.setText(text);
                    }
                    tipsFrame.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                }
                break;
            }
            default:
            {
                tipsFrame = new TipsFrame(this);

                TextView textView = new TextView(this);
                view = textView;
                // Given the title_label id so that updateTipsText can find this text view.
                view.setId(R.id.title_label);
                textView.setText(text);
                textView.setTextColor(ResourceUtils.getColor2(style.textColor));
                textView.setTextSize(style.textSize);
                tipsFrame.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                break;
            }
        }

        tipsFrame.setOrientation(LinearLayout.VERTICAL);
        tipsFrame.setBackgroundColor(ResourceUtils.getColor2(style.background));
        tipsFrame.setPadding(padding, padding, padding, padding);

        tipsFrame.setDelegate(new TipsRemovalListener(this));
        tipsFrame.show(container, anchor);
    }

    /**
     * Must be called before any tip can be shown. It also re-registers keyListener, which onPause
     * clears.
     */
    public final void attachContainer(FrameLayout container) {
        this.container = container;
        HintOverlayManager.getInstance().init(this, container);
        HintController.getInstance().setListener(keyListener);
    }

    void updateTipsText(String text) {
        if (container == null) {
            return;
        }

        if (tipsFrame != null) {
            TextView titleLabel = (TextView) tipsFrame.findViewById(R.id.title_label);
            if (titleLabel != null) {
                titleLabel.setText(text);
            }
        }
    }

    void dismissTips() {
        if (container == null) {
            return;
        }
        // Only plain tips are removed here; a value tip stays until dismissValueTips runs.
        if (tipsFrame != null && !(tipsFrame instanceof ValueTipsFrame)) {
            tipsFrame.dismiss(true);
            tipsFrame = null;
        }
    }

    void dismissValueTips() {
        if (container == null) {
            return;
        }
        if (tipsFrame instanceof ValueTipsFrame) {
            tipsFrame.dismiss(true);
            tipsFrame = null;
        }
    }

    private static final class TipStyle {
        int background;
        int textColor;
        float textSize;

        TipStyle(int background, int textColor, float textSize) {
            this.background = background;
            this.textColor = textColor;
            this.textSize = textSize;
        }
    }

    /**
     * A field initializer, so the listener already exists when onCreate runs and when
     * attachContainer registers it.
     */
    private HintController.HintListener keyListener = new SliderCallbacks(this);

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current device, onInitialize is skipped and the activity restarts the app and
        // finishes.
        if (isAppReady()) {
            ready = true;
            onInitialize(savedInstanceState);
        } else {
            ready = false;
            Navigator.restartApp(this);
            finish();
        }
    }

    protected abstract void onInitialize(Bundle savedInstanceState);

    private boolean isAppReady() {
        RemoteApplication app = (RemoteApplication) getApplication();
        return app.getCurrentDevice() != null;
    }

    // Volume keys are consumed here
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Up events are consumed as well, to match onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Cleared so that HintController callbacks stop reaching this activity while it is paused.
        HintController.getInstance().setListener(null);
        HintOverlayManager.getInstance().dismissCurrent(false);
        super.onPause();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // onPostResume runs after onResume, so onAfterResume follows onResumeReady; by default it
        // does nothing.
        if (isAppReady() && ready) {
            onAfterResume();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Unlike onCreate, a failed check here restarts the app without calling finish.
        if (isAppReady() && ready) {
            onResumeReady();
        } else {
            Navigator.restartApp(this);
        }
    }

    protected abstract void onResumeReady();
    protected void onAfterResume() { }
}
