/*
 * Builds the panel shown when a download-contents check fails, choosing buttons, labels and text
 * from the task error reported by the zone's multiroom control. createView inflates the layout,
 * caches its views and only then calls onReady, because onReady writes to every cached view. The
 * activity and the download panel are held through weak references, and the click listeners read
 * them back through these package-visible fields.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.library.ContentStatusManager;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class DownloadErrorView2 extends InflatedPanel {

private TextView titleLabel;
private TextView messageLabel;
private TextView reconfirmLabel;
private View actionButton;
private View reconfirmButton1;
private View reconfirmButton2;
WeakReference<Activity> activityRef;
WeakReference<EonkyoDownloadPanel> controllerRef;

// The model we are connected to
Zone model;

DownloadErrorView2(Activity activity, EonkyoDownloadPanel controller, Zone _model) {
    // Inflation uses the application context, while the activity itself is held only weakly.
    super(activity.getApplicationContext());
    activityRef = new WeakReference<>(activity);
    controllerRef = new WeakReference<>(controller);
    model = _model;
}

@Override
protected void onAttached(View contentView) {
}

@Override
protected void onDetached(View contentView) {
}

@Override
public View createView() {
    View view = inflateLayout(R.layout.layout_eonkyo_dl_exe_contents_err);
    titleLabel = (TextView) view.findViewById(R.id.title_label);
    messageLabel = (TextView) view.findViewById(R.id.message_label);
    actionButton = view.findViewById(R.id.eonkyo_button);
    reconfirmButton1 = view.findViewById(R.id.reconfirm_button1);
    reconfirmButton2 = view.findViewById(R.id.reconfirm_button2);
    reconfirmLabel = (TextView) view.findViewById(R.id.reconfirm_label);
    onReady();
    return view;
}

@Override
public void onReady() {
    // By default the first reconfirm button is shown with a dismiss action and the shop button is
    // hidden. NOT_INFORMATION switches to the retry button plus the shop button. KEY_ERR keeps the
    // first button but makes it open the how-to-use screen.
    boolean replacement = true;
    boolean buttonState = false;

    ContentStatusManager.TaskStatus.TaskError taskError
            = model.getHost().getMultiroomControl().getTaskStatus().getError();

    switch (taskError) {
        case NOT_INFORMATION:
            buttonState = true;
            break;
        case KEY_ERR:
            replacement = false;
            break;
    }

    // Only one of the two reconfirm buttons is visible at a time, and the shop button appears only
    // alongside the retry button.
    if (!buttonState) {
        reconfirmButton1.setVisibility(View.VISIBLE);
        reconfirmButton2.setVisibility(View.INVISIBLE);
        actionButton.setVisibility(View.INVISIBLE);
    } else {
        reconfirmButton1.setVisibility(View.INVISIBLE);
        reconfirmButton2.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
    }

    // Both listeners are attached even when their buttons are invisible, so visibility alone
    // decides what can be pressed.
    actionButton.setOnClickListener(new OpenShopPageListener(activityRef, "https://www.music-shop.example"));
    reconfirmButton2.setOnClickListener(new ErrorRetryClickListener(this));

    if (replacement) {
        reconfirmLabel.setText(ResourceUtils.getStringById(R.string.reconfirm));
        reconfirmButton1.setOnClickListener(new ErrorDismissClickListener(this));
    } else {
        reconfirmLabel.setText(ResourceUtils.getStringById(R.string.eonkyoHowToUse));
        reconfirmButton1.setOnClickListener(new OpenHowToUseClickListener(this));//使い方
    }
    final String messageText;

    // Each listed error sets its own title and message and returns. An error value not listed here
    // leaves both labels as the layout inflated them.
    switch (taskError) {
        case NOT_INFORMATION:
            titleLabel.setText(ResourceUtils.getStringById(R.string.notExistDawonloadableContent));
            messageText = "";
            messageLabel.setText(messageText);
            return;
        case KEY_ERR:
            titleLabel.setText(ResourceUtils.getStringById(R.string.failConfirm));
            messageText = ResourceUtils.getStringById(R.string.eonkyoFailSetDeviceAuthenticationKeyMassage2);
            messageLabel.setText(messageText);
            return;
        case NETWORK_ERR:
            titleLabel.setText(ResourceUtils.getStringById(R.string.failConfirm));
            messageText = ResourceUtils.getStringById(R.string.eonkyoFailSetDeviceAuthenticationKeyMassage1);
            messageLabel.setText(messageText);
            return;
        case UNKNOWN_ERR:
            titleLabel.setText(ResourceUtils.getStringById(R.string.failConfirm));
            messageText = "";
            messageLabel.setText(messageText);
            return;
        case FILE_SYS_ERR:
            titleLabel.setText(ResourceUtils.getStringById(R.string.failConfirm));
            // Joins two strings with a newline, so the invalid-storage notice is followed on its
            // own line by the formatting hint.
            messageText = String.format(
                    "%s\n%s",
                    ResourceUtils.getStringById(R.string.connectedInvalidStorage),
                    ResourceUtils.getStringById(R.string.formatFromDeviceSetting));
            messageLabel.setText(messageText);
            return;
        case STORAGE_FULL_ERR:
            titleLabel.setText(ResourceUtils.getStringById(R.string.failConfirm));
            messageText = ResourceUtils.getStringById(R.string.notEnoughSpaceInStorage);
            messageLabel.setText(messageText);
            return;
    }
}
}
