/*
 * Abstract base for player pages: it holds the zone the page shows and slides the page on fragment
 * open and close transitions, passing every other transition to the base fragment. Subclasses
 * supply refreshContent.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.main.BaseFragment;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class AnimatedPlayerPage extends BaseFragment {
    protected Zone zone;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if ((transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) ||
                (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE))
        {
            // Entering loads slide_in_top and leaving loads slide_out_buttom, so one override
            // covers both directions.
            return AnimationUtils.loadAnimation(enter ? getActivity() : getActivity(),
                    enter ? R.anim.slide_in_top : R.anim.slide_out_buttom);
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    public abstract void  refreshContent();
}
