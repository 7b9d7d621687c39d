/*
 * Shows a login panel whose title, message and button follow the state of the selector's
 * authorizer. The view listens to the authorizer while attached, and each state change calls
 * onReady to redraw; the button's LoginClickListener starts the external login flow. The
 * superclass gets the application context, while the activity is held only weakly.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.alexa.AuthResult;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class NetUsbLoginView extends NetUsbCell implements AmazonAuthorizer.AuthorizationListener {

    private View loginButton;
    private TextView titleLabel;
    private TextView messageLabel;
    /**
     * LoginClickListener reads this to launch the login intent; get() returns null once the
     * activity has been collected.
     */
    WeakReference<Activity> activityRef;
    Zone appRoot;

    NetUsbLoginView(Activity context, Zone appRoot) {
        super(context.getApplicationContext());
        activityRef = new WeakReference<Activity>(context);
        this.appRoot = appRoot;
    }

    @Override
    protected void onAttached(View view) {
        AmazonAuthorizer amazonAuth = appRoot.getSelectorInfo().getAuthorizer();
        // Without an authorizer nothing is registered, and the panel keeps whatever onReady last
        // drew.
        if (amazonAuth != null) {
            amazonAuth.addListener(this);
        }
    }

    @Override
    public void onStateChanged(AuthResult result) {
        onReady();
    }

    @Override
    protected void onDetached(View view) {
        AmazonAuthorizer amazonAuth = appRoot.getSelectorInfo().getAuthorizer();
        if (amazonAuth != null) {
            amazonAuth.removeListener(this);
        }
    }

    @Override
    public View createView() {
        // The views must be looked up before onReady runs, since it writes to them.
        View rootView = inflateLayout(R.layout.layout_netusb_amazon_login);
        loginButton = rootView.findViewById(R.id.login_button);
        titleLabel = (TextView) rootView.findViewById(R.id.title_label);
        messageLabel = (TextView) rootView.findViewById(R.id.message_label);
        loginButton.setOnClickListener(new LoginClickListener(this));
        onReady();
        return rootView;
    }

    /**
     * Requires createView to have run. Error and timeout states show the button with a failure
     * title and a retry hint, a cancel shows a cancelled message, in-progress states hide and
     * disable the button, and any other state shows the initial login prompt. Without an
     * authorizer the labels are left unchanged.
     */
    @Override
    public void onReady() {
        AmazonAuthorizer amazonAuth = appRoot.getSelectorInfo().getAuthorizer();
        if (amazonAuth != null) {
            String title;
            String message;
            switch (amazonAuth.getState()) {
            case SEND_NAC_ERROR:
            case AUTHORIZE_ERROR:
                loginButton.setEnabled(true);
                loginButton.setVisibility(View.VISIBLE);
                title = ResourceUtils.getStringById(R.string.lwaTitleFaild);
                message = "" + ResourceUtils.getStringById(R.string.lwaAuthFailed) + '\n' + ResourceUtils.getStringById(R.string.lwaRetry);
                break;
            case SEND_NAC_TIMEOUT:
                loginButton.setEnabled(true);
                loginButton.setVisibility(View.VISIBLE);
                title = ResourceUtils.getStringById(R.string.lwaTitleFaild);
                message = "" + ResourceUtils.getStringById(R.string.lwaAuthFailed) + '\n' + ResourceUtils.getStringById(R.string.lwaRetry);
                break;
            case AUTHORIZE_CANCELED:
                loginButton.setEnabled(true);
                loginButton.setVisibility(View.VISIBLE);
                title = ResourceUtils.getStringById(R.string.lwaTitleFaild);
                message = "" + ResourceUtils.getStringById(R.string.lwaAuthCancelled) + '\n' + ResourceUtils.getStringById(R.string.lwaRetry);
                break;
            // While authorization or the follow-up send is running, or after success, the button
            // is hidden so the flow cannot be started twice.
            case AUTHORIZE_EXEC:
            case AUTHORIZE_SUCCESS:
            case SEND_NAC_EXEC:
                loginButton.setEnabled(false);
                loginButton.setVisibility(View.GONE);
                title = ResourceUtils.getStringById(R.string.lwaTitle);
                message = ResourceUtils.getStringById(R.string.lwaMessageInprogress);
                break;
            default:
                loginButton.setEnabled(true);
                loginButton.setVisibility(View.VISIBLE);
                title = ResourceUtils.getStringById(R.string.lwaTitle);
                message = ResourceUtils.getStringById(R.string.lwaMessageLogin);
                break;
            }
            titleLabel.setText(title);
            messageLabel.setText(message);
        }
    }

}
