package com.obmelio.jp.newremote.view.Dirac.filterdesign;

/**
 * The hander to regonsize the action when an item does selected
 */
class MenuActionHandler implements ListPopup.PanelAction
{
    // Reference to the menu
    final FilterMenu    menu;
    // The action code enumerating the item selected.
    final int           action;

    // Constructs the action with the specified menu and action
    MenuActionHandler(FilterMenu menu, int action) { this.menu = menu; this.action = action; }

    /**
     * Runs after the popup has finished hiding.
     */
    @Override
    public void onFinished()
    {
        // Codes 0 to 4 map to page actions. Any other value is a slot index offset by 5.
        switch (this.action)
        {
            case 0:
                menu.owner.setSpeakerChannel(1);
                return;
            case 2:
                menu.owner.setSpeakerChannel(3);
                return;
            case 3:
                menu.owner.updatePauseState();
                return;
            case 4:
                menu.owner.discardChanges();
                return;
        }

        // Example: action 7 selects slot 2.
        int slot = this.action - 5;

        // Switch to the chosen slot
        menu.owner.selectSlot(slot);
    }

}
