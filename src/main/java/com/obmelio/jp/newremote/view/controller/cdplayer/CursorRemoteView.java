/*
 * Builds the cursor and on-screen menu remote for one zone, sending each key through OsdCommands
 * created from the zone. createView always binds the four arrows, enter and return. The quick,
 * display and home keys are bound only when the device info and zone features pick an icon, a
 * label or both for them.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import android.content.Context;
import android.view.View;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.commands.OsdCommands;
import com.obmelio.pioneer.pioneerremote.R;

public class CursorRemoteView extends RemotePanel
{

    private Zone remote;
    /**
     * Package-visible so the cursor click listeners can call it.
     */
    OsdCommands cursorHelper;

    public CursorRemoteView(Context context, Zone zone)
    {
        super(context);
        remote = zone;
        cursorHelper = OsdCommands.create(remote);
    }

	@Override
	public View createView()
	{
		    View view = inflateLayout(R.layout.layout_remote_cursor);
		    bindCursorButton(R.id.up_button, R.drawable.remote_up, new SubPanelCursorListenerA(this));
		    bindCursorButton(R.id.down_button, R.drawable.remote_down, new SubPanelCursorListenerB(this));
		    bindCursorButton(R.id.left_button, R.drawable.remote_left, new SubPanelCursorListenerC(this));
		    bindCursorButton(R.id.right_button, R.drawable.remote_right, new SubPanelCursorListenerD(this));
		    bindIconLabelButton(R.id.enter_button, null, "ENTER", new CursorEnterClickListener(this));
		    Zone.Features features = remote.getFeatures();
		    Integer quickIcon = null;
		    String quickLabel = null;
		    // Quick key: with the quick menu hidden, it becomes AV ADJUST only when AV adjust is
		    // shown and the zone has the speaker feature. Otherwise room control gives QUICK MENU
		    // with an icon, and power gives a text-only AUDIO. When no case matches, both stay
		    // null and the button is left unbound.
		    if(!remote.getHost().getDeviceInfo().isQuickMenuShown()) {
		        if(remote.getHost().getDeviceInfo().isAvAdjustShown() && features.isSpeaker()) {
			        quickIcon = Integer.valueOf(R.drawable.remote_avadjust);
			        quickLabel = "AV ADJUST";
		        }
		    }
		    else
		    if(features.isRoomCtl())
		    {
		        quickIcon = Integer.valueOf(R.drawable.remote_quick);
		        quickLabel = "QUICK MENU";
		    } 
		    else 
		    if(features.isPower()) 
		    {
		        quickLabel = "AUDIO";
		    }
		    if(quickIcon != null || quickLabel != null)
		        bindIconLabelButton(R.id.quick_button, quickIcon, quickLabel, new CursorQuickMenuClickListener(this));
		    Integer displayIcon = null;
		    String displayLabel = null;
		    // Display key: treble gives a text-only DISPLAY, otherwise limit gives STATUS with an
		    // icon. Treble wins when both are set.
		    if(features.isTreble())
		    {
		        displayLabel = "DISPLAY";
		    } else
		    if(features.isLimit())
		    {
		        displayIcon = Integer.valueOf(R.drawable.remote_status);
		        displayLabel = "STATUS";
		    }
		    if(displayIcon != null || displayLabel != null)
		        bindIconLabelButton(R.id.display_button, displayIcon, displayLabel, new CursorDisplayClickListener(this));
		    // Home key: tuner gives an icon-only key calling home(). Otherwise touch gives SETUP
		    // calling menu(), bass gives MENU, and neither leaves the key unbound.
		    if(features.isTuner())
		    {
		        bindIconLabelButton(R.id.home_button, Integer.valueOf(R.drawable.remote_home), null, new CursorHomeStatusClickListener(this));
		    } else {
			    String homeLabel;
			    View.OnClickListener homeListener;
		    	if(features.isTouch())
			    {
			        homeLabel = "SETUP";
			        homeListener = new CursorSetupClickListener(this);
			    }
			    else if(features.isBass())
			    {
			        homeListener = new SubPanelClickListenerH(this);
			        homeLabel = "MENU";
			    } else
			    {
			        homeLabel = null;
			        homeListener = null;
			    }

		    String label = homeLabel;
		    	if(label != null)
			        bindIconLabelButton(R.id.home_button, null, label, homeListener);
		    	
		    }
		    // The return key is bound whatever the features are.
		    bindIconLabelButton(R.id.return_button, Integer.valueOf(R.drawable.remote_return), null, new SubPanelClickListenerJ(this));
		    
		    return view;
		}

}
