/*
 * Passes a CustomSwitch's checked-state callback to ToggleSwitchItem.setChecked, so user toggles
 * update the item's stored flag and reach its listener.
 */
package com.obmelio.jp.newremote.view.controller.cdplayer;

import com.obmelio.jp.newremote.view.widget.CustomSwitch;

class SwitchCheckedListener implements CustomSwitch.CustomSwitchListener {
    final ToggleSwitchItem owner;

    SwitchCheckedListener(ToggleSwitchItem item) {

        owner = item;
    }

    @Override
    public void onCheckedChanged(CustomSwitch switchObj, boolean isChecked) {

        owner.setChecked(isChecked);
    }
}
