/*
 * Builds the TV remote page for one zone, sending keys through TvCommands. createView inflates the
 * layout, caches the frames and label, sets up the color keys and binds each button to a listener
 * that reaches back into cecHelper. Those fields must be filled before onAttached, setCecOffState
 * or setPageHeight run, because all three read them. On attach the page reads the CEC switch state
 * from the header panel to show or hide the off overlay, then registers with the zone. On detach
 * it unregisters, so registration stays paired with attachment.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.commands.TvCommands;
import com.obmelio.pioneer.pioneerremote.R;

public class CecTvRemoteView extends RemotePanel
    implements com.obmelio.jp.newremote.audio.Zone.Listener
{

    private View scrollView;
    private CecSwitchPanel headerView;
    private LinearLayout page1Frame;
    private LinearLayout page2Frame;
    private FrameLayout cecOffFrame;
    private TextView offMessageLabel;
    private Zone remote;
    /**
     * Package-visible so the separate button listener classes can send commands through it.
     */
    TvCommands cecHelper;

    CecTvRemoteView(Context context, Zone zone)
    {
        super(context);
        remote = zone;
        // The helper is built here, before createView, because initColorButtons asks it for
        // availability and key order.
        cecHelper = TvCommands.create(remote);
    }


	/**
	 * With CEC on, the page works normally. Otherwise it disables the scroll area, shows the
	 * overlay frame and picks a message: a slave remote first, then isGoogleCast, then
	 * isPlayFiSource, else the generic CEC-off text. For example, a non-slave zone whose
	 * isGoogleCast is false and whose isPlayFiSource is true gets playfi_notCecOn.
	 */
	void setCecOffState(boolean isCecOn)
    {
        if(isCecOn)
        {
            scrollView.setEnabled(true);
            // INVISIBLE rather than GONE keeps the overlay's layout space, so toggling it does not
            // reflow the page.
            cecOffFrame.setVisibility(FrameLayout.INVISIBLE);
            offMessageLabel.setVisibility(TextView.INVISIBLE);
        } else
        {
            scrollView.setEnabled(false);
            cecOffFrame.setVisibility(FrameLayout.VISIBLE);
            offMessageLabel.setVisibility(TextView.VISIBLE);
            TextView textview = offMessageLabel;
            int textId;
            
	    // Because of this order, a slave remote gets its own message even when the cast or Play-Fi
	    // checks would also match.
	    if(remote.getRemoteControl().isSlave())
            {
                textId = R.string.fc_notCecOn;
            } else
            {
		    if(remote.isGoogleCast())
                {
                    textId = R.string.c4a_notCecOn;
                } else
                {
                    if(remote.isPlayFiSource())
                    {
                        textId = R.string.playfi_notCecOn;
                    } else
                    {
                        textId = R.string.tvRemoteControlCecIsOff;
                    }
                }
            }
            textview.setText(ResourceUtils.getStringById(textId));
        }
    }

	/**
	 * Looks up the four color key frames. When the helper reports the feature unavailable, all
	 * four are hidden; otherwise each frame gets a drawable chosen through the region's order
	 * array.
	 */
	private void initColorButtons(View view)
    {
		    FrameLayout frameLayouts[] = new FrameLayout[4];
		    frameLayouts[0] = (FrameLayout)view.findViewById(R.id.color_a_button);
		    frameLayouts[1] = (FrameLayout)view.findViewById(R.id.color_b_button);
		    frameLayouts[2] = (FrameLayout)view.findViewById(R.id.color_c_button);
		    frameLayouts[3] = (FrameLayout)view.findViewById(R.id.color_d_button);
		    if(!cecHelper.isAvailable())
		    {
		        FrameLayout frameLayout;
		        FrameLayout frameLayouts1[] = frameLayouts;
		        int i = 0;
		        for(int j = frameLayouts1.length; i < j; i++)
		        {
		            frameLayout = frameLayouts1[i];
		            frameLayout.setVisibility(View.INVISIBLE);
		        }
	
		    } else
		    {
		        int resIds[] = new int[4];
		        resIds[0] = R.drawable.remote_btn_b;
		        resIds[1] = R.drawable.remote_btn_r;
		        resIds[2] = R.drawable.remote_btn_g;
		        resIds[3] = R.drawable.remote_btn_y;
		        // orders[k] indexes into resIds and must hold at least four entries, each 0 to 3.
		        // For an order of {1,0,2,3}, frame A would get remote_btn_r and frame B
		        // remote_btn_b.
		        int orders[] = cecHelper.getOrder(remote.getHost().getDeviceInfo().getRegion());
		        for(int k = 0; k < frameLayouts.length; k++)
		            frameLayouts[k].setBackgroundDrawable(ResourceUtils.getDrawableCompat(resIds[orders[k]]));
		
		        cecHelper.getOrder(remote.getHost().getDeviceInfo().getRegion());
		    }
    }


    /**
     * Creates the header switch panel, marked as main when the zone id equals the main zone
     * constant, and adds its view to the header frame. It then binds each arrow, function, color
     * and number key to its own listener object holding this view.
     */
    private void initButtons(View view)
    {
        headerView = new CecSwitchPanel(getContext(), remote, remote.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN);
        ((FrameLayout)view.findViewById(R.id.header_frame)).addView(headerView.createView());
        // headerView must exist before onAttached, which reads isCecOn from it.
        headerView.setStateListener(new SecondaryToggleListener(this));
        bindButton(R.id.up_button, new ActionClickListenerH(this));
        bindButton(R.id.down_button, new ActionClickListenerE(this));
        bindButton(R.id.left_button, new ActionClickListenerF(this));
        bindButton(R.id.right_button, new ActionClickListenerG(this));
        bindButton(R.id.enter_button, new EnterButtonClickListener(this));
        bindButton(R.id.power_button, new PowerButtonClickListener(this));
        bindButton(R.id.guide_button, new GuideButtonClickListener(this));
        bindButton(R.id.input_button, new InputButtonClickListener(this));
        bindButton(R.id.setup_button, new SecondaryCommandPListener(this));
        bindButton(R.id.display_button, new SecondaryCommandIListener(this));
        bindButton(R.id.return_button, new SecondaryCommandOListener(this));
        bindButton(R.id.ch_up_button, new SecondaryCommandCListener(this));
        bindButton(R.id.ch_down_button, new SecondaryCommandBListener(this));
        bindButton(R.id.vol_up_button, new SecondaryCommandRListener(this));
        bindButton(R.id.vol_down_button, new SecondaryCommandQListener(this));
        bindButton(R.id.mute_button, new SecondaryCommandMListener(this));
        // Color keys are bound after initColorButtons has already set or hidden their frames.
        bindButton(R.id.color_a_button, new SecondaryCommandA0Listener(this));
        bindButton(R.id.color_b_button, new SecondaryCommandA1Listener(this));
        bindButton(R.id.color_c_button, new SecondaryCommandA2Listener(this));
        bindButton(R.id.color_d_button, new SecondaryCommandA3Listener(this));
        // Number keys get a text label and no icon.
        bindIconLabelButton(R.id.num_0_button, null, "0", new SecondaryCommandB0Listener(this));
        bindIconLabelButton(R.id.num_1_button, null, "1", new SecondaryCommandB1Listener(this));
        bindIconLabelButton(R.id.num_2_button, null, "2", new SecondaryCommandB2Listener(this));
        bindIconLabelButton(R.id.num_3_button, null, "3", new SecondaryCommandB3Listener(this));
        bindIconLabelButton(R.id.num_4_button, null, "4", new SecondaryCommandB4Listener(this));
        bindIconLabelButton(R.id.num_5_button, null, "5", new SecondaryCommandB5Listener(this));
        bindIconLabelButton(R.id.num_6_button, null, "6", new Key6ClickListener(this));
        bindIconLabelButton(R.id.num_7_button, null, "7", new Key7ClickListener(this));
        bindIconLabelButton(R.id.num_8_button, null, "8", new Key8ClickListener(this));
        bindIconLabelButton(R.id.num_9_button, null, "9", new Key9ClickListener(this));
        bindIconLabelButton(R.id.num_0_button, null, "0", new Key0ClickListener(this));
        bindIconLabelButton(R.id.num_clear_button, null, "CLEAR", new ActionClickListenerD(this));
    }

    /**
     * The overlay state is set from the header switch before registering, so the page is correct
     * before any zone callback arrives.
     */
    @Override
    protected void onAttached(View view)
    {
        setCecOffState(headerView.isCecOn());
        remote.addListener(this);
    }

    @Override
    public void onChanged(Zone zone, com.obmelio.jp.newremote.audio.RemoteController.Change change)
    {
        if(change == com.obmelio.jp.newremote.audio.RemoteController.Change.CEC_ENABLE || change == com.obmelio.jp.newremote.audio.RemoteController.Change.CEC_ROUTE)
        {
            // CEC changes trigger no update here
        }
    }

    @Override
    protected void onDetached(View view)
    {
        // Undoes the registration made in onAttached, so a detached page stops receiving zone
        // callbacks.
        remote.removeListener(this);
    }

    @Override
    public void onReady(Zone zone)
    {
    }

    /**
     * The first page takes the full height and the second five sixths of it, using integer
     * division. For 600 the pages get 600 and 500; for 700 they get 700 and 583.
     */
    @Override
    protected void setPageHeight(int i)
    {
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, i);
        page1Frame.setLayoutParams(layoutparams);
        layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (5 * i) / 6);
        page2Frame.setLayoutParams(layoutparams);
    }

    @Override
    public View createView()
    {
        // The fields are assigned before initColorButtons and initButtons, because both read them
        // or the inflated view.
        View view = inflateLayout(R.layout.layout_remote_cec_tv);
        scrollView = view.findViewById(R.id.rc_scroll_view);
        page1Frame = (LinearLayout)view.findViewById(R.id.page1_frame);
        page2Frame = (LinearLayout)view.findViewById(R.id.page2_frame);
        cecOffFrame = (FrameLayout)view.findViewById(R.id.cec_off_frame);
        offMessageLabel = (TextView)view.findViewById(R.id.off_message_label);
        initColorButtons(view);
        initButtons(view);
        return view;
    }

}
