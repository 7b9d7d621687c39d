/*
 * Fragment with the not-found layout, whose buttons start a demo connection, open initial setup or
 * show device hints through listener classes that receive this fragment. When the app is ready it
 * asks the host activity, which must be a ConnectionActivity, to check the app notice and then the
 * general notice.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.pioneer.pioneerremote.R;

/**
 * Fragment shown when the device search finds nothing.
 */
public class NotFoundFragment extends AbstractDeviceFragment {

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_not_found, container, false);
    }

    @Override
    public void onViewReady(final View view, final Bundle savedInstanceState) {

        // For Demo button
        View demoButton = view.findViewById(R.id.demo_button);
        // The demo listener also receives the button view itself.
        demoButton.setOnClickListener(new ConnectClickListener(this, demoButton));

        TextView initialSetupMessageView = (TextView) view.findViewById(R.id.initial_setup_message);

        // For Initial Setup button
        view.findViewById(R.id.initial_setup_button).setOnClickListener(new InitialSetupClickListener(this));

        // For Device Hint button
        view.findViewById(R.id.not_found_button).setOnClickListener(new DeviceHintClickListener(this));
    }

    @Override
    protected void onAppReady() {
        // A detached fragment has no activity to cast, so it stops here.
        if (getActivity() == null) {
            return;
        }

        ((ConnectionActivity) getActivity()).checkAppNotice();
        ((ConnectionActivity) getActivity()).checkNotice();
    }
}
