/*
 * Handles clicks on the owner button by asking the owning EditPage's sessionHelper to refresh.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

/**
 * The hanlder for onwer button.
 */
class OwnerButtonListener implements View.OnClickListener
{
    final EditPage owner;
    
    OwnerButtonListener(EditPage owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { owner.sessionHelper.refresh(); }
}
