/*
 * Opens DeviceFoundHintActivity from the not-found fragment. When the fragment still has an
 * activity, it replaces the default transition with a slide in from the bottom and a fade out.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.content.Intent;
import android.view.View;

import com.obmelio.jp.newremote.view.manualip.DeviceFoundHintActivity;
import com.obmelio.pioneer.pioneerremote.R;

class DeviceHintClickListener implements View.OnClickListener {
    final NotFoundFragment fragment;

    DeviceHintClickListener(NotFoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent hintIntent = new Intent(fragment.getActivity(), DeviceFoundHintActivity.class);
        fragment.startActivity(hintIntent);
        // The transition override needs a live activity, so it is skipped once the fragment has
        // been detached.
        if (fragment.getActivity() != null) {
            fragment.getActivity().overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
        }
    }
}
