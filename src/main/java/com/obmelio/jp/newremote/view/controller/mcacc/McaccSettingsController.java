/*
 * Top-level calibration screen. createView inflates a layout with a content frame and three tabs,
 * shows a "loading" message, disables the tabs and starts loading calibration through
 * ResultListener. Tab listeners call selectTab, which marks the chosen tab and slides the old page
 * out while the new one slides in. While attached, the controller is registered as a zone listener
 * so the tabs are recolored when the room color changes. rememberPageWidth records the width of a
 * placeholder view for pages to size their pickers.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class McaccSettingsController extends InflatedPanel implements Zone.Listener {
    /**
     * Stays null until rememberPageWidth runs while dummyPager exists.
     */
    Integer pageWidth = null;
    FrameLayout contentFrame;
    ArrayList<Button> tabButtons;
    AudioSettings remoteSession;

    WeakReference<androidx.fragment.app.FragmentActivity> activityRef;
    private LinearLayout segmentButtonParent;
    /**
     * Index of the shown tab. -1 means no page has been shown; createView sets this value.
     */
    private int selectedIndex;
    private FrameLayout dummyPager;
    private McaccPage currentPage;

    public McaccSettingsController(androidx.fragment.app.FragmentActivity activityContext, AudioSettings remoteSession) {
        super(activityContext.getApplicationContext());
        this.remoteSession = remoteSession;
        activityRef = new WeakReference<>(activityContext);
    }
    
    /**
     * tabButton must be one added by addTab, since its position comes from tabButtons. Selecting
     * the tab that is already shown does nothing.
     */
    void selectTab(Button tabButton, final McaccPage page) {
        final int toIndex = tabButtons.indexOf(tabButton);
        if (selectedIndex != toIndex) {
            if (selectedIndex != -1) {
                tabButtons.get(selectedIndex).setSelected(false);
            }
            tabButtons.get(toIndex).setSelected(true);

            if (selectedIndex == -1) {
                // The first page is added directly, with no animation.
                page.createView();
                contentFrame.addView(page.getView());
            } else {
                final McaccPage prevView = currentPage;
                if (currentPage != null) {
                    // Lets the old page release its picker before it slides away.
                    currentPage.onPageHidden();
                }

                int origX;
                int destX;
                // Moving to a lower tab sends the old page right and brings the new one in from
                // the left; moving higher does the reverse. For example, with a width of 1080
                // going from tab 2 to tab 0, the old page moves to 1080 and the new one starts at
                // -1080 and moves to 0.
                if (toIndex < selectedIndex) {
                    destX = contentFrame.getWidth();
                    origX = -contentFrame.getWidth();
                } else {
                    destX = -contentFrame.getWidth();
                    origX = contentFrame.getWidth();
                }

                if (prevView != null) {
                    View closeView = prevView.getView();
                    // The old view is removed from the frame by RemoveOnCloseListener once its
                    // slide finishes.
                    ViewAnimator.translateXTo(closeView, destX, new RemoveOnCloseListener(this, closeView));
                }
                if (page != null) {
                    page.createView();
                    View openView = page.getView();
                    openView.setX(origX);
                    contentFrame.addView(openView);
                    ViewAnimator.translateXTo(openView, 0, null);
                }
            }
            selectedIndex = toIndex;
            currentPage = page;
        }
    }

    private void addTab(String title, View.OnClickListener listener) {
        Context context = getContext();

        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        Button tabButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        // Converts 60 dp to pixels using the display density. For example, density 3 gives 180 px.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, outMetrics);
        tabButton.setBackgroundDrawable(ResourceUtils.getColoredDrawable(
                remoteSession.getRoomColor(),
                "remote_btn_tab"
        ));
        tabButton.setText(title);
        tabButton.setTextColor(ResourceUtils.getColorStateList2(R.color.remote_segment_button_text));
        tabButton.setAllCaps(false);
        tabButton.setGravity(Gravity.CENTER);
        tabButton.setTextSize(16);
        tabButton.setOnClickListener(listener);
        tabButton.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.setMargins(0, 0, 0, 0);
        // Equal weights share the tab row evenly among the tabs.
        params.weight = 1;
        segmentButtonParent.addView(tabButton, params);
        tabButtons.add(tabButton);
    }

    @Override
    public View createView() {
        View containerView = inflateLayout(R.layout.layout_mcacc);
        contentFrame = containerView.findViewById(R.id.content_frame);
        segmentButtonParent = containerView.findViewById(R.id.segment_button_parent);
        dummyPager = containerView.findViewById(R.id.dummy_pager);

        // Reset before the tabs are added. Tab order Reverb (0), GroupDelay (1) and Parameters (2)
        // sets the slide direction.
        selectedIndex = -1;
        tabButtons = new ArrayList<>();
        addTab("Reverb", new GraphTabListener(this));
        addTab("GroupDelay", new ListTabListener(this));
        addTab("Parameters", new DistanceTabListener(this));
        showMessage(new MessageCell(getContext(), "loading"));
        // The tabs stay disabled until something calls setTabsEnabled(true).
        setTabsEnabled(false);
        remoteSession.loadCalibration(new ResultListener(this));

        return containerView;
    }

    void setTabsEnabled(boolean enabled) {
        for (Button button : tabButtons) {
            button.setEnabled(enabled);
        }
    }

    void showMessage(InflatedPanel view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view.createView());
    }

    /**
     * getWidth is 0 before layout, so this is useful only once dummyPager has been laid out. It
     * then lets the current page re-margin its picker.
     */
    public void rememberPageWidth() {
        if (dummyPager != null) {
            pageWidth = dummyPager.getWidth();
        }

        if (currentPage != null) {
            currentPage.onRefresh();
        }
    }

    private void refreshTabColors() {
        for (Button tabButton : tabButtons) {
            tabButton.setBackgroundDrawable(ResourceUtils.getColoredDrawable(
                    remoteSession.getRoomColor(),
                    "remote_btn_tab"
            ));
        }
    }

    @Override
    protected void onAttached(View view) {
        // Registered here and removed in onDetached, so room color updates arrive only while the
        // view is attached.
        remoteSession.addListener(this);
    }

    @Override
    public void onReady(Zone zone) {
    }

    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        // Only ROOM_COLOR changes are acted on; all other changes are ignored.
        switch (change) {
            case ROOM_COLOR: {
                refreshTabColors();
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onDetached(View view) {
        if (remoteSession != null) {
            remoteSession.removeListener(this);
        }
    }
}
