/*
 * Click handler that asks the activity's current page to cancel, and does nothing when the
 * activity has no current page.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;

class CancelClickListener implements View.OnClickListener
{
    final FilterDesignActivity activity;

    CancelClickListener(FilterDesignActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.currentPage != null)
        {
            activity.currentPage.cancel();
        }
    }
}
