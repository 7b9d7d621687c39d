/*
 * Builds the screen where a device authentication key is entered, and follows the zone's change
 * events to react to the result. createView inflates the layout and wires the key field, the set
 * button, two shop links and a busy indicator. onAttached and onDetached register and unregister
 * the panel as a zone listener. A pending key result is marked by timer slot 0 being scheduled,
 * and only then does an authentication change produce a success or failure dialog. A running or
 * suspended download, or loss of approval, finishes the hosting activity.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.library.ContentStatusManager;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class EonkyoAuthKeyView extends InflatedPanel implements Zone.Listener {

WeakReference<Activity> activityRef;

Zone model;

TextView buttonLabel;
View indicatorFrame;
EditText keyEdit;
TextView keyText;
TimerScheduler timer;

public EonkyoAuthKeyView(Activity activity, Zone _model) {
    super(activity.getApplicationContext());
    activityRef = new WeakReference<>(activity);
    model = _model;
    // Timer slot 0 flags a key result still awaited. onDetached cancels every slot so nothing
    // fires after the panel is gone.
    timer = new TimerScheduler(new Handler(), 1);
}

/**
 * Its OK button re-enables the key field through EnableKeyDialogListener, so another key can be
 * typed.
 */
final void showKeyFailureDialog() {
    AlertDialogBuilder builder = new AlertDialogBuilder(activityRef.get());
    builder.setTitle(ResourceUtils.getStringById(R.string.eonkyoFailSetDeviceAuthenticationKeyTitle));
    builder.setMessage(ResourceUtils.getStringById(R.string.eonkyoFailSetDeviceAuthenticationKeyMassage2))
            .setPositiveButton("OK", new EnableKeyDialogListener(this)).show();

}

private void showKeySuccessDialog() {
    AlertDialogBuilder builder = new AlertDialogBuilder(activityRef.get());
    builder.setTitle(ResourceUtils.getStringById(R.string.eonkyoSuccessSetDeviceAuthenticationKeyTitle));
    builder.setMessage(ResourceUtils.getStringById(R.string.eonkyoSuccessSetDeviceAuthenticationKeyMessage))
            .setPositiveButton("OK", new RootDialogClickListener(this)).show();
}

private void refreshButtonLabels() {
    // Skipped until createView has looked up both labels, since a zone change can arrive when no
    // view exists.
    if (keyText == null || buttonLabel == null) {
        return;
    }

    ContentStatusManager.ApprovalStatus approvalStatus
            = model.getHost().getMultiroomControl().getApprovalStatus();

    // COMPLETE offers re-setting the key, while ERROR and NOT_SETTING ask for one. Any other state
    // leaves the labels as they are.
    switch (approvalStatus.getState()) {
        case COMPLETE:
            keyText.setText(ResourceUtils.getStringById(R.string.eonkyoDeviceAuthenticated));
            buttonLabel.setText(ResourceUtils.getStringById(R.string.re_set));
            break;
        case ERROR:
        case NOT_SETTING:
            keyText.setText(ResourceUtils.getStringById(R.string.eonkyoInputDeviceAuthenticationKey));
            buttonLabel.setText(ResourceUtils.getStringById(R.string.set));
            break;
    }
}

@Override
public void onReady(Zone source) {
}

@Override
public void onChanged(Zone source, RemoteController.Change change) {

    switch (change) {
        case EONKYO_DOWNLOAD:
            // The key screen closes its activity once the download state is DOWNLOADING or
            // SUSPENDING.
            if (model.getHost().getMultiroomControl().getDownloadProgress().getState()
                    == ContentStatusManager.DownloadProgress.DownloadState.DOWNLOADING
                    || model.getHost().getMultiroomControl().getDownloadProgress().getState()
                    == ContentStatusManager.DownloadProgress.DownloadState.SUSPENDING) {
                activityRef.get().finish();
            }
            break;
        case EONKYO_AUTHENTICATION:

            // Labels follow every authentication change, whether or not a result is pending here.
            this.refreshButtonLabels();

            // Only a still-scheduled slot 0 turns this change into an answer to a pending key.
            // Cancelling the slot keeps it from firing later, and the indicator is hidden whatever
            // the resulting state.
            if (timer != null && timer.isScheduled(0)) {
                timer.cancel(0);
                indicatorFrame.setVisibility(View.GONE);
                ContentStatusManager.ApprovalStatus approvalStatus
                        = model.getHost().getMultiroomControl().getApprovalStatus();

                switch (approvalStatus.getState()) {
                    case COMPLETE:
                        showKeySuccessDialog();
                        // The field is cleared only on success; after a failure the entered text
                        // stays. States other than COMPLETE and ERROR show no dialog.
                        keyEdit.setText("");
                        break;
                    case ERROR:
                        showKeyFailureDialog();
                        break;
                }
            }
            break;
        case EONKYO_APROVAL:

            // Losing approval closes the activity.
            if (!model.getHost().getMultiroomControl().isApproved()) {
                activityRef.get().finish();
            }
            break;
    }
}

@Override
protected void onAttached(View contentView) {
    model.addListener(this);
}

@Override
protected void onDetached(View contentView) {
    // Unregistering here stops zone callbacks from reaching views of a detached panel.
    model.removeListener(this);

    if (timer != null) {
        timer.cancelAll();
    }
}

@Override
public View createView() {

    View view = inflateLayout(R.layout.layout_eonkyo_howtouse);

    ProgressBar progressBar = view.findViewById(R.id.progress_bar);
    progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

    final View setButton2 = view.findViewById(R.id.set_button);
    buttonLabel = (TextView) view.findViewById(R.id.button_label);
    keyEdit = (EditText) view.findViewById(R.id.key_edit);
    keyText = (TextView) view.findViewById(R.id.key_text);
    // Fills the labels from the current approval state as soon as they are found.
    refreshButtonLabels();

    View loginLabel = view.findViewById(R.id.login_label);
    View mypageLabel = view.findViewById(R.id.mypage_label);
    // Both links open their shop page through OpenShopPageListener, which receives the weak
    // activity reference.
    loginLabel.setOnClickListener(new OpenShopPageListener(activityRef, "https://www.music-shop.example/login/"));
    mypageLabel.setOnClickListener(new OpenShopPageListener(activityRef, "https://www.music-shop.example/mypage/"));

    indicatorFrame = view.findViewById(R.id.indicator_frame);
    setButton2.setOnClickListener(new SubmitClickListener(this));

    //初期設定　押せないようにする
    setButton2.setEnabled(false);
    // The dimmed label colour matches the disabled button. CodeLengthWatcher receives the button,
    // so its enabled state after typing is left to that watcher.
    buttonLabel.setTextColor(ResourceUtils.getColor2(R.color.Text_042));
    keyEdit.addTextChangedListener(new CodeLengthWatcher(this, setButton2));

    return view;
}

}
