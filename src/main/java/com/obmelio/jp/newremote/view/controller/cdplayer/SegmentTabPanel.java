/*
 * Hosts one zone's device control panels as a row of tabs over a FrameLayout. createView counts
 * which of four features the zone has and adds a tab for each, in the order player, TV, amp, CD.
 * It builds a panel for the first feature present and selects it on tab 0. selectTab swaps the
 * shown panel, sliding the old one out and the new one in with ViewAnimator. While attached it
 * listens to the zone and re-tints the tabs when the room colour changes. It keeps the last
 * heights given to setPendingValues so that each newly selected panel gets them too.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SegmentTabPanel extends RemotePanel implements com.obmelio.jp.newremote.audio.Zone.Listener {
    private LinearLayout segmentButtonParent;
    private RemotePanel currentPanel;
    /**
     * Index in tabButtons of the selected tab, or -1 before any selection; createView resets it to
     * -1.
     */
    private int selectedIndex;
    private ArrayList<Button> tabButtons;
    /**
     * Last heights passed to setPendingValues, where 0 means not set yet; selectTab reapplies them
     * only when both are non-zero.
     */
    private int pendingFirst = 0;
    private int pendingSecond = 0;
    ControllerActivity controllerActivity;
    FrameLayout segmentContainer;
    Zone model;

    public SegmentTabPanel(Activity activity, Zone zone) {
        super(activity);

        controllerActivity = (ControllerActivity) activity;
        model = zone;
    }

    /**
     * Marks the tab for button as selected and shows remotePanel in segmentContainer; nothing
     * happens if that tab is already selected. The button must be in tabButtons, since an index of
     * -1 would make get throw. The first selection only adds the panel's view, and later ones
     * animate the swap.
     */
    void selectTab(Button button, RemotePanel remotePanel) {
        int indexSelect = this.tabButtons.indexOf(button);
        if (selectedIndex != indexSelect) {
            int in_x, out_x;

            // On the first selection there is no previous tab to unmark.
            if (selectedIndex != -1) this.tabButtons.get(selectedIndex).setSelected(false);

            this.tabButtons.get(indexSelect).setSelected(true);
            if (selectedIndex == -1) {
                RemotePanel remotePanel2 = remotePanel;
                remotePanel2.createView();
                this.segmentContainer.addView(remotePanel2.getView());

            } else {
                // Slide the old panel out and the new one in, in the direction of the chosen tab
                if (indexSelect < selectedIndex) {

                    // Example: with a 400 px container, moving from tab 2 to tab 0 starts the new
                    // panel at -400 and sends the old one to +400, so the content moves right.
                    in_x = -this.segmentContainer.getWidth();
                    out_x = this.segmentContainer.getWidth();
                } else {

                    in_x = this.segmentContainer.getWidth();
                    out_x = -this.segmentContainer.getWidth();
                }

                if (currentPanel != null) {

                    View view = currentPanel.getView();
                    // The old view is given to RemoveViewCallback together with the slide and is
                    // not removed from the container here.
                    ViewAnimator.translateXTo(view, out_x, new RemoveViewCallback(this, view));
                }

                if (remotePanel != null) {

                    remotePanel.createView();
                    View view = remotePanel.getView();
                    // The new view is placed one container width off-screen before it is added,
                    // then animated to x = 0.
                    view.setX(in_x);
                    segmentContainer.addView(view);
                    ViewAnimator.translateXTo(view, 0, null);
                }
            }

            // Recorded only after animating, so the direction test above compares against the
            // previous tab.
            selectedIndex = indexSelect;
            currentPanel = remotePanel;

            // Reapplies the stored heights so that the newly shown panel gets the same page height
            // as the one it replaced.
            if (pendingFirst != 0 && pendingSecond != 0) {
                setPendingValues(pendingFirst, pendingSecond);
            }
        }
    }

    /**
     * Appends a borderless tab button tinted with the zone's room colour, 60 dp tall with weight 1
     * in segmentButtonParent. Each button is also added to tabButtons, so a tab's index is its
     * order of addition.
     */
    private void addTab(String titleName, View.OnClickListener onClickListener) {

        Context contextObj = this.getContext();
        Resources resources = contextObj.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Button button = new Button(contextObj, null, android.R.attr.borderlessButtonStyle);

        // Converts 60 dp to pixels for the tab height; for example, at density 3.0 this gives 180
        // px.
        int dpToPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0F, metrics);
        Drawable coloredDrawable = ResourceUtils.getColoredDrawable(this.model.getRoomColor(), "remote_btn_tab");
        button.setBackgroundDrawable(coloredDrawable);
        button.setText(titleName);
        button.setTextColor(ResourceUtils.getColorStateList2(R.color.remote_segment_button_text));
        button.setAllCaps(false);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16.0F);
        button.setOnClickListener(onClickListener);
        button.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx);
        params.setMargins(0, 0, 0, 0);
        params.weight = 1.0F;

        LinearLayout segmentButtonParent = this.segmentButtonParent;
        segmentButtonParent.addView(button, params);
        this.tabButtons.add(button);
    }

    /**
     * Re-tints every tab with the zone's current room colour; called on ROOM_COLOR changes.
     */
    private void refreshTabColors() {

        Iterator<Button> iterator = tabButtons.iterator();

        while (iterator.hasNext()) {
            Button button = iterator.next();
            Drawable coloredDrawable = ResourceUtils.getColoredDrawable(this.model.getRoomColor(), "remote_btn_tab");
            button.setBackgroundDrawable(coloredDrawable);
        }
    }

    /**
     * Stores both heights and gives the current panel one of them as its page height: headerHeight
     * when there is more than one tab, otherwise segmentHeight. For example, with two tabs, (120,
     * 80) gives 120. With no panel selected yet, the values are only stored.
     */
    public void setPendingValues(int headerHeight, int segmentHeight) {

        pendingFirst = headerHeight;
        pendingSecond = segmentHeight;
        if (currentPanel != null) {
            int i = headerHeight;

            if (this.tabButtons.size() > 1) i = headerHeight;
            else i = segmentHeight;
            currentPanel.setPageHeight(i);
        }
    }

    @Override
    protected void onAttached(View view) {
        // Registration lasts while attached; onDetached removes it.
        this.model.addListener(this);
    }

    @Override
    public void onReady(Zone zone) {}

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {

        // Only ROOM_COLOR is handled; other changes are ignored.
        switch (change) {
            case ROOM_COLOR:
                refreshTabColors();
                break;

        }
    }

    @Override
    protected void onDetached(View view) {

        if (this.model != null) this.model.removeListener(this);
    }

    /**
     * Runs from scratch on each call: the container, tab list and selection are all reset before
     * the tabs are rebuilt.
     */
    @Override
    public View createView() {

        View view = inflateLayout(R.layout.layout_remote);
        Zone.Features v_features = null;
        RemotePanel remotePanel = null;
        int i = 0;

        this.segmentContainer = (FrameLayout) view.findViewById(R.id.remote_parent_parent);
        this.segmentButtonParent = (LinearLayout) view.findViewById(R.id.segment_button_parent);
        this.selectedIndex = -1;
        this.tabButtons = new ArrayList<Button>();

        v_features = this.model.getFeatures();

        // Number of tabs; the tab bar is hidden when there is at most one
        i = ((v_features.isCecPlayer() ? 1 : 0) + (v_features.isCecTv() ? 1 : 0) + (v_features.isRiCdPlayer() ? 1 : 0) + (v_features.isRiAmp() ? 1 : 0));

        // Tabs are added in this order, so tab 0 belongs to the first feature present, and
        // remotePanel is that feature's panel; later features only add tabs.
        if (v_features.isCecPlayer()) {

            remotePanel = new CecPlayerPanel(this.getContext(), this.model);
            this.addTab(ResourceUtils.getStringById(R.string.deviceControlTabPLAYER), new ButtonClickListener(this));
        }

        if (v_features.isCecTv()) {

            if (remotePanel == null) remotePanel = new CecTvRemoteView(this.getContext(), this.model);

            this.addTab(ResourceUtils.getStringById(R.string.deviceControlTabTV), new PowerInputClickListener(this));
        }

        if (v_features.isRiAmp()) {

            if (remotePanel == null) remotePanel = new AmpPanel(this.getContext(), this.model);

            this.addTab(ResourceUtils.getStringById(R.string.deviceControlTabAMP), new ModeButtonClickListener(this));
        }

        if (v_features.isRiCdPlayer()) {

            if (remotePanel == null) remotePanel = new CdPlayerRemoteView(this.getContext(), this.model);

            this.addTab(ResourceUtils.getStringById(R.string.deviceControlTabCD), new InputSelectClickListener(this));
        }

        if (remotePanel != null) {

            // The help button is shown only when the first panel is an amp or CD panel and the
            // host's device info supports help; otherwise it is hidden.
            if ((remotePanel instanceof AmpPanel || remotePanel instanceof CdPlayerRemoteView) && this.model.getHost().getDeviceInfo().isHelpSupported())
                this.controllerActivity.showHelpButton();
            else this.controllerActivity.hideHelpButton();

            selectTab(this.tabButtons.get(0), remotePanel);
        }

        // Example: a zone with only a CD player counts 1, so its one tab is created but the bar is
        // hidden; with no features, no panel is selected at all.
        if (i <= 1) this.segmentButtonParent.setVisibility(View.GONE);

        return view;
    }
}
