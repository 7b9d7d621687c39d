/*
 * Shows a popup beside an anchor view that lists the active device's linked music apps in a grid
 * and offers one web service entry in a separate frame. createView builds the grid from the apps
 * reported by the device's tuner control. show places the popup against the anchor and plays an
 * entry animation, and hide plays the reverse before reporting dismissal. positionPopup has to run
 * before either animation because it stores arrowX, the point both animations grow from and shrink
 * into.
 */
package com.obmelio.jp.newremote.view.popup;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.music.MusicAppManager;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleCastAppLinkPopup extends PopupBase {
    private GridView appGrid;
    private final View anchorView;
    final Activity activity;
    /**
     * Anchor centre measured from the popup's left edge, set by positionPopup; a 400 px popup
     * centred on its anchor gives 200.
     */
    private int arrowX;

    interface GridItem {
        View createView(View view, LayoutInflater inflater);
        boolean onClick();
    }

    public GoogleCastAppLinkPopup(Activity activity, View anchor) {
        super(activity);
        this.activity = activity;
        anchorView = anchor;
    }

    @Override
    public View createView() {
        View layout = inflateLayout(R.layout.layout_popup_googlecast_applink);
        final TextView libraryText = (TextView)layout.findViewById(R.id.apps_label);
        FrameLayout libraryButton = (FrameLayout)layout.findViewById(R.id.apps_frame);

        ImageButton closeButton = (ImageButton)layout.findViewById(R.id.delete_button);
        closeButton.setOnClickListener(new DismissClickListener(this));

        appGrid = (GridView)layout.findViewById(R.id.grid_view);
        List<GridItem> items = new ArrayList<>();
        DeviceManager deviceManager = DeviceManager.getInstance();
        // A null tuner control leaves the item list empty, so the grid shows no cells.
        MusicAppManager appLinkInfo = deviceManager.getActiveDevice().getHost().getTunerControl();
        if (appLinkInfo != null) {
            for (MusicAppManager.MusicApp appItem: appLinkInfo.getApps()) {
                // Apps with a package name become grid cells, an app with only a URL drives the
                // separate library frame instead, and an app with neither is skipped.
                if (appItem.getPackageName() != null) {
                    AppLinkItem item = new AppLinkItem(appItem, activity);
                    items.add(item);
                } else if (appItem.getUrl() != null) {
                    final String serviceUrl = appItem.getUrl();
                    // Each URL-only app overwrites the label and the listener, so the last one in
                    // the list wins.
                    libraryText.setText(appItem.getName());
                    libraryButton.setOnClickListener(new OpenUrlClickListener(this, serviceUrl));
                }
            }
        }
        appGrid.setAdapter(new AppLinkAdapter(activity, R.layout.layout_gc4a_grid_applink_cell, items));
        return layout;
    }

    @Override
    public void hide() {
        animatePopup(true);
    }

    @Override
    public void show() {
        // PopupHost calls show once the container is laid out, so the popup, anchor and container
        // sizes used here are already measured.
        positionPopup((FrameLayout)getParentView(), anchorView);
        animateIn();
    }

    private void positionPopup(FrameLayout container, View anchor) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int[] anchorPos = new int[2];
        int[] containerPos = new int[2];
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        anchor.getLocationOnScreen(anchorPos);
        container.getLocationOnScreen(containerPos);
        // Centres the popup on the anchor in container coordinates: an anchor at x 300 and 100
        // wide, with a 400-wide popup and the container at x 0, gives 300 + 50 - 200 = 150.
        int popupX = anchorPos[0] - containerPos[0] + anchor.getWidth() / 2 - getView().getWidth() / 2;
        int popupY = anchorPos[1] - containerPos[1];
        // Keeps the popup inside the container: the left edge is at least 0 and the right edge at
        // most the container width, so in a 1080-wide container a popupX of 800 becomes 680.
        if (popupX < 0) {
            popupX = 0;
        }
        if (popupX + getView().getWidth() > container.getWidth()) {
            popupX = container.getWidth() - getView().getWidth();
        }
        // Computed after clamping so it still points at the anchor centre; the 150 example gives
        // 350 - 150 = 200, the popup's middle.
        arrowX = anchorPos[0] - containerPos[0] + anchor.getWidth() / 2 - popupX;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)getView().getLayoutParams();
        // The 8 dp margin shifts the popup left and down; since popupY is the anchor's top edge,
        // the popup's top lands 8 dp below it.
        lp.leftMargin = popupX - margin;
        lp.topMargin = popupY + margin;
        getView().setLayoutParams(lp);
    }

    private void animatePopup(boolean animate) {
        // With the default centre pivot, this offset moves the popup's centre to arrowX on its top
        // edge, the point the exit animation collapses toward.
        int translationX = arrowX - getView().getWidth() / 2;
        int translationY = -getView().getHeight() / 2;
        if (animate) {
            ViewAnimator animator = new ViewAnimator(getView(), 250);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.chainFadeTo(0.0F);
            animator.chainScaleX(0.0F);
            animator.chainTranslate(translationX, translationY);
            // The listener calls notifyDismissed only when the 250 ms animation finishes, so
            // dismissal is reported after the view has faded out.
            animator.startWithListener(new AnimationFinishListener(this));
        } else {
            notifyDismissed();
        }
    }

    private void animateIn() {
        // Starts from the same collapsed state hide ends in: transparent, zero scale, centre
        // shifted to the arrow point on the top edge.
        getView().setVisibility(View.VISIBLE);
        getView().setScaleX(0.0F);
        getView().setScaleY(0.0F);
        getView().setTranslationX(arrowX - getView().getWidth() / 2);
        getView().setTranslationY(-getView().getHeight() / 2);
        getView().setAlpha(0.0F);
        ViewAnimator animator = new ViewAnimator(getView(), 250);
        // The overshoot interpolator makes the popup run briefly past its end values before
        // settling at full opacity and no offset.
        animator.setInterpolator(new OvershootInterpolator());
        animator.chainFadeTo(1.0F);
        animator.chainScaleX(1.0F);
        animator.chainTranslate(0, 0);
        animator.start();
    }

    /**
     * Left empty, so the parameters PopupHost builds are used as given and placement comes only
     * from the margins set in positionPopup.
     */
    @Override
    public void applyLayoutParams(FrameLayout.LayoutParams lp) {
    }

    /**
     * Grid cell for an app that has a package name; a tap hands that name and the stored activity
     * to ExternalAppUtils.openAppOrMarket.
     */
    static class AppLinkItem implements GridItem {
        private final MusicAppManager.MusicApp item;
        private final Activity activity;

        AppLinkItem(MusicAppManager.MusicApp item, Activity activity) {
            this.item = item;
            this.activity = activity;
        }

        @Override
        public View createView(View reuseView, LayoutInflater inflater) {
            // Inflates only when the grid offers no recycled cell; otherwise the recycled view is
            // refilled with this app's icon and name.
            if (reuseView == null) {
                reuseView = inflater.inflate(R.layout.layout_gc4a_grid_applink_cell, null);
            }
            ((ImageView)reuseView.findViewById(R.id.icon_image)).setImageDrawable(item.getIcon());
            ((TextView)reuseView.findViewById(R.id.app_name)).setText(item.getName());
            return reuseView;
        }

        @Override
        public boolean onClick() {
            ExternalAppUtils.openAppOrMarket(activity, item.getPackageName());
            return true;
        }
    }

    /**
     * Non-static so that GridItemClickListener can reach the owning popup through the popup field
     * and dismiss it.
     */
    class AppLinkAdapter extends ArrayAdapter<GridItem> {
        private final LayoutInflater inflater;
        final GoogleCastAppLinkPopup popup = GoogleCastAppLinkPopup.this;

        AppLinkAdapter(Context context, int resource, List<GridItem> values) {
            super(context, resource, values);
            inflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            GridItem item = getItem(position);
            // A null item returns the convert view untouched, with no listener attached.
            if (item != null) {
                convertView = item.createView(convertView, inflater);
                // A fresh listener carrying the current position is set on every bind, so a
                // recycled cell never keeps an older position.
                convertView.setOnClickListener(new GridItemClickListener(this, position));
            }
            return convertView;
        }
    }
}
