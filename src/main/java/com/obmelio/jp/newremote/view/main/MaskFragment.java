/*
 * Mask fragment that inflates a fixed layout and animates only open and close transitions: it
 * slides in from the bottom on enter and out toward the top on exit. It shows a hairline view only
 * under the integra brand and does nothing when the app becomes ready.
 */
package com.obmelio.jp.newremote.view.main;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.pioneer.pioneerremote.R;

public class MaskFragment extends BaseFragment {
    public MaskFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mask, container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Any other transition kind falls back to the superclass animation.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE ||
                transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            int animId;
            if (enter) {
                animId = R.anim.slide_in_buttom;
            } else {
                animId = R.anim.slide_out_top;
            }
            return AnimationUtils.loadAnimation(getActivity(), animId);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        // For other brands the hairline keeps whatever visibility the layout gives it.
        if (Brand.current() == Brand.integra) {
            view.findViewById(R.id.hairline_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAppReady() {
    }
}
