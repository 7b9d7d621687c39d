/*
 * Forwards clicks on the action button to the owning EditPage, which starts its calculation
 * through runCalculation.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

/**
 * The handler for action button
 */
class ActionButtonListener implements View.OnClickListener
{
    final EditPage owner;
    
    ActionButtonListener(EditPage owner) { this.owner = owner; }
    
    @Override
    public void onClick(View v) { owner.runCalculation(); }
}
