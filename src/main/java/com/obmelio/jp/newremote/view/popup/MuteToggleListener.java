/*
 * Toggles mute across a GroupControlPopup's outputs. It dismisses the popup first, then reads the
 * popup's current mute state.
 */
package com.obmelio.jp.newremote.view.popup;

import android.view.View;

import com.obmelio.jp.newremote.b.group.OutputChannel;

class MuteToggleListener implements View.OnClickListener {
    final GroupControlPopup popup;

    MuteToggleListener(GroupControlPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View callback) {
        popup.dismiss();
        OutputChannel.MuteState state = popup.getMuteState();
        // ALL_DISABLE does nothing; ALL_MUTE_ON leads to unmuting everything, and any other state
        // mutes all outputs.
        if (state != OutputChannel.MuteState.ALL_DISABLE) {
            popup.setAllMuted(state != OutputChannel.MuteState.ALL_MUTE_ON);
        }
    }
}
