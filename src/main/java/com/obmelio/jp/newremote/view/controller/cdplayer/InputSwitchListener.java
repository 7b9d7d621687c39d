/*
 * Toggle listener for the CD player view that enables or disables the device to match the switch,
 * then sets the view's controls visible to match the same flag.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

class InputSwitchListener
    implements ToggleSwitchItem.ToggleListener {
    final CdPlayerRemoteView remoteView;

    InputSwitchListener(CdPlayerRemoteView cdplayerremoteview)
    {
        remoteView = cdplayerremoteview;
    }

	@Override
	public void onToggled(boolean flag)
	{
	        remoteView.device.setEnabled(flag);
	        if(remoteView.device.getHost().getDeviceInfo().isAvAdjustShown())
	            remoteView.setControlsVisible(flag);
	        else
	            remoteView.setControlsVisible(flag);
	}
}
