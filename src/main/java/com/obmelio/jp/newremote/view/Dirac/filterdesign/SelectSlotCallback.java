/*
 * Panel action that, when the popup finishes, shows the stored slot's curve on the edit page owned
 * by the dialog.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

class SelectSlotCallback implements ListPopup.PanelAction {
    final GroupSelectDialog owner;
    final int slotIndex;

    SelectSlotCallback(GroupSelectDialog owner, int slotIndex) {
        this.owner = owner;
        this.slotIndex = slotIndex;
    }

    @Override
    public void onFinished() {
        owner.editPage.showCurve(slotIndex);
    }
}
