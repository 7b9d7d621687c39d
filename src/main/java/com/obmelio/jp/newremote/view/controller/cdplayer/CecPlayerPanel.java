/*
 * Builds the CEC player remote page for one Zone, with a cursor pad, transport keys, four colour
 * keys and a number pad. createView inflates the layout, caches the scroll view, the two page
 * frames and the off overlay, then colours the colour keys and binds every button to its own
 * listener class. A CecSwitchPanel in the header reports CEC on/off through PrimaryToggleListener,
 * and onAttached reads its current value. Both paths end in updateCecState, which enables the
 * scroll view or shows the overlay with a message naming why CEC is off. setPageHeight sizes the
 * two pages from the container height.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.commands.MainKeyCommands;
import com.obmelio.pioneer.pioneerremote.R;

public class CecPlayerPanel extends RemotePanel {

    /**
     * Command set built from the zone in the constructor; the key listeners reach it through this
     * package-visible field, and bindColorButtons asks it for availability and colour order.
     */
    MainKeyCommands cecOps;
    private Zone device;

    /**
     * Only enabled or disabled, never hidden, so the keys stay visible under the off overlay.
     */
    private View scrollView;
    private LinearLayout page1Frame;
    private LinearLayout page2Frame;
    private FrameLayout cecOffFrame;
    private TextView offMessageLabel;
    private CecSwitchPanel cecSwitchPanel;

    CecPlayerPanel(Context context, Zone device) {
        super(context);
        this.device = device;
        cecOps = MainKeyCommands.create(this.device);
    }

    /**
     * Requires createView to have run, since every view used here is assigned there.
     */
    void updateCecState(boolean cecOn) {
        if (cecOn) {
            scrollView.setEnabled(true);
            cecOffFrame.setVisibility(View.INVISIBLE);
            offMessageLabel.setVisibility(View.INVISIBLE);

        } else {
            scrollView.setEnabled(false);
            cecOffFrame.setVisibility(View.VISIBLE);
            offMessageLabel.setVisibility(View.VISIBLE);
            // The message checks run in the same order that CecSwitchPanel tests its blockers: FC
            // slave first, then Google Cast, then Play-Fi, and the generic CEC-off text only when
            // none applies.
            if (device.getRemoteControl().isSlave()) {
                offMessageLabel.setText(ResourceUtils.getStringById(R.string.fc_notCecOn));

            } else if (device.isGoogleCast()) {
                offMessageLabel.setText(ResourceUtils.getStringById(R.string.c4a_notCecOn));

            } else if (device.isPlayFiSource()) {
                offMessageLabel.setText(ResourceUtils.getStringById(R.string.playfi_notCecOn));

            } else {
                offMessageLabel.setText(ResourceUtils.getStringById(R.string.playerRemoteControlCecIsOff));

            }
        }
    }

    /**
     * Styles the four colour key slots; clicks are bound separately in bindButtons.
     */
    private void bindColorButtons(View view) {
        FrameLayout[] colorButtons = {
                (FrameLayout) view.findViewById(R.id.color_a_button),
                (FrameLayout) view.findViewById(R.id.color_b_button),
                (FrameLayout) view.findViewById(R.id.color_c_button),
                (FrameLayout) view.findViewById(R.id.color_d_button),
        };

        // When the command set is unavailable, all four keys become invisible but keep their
        // layout space, and bindButtons still attaches their listeners.
        if (!this.cecOps.isAvailable()) {
            colorButtons[0].setVisibility(View.INVISIBLE);
            colorButtons[1].setVisibility(View.INVISIBLE);
            colorButtons[2].setVisibility(View.INVISIBLE);
            colorButtons[3].setVisibility(View.INVISIBLE);

        } else {
            // Indexed by the values in the order array, so the entries of order must lie in 0..3.
            int[] colorDrawable = {
                    R.drawable.remote_btn_b,
                    R.drawable.remote_btn_r,
                    R.drawable.remote_btn_g,
                    R.drawable.remote_btn_y
            };
            // each slot gets the color the device's color order puts there
            int[] order = this.cecOps.getOrder(this.device.getHost().getDeviceInfo().getRegion());
            // Worked case: an order of {1,0,2,3} gives slot a the remote_btn_r drawable, slot b
            // remote_btn_b, and slots c and d remote_btn_g and remote_btn_y.
            for (int i = 0; i < 4; i++) {
                colorButtons[i].setBackgroundDrawable(ResourceUtils.getDrawableCompat(colorDrawable[order[i]]));
            }
            this.cecOps.getOrder(this.device.getHost().getDeviceInfo().getRegion());
        }
    }

    /**
     * bindButton and its siblings find buttons through getView(), not through the view passed in,
     * which is used only to reach the header frame.
     */
    private void bindButtons(View view) {
        // Compares against the deviceinfo Zone constant, a different type from the audio Zone held
        // in device.
        boolean mainZone = (this.device.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);

        // The switch panel learns which zone this page drives, so it reports CEC as on only when
        // the CEC route matches that zone.
        cecSwitchPanel = new CecSwitchPanel(getContext(), device, mainZone);
        FrameLayout headerFrame = (FrameLayout)view.findViewById(R.id.header_frame);
        headerFrame.addView(cecSwitchPanel.createView());
        // The listener is set only after the switch panel's createView has run its first
        // refreshState, so that initial state is not reported here; onAttached reads it through
        // isCecOn instead.
        cecSwitchPanel.setStateListener(new PrimaryToggleListener(this));

        bindButton(R.id.up_button, new PrimaryCommandFListener(this));
        bindButton(R.id.down_button, new PrimaryCommandCListener(this));
        bindButton(R.id.left_button, new PrimaryCommandDListener(this));
        bindButton( R.id.right_button, new PrimaryCommandEListener(this));
        bindButton( R.id.enter_button, new PrimaryCommandHListener(this));
        bindButton( R.id.power_button, new PrimaryCommandMListener(this));
        bindButton( R.id.top_menu_button, new PrimaryCommandRListener(this));
        bindButton( R.id.setup_button, new PrimaryCommandPListener(this));
        bindButton( R.id.display_button, new ListenerR(this));
        bindButton( R.id.menu_button, new ListenerS(this));
        bindButton( R.id.return_button, new ListenerT(this));
        bindButton( R.id.stop_button, new ListenerU(this));
        bindButton( R.id.pause_button, new ListenerV(this));
        bindButton( R.id.play_button, new ListenerW(this));
        bindButton( R.id.prev_button, new FirstButtonClickListener(this));
        bindIconLabelButton( R.id.fr_button, R.drawable.remote_back, null, new SecondButtonClickListener(this));
        bindIconLabelButton( R.id.ff_button, R.drawable.remote_forward, null, new ThirdButtonClickListener(this));
        bindButton( R.id.next_button, new PrimaryCommandSListener(this));
        bindButton( R.id.color_a_button, new PrimaryCommandA0Listener(this));
        bindButton( R.id.color_b_button, new PrimaryCommandA1Listener(this));
        bindButton( R.id.color_c_button, new PrimaryCommandA2Listener(this));
        bindButton( R.id.color_d_button, new PrimaryCommandA3Listener(this));
        // Digit keys show a text label and no icon, because bindIconLabelButton is given a null
        // image id.
        bindIconLabelButton( R.id.num_0_button, null, "0", new PrimaryCommandB0Listener(this));
        bindIconLabelButton( R.id.num_1_button, null, "1", new PrimaryCommandB1Listener(this));
        bindIconLabelButton( R.id.num_2_button, null, "2", new PrimaryCommandB2Listener(this));
        bindIconLabelButton( R.id.num_3_button, null, "3", new PrimaryCommandB3Listener(this));
        bindIconLabelButton( R.id.num_4_button, null, "4", new PrimaryCommandB4Listener(this));
        bindIconLabelButton( R.id.num_5_button, null, "5", new PrimaryCommandB5Listener(this));
        bindIconLabelButton( R.id.num_6_button, null, "6", new PrimaryCommandB6Listener(this));
        bindIconLabelButton( R.id.num_7_button, null, "7", new PrimaryCommandB7Listener(this));
        bindIconLabelButton( R.id.num_8_button, null, "8", new PrimaryCommandB8Listener(this));
        bindIconLabelButton( R.id.num_9_button, null, "9", new PrimaryCommandB9Listener(this));
        bindIconLabelButton( R.id.num_0_button, null, "0", new PrimaryCommandB0AltListener(this));
        // The clear key is labelled with the literal text CLEAR rather than a string resource.
        bindIconLabelButton( R.id.num_clear_button, null, "CLEAR", new PrimaryCommandBListener(this));
    }

    @Override
    protected void onAttached(View view) {
        // The switch panel's cached value is read here, so the overlay is right even if no state
        // change has been reported since the view was built.
        updateCecState(cecSwitchPanel.isCecOn());
    }

    @Override
    protected void setPageHeight(int height) {
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        page1Frame.setLayoutParams(lp1);
        // Page 2 is five sixths of the container height with integer division; a height of 600
        // gives 500, and 601 also gives 500.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 5 / 6);
        page2Frame.setLayoutParams(lp2);
    }

    @Override
    public View createView() {
        View rootView = inflateLayout(R.layout.layout_remote_cec_bd_dvd_player);
        scrollView = rootView.findViewById(R.id.rc_scroll_view);
        page1Frame = (LinearLayout)rootView.findViewById(R.id.page1_frame);
        page2Frame = (LinearLayout)rootView.findViewById(R.id.page2_frame);
        cecOffFrame = (FrameLayout)rootView.findViewById(R.id.cec_off_frame);
        offMessageLabel = (TextView)rootView.findViewById(R.id.off_message_label);

        // Colouring runs before binding, and both run on the freshly inflated root before it is
        // returned.
        bindColorButtons(rootView);
        bindButtons(rootView);

        return rootView;
    }
}
