/*
 * Base screen with a custom toolbar: onInitialize sets the subclass's layout, locks portrait and
 * builds the toolbar from getTitleText and getNavigationMode. The mode picks the toolbar button's
 * icon and handler, and onBackPressed reads it again to choose the exit transition, so subclasses
 * only supply the three abstract values.
 */
package com.obmelio.jp.newremote.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class ToolbarActivity extends TipsActivity {
    private TextView titleLabel;
    private ImageView colorImage;

    /**
     * Must run after setContentView, since every view here is looked up in the inflated layout.
     */
    private void setupToolbar(String title, NavigationMode mode) {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Searched inside actionbar_frame so that only the color_image within that frame is used.
        colorImage = (ImageView) findViewById(R.id.actionbar_frame).findViewById(R.id.color_image);

        titleLabel = (TextView) findViewById(R.id.title_label);
        titleLabel.setText(title);

        ImageButton button = (ImageButton) findViewById(R.id.back_button);

        View.OnClickListener listener;
        switch (mode) {
            case CLOSE:
                button.setVisibility(View.VISIBLE);
                button.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_down));

                listener = new CloseClickListener(this);
                break;
            case BACK:
                button.setVisibility(View.VISIBLE);
                button.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_return));
                
                listener = new BackClickListener(this);
                break;
            case NON:
            default:
                // No handler is set in this case; the button stays in the layout, invisible,
                // keeping its space.
                button.setVisibility(View.INVISIBLE);
                return;
        }
        
        button.setOnClickListener(listener);
    }

    /**
     * Valid only after onInitialize, because colorImage is null until setupToolbar runs.
     */
    public void setColorImage(Drawable image) {
        colorImage.setImageDrawable(image);
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.setContentView(getLayoutId());
        ExternalAppUtils.setPortrait(this);
        setupToolbar(getTitleText(), getNavigationMode());
    }

    /**
     * Like setColorImage, needs onInitialize to have run first so that titleLabel is set.
     */
    public void setTitleText(String text) {
        titleLabel.setText(text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int enterAnim, exitAnim;
        switch (getNavigationMode()) {
            case CLOSE:
                enterAnim = R.anim.abc_fade_in;
                exitAnim = R.anim.abc_slide_out_bottom;
                break;
            case BACK:
            default:
                enterAnim = R.anim.slide_in_right_half;
                exitAnim = R.anim.slide_out_right;
                break;
        }

        // Called after super.onBackPressed so it applies to the transition out of this screen;
        // CLOSE fades the previous screen in while this one slides down, and every other mode
        // slides right.
        overridePendingTransition(enterAnim, exitAnim);
    }

    protected abstract int getLayoutId();

    protected abstract String getTitleText();

    protected abstract NavigationMode getNavigationMode();

    public enum NavigationMode {
        NON,
        CLOSE,
        BACK
    }
}
