/*
 * Controls which update-related dialog or popup is on screen for a target Zone, recording the last
 * kind shown in state and the zone in target. Each show method returns early when asked again for
 * the same zone and kind, so no duplicate is built. Otherwise it records the new state and builds
 * either an AlertDialog or a PopupBase, which showPopup hosts full-screen in the container. The
 * progress view may also run a repeating task on taskRunner; dismiss cancels that task and resets
 * state to NON.
 */
package com.obmelio.jp.newremote.view.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

/**
 * アップデート進行ダイアログの状態遷移を司る
 */
public class UpdateDialogController {

	/**
	 * The kinds of dialog the controller can be showing, with NON meaning none; the early-return
	 * checks compare against these.
	 */
	public enum DialogState {
		NON,
		REQUEST_DIALOG,
		FORCE_DIALOG,
		BUTTERY_ALERT_DIALOG,
		PROGRESS_DIALOG,
		SUCCESS_DIALOG,
		ERROR_DIALOG,
	}

	/** 直前に表示したダイアログの状態を保持 */
	DialogState state;
	/** 最後に表示したダイアログ */
	private AlertDialog dialog;

	/** ダイアログを表示するActivity */
	Activity activity;
	/** ポップアップ描画コンテナ */
	FrameLayout container;
	/** 最後に表示したPopup */
	PopupHost currentPopup;

	/** 処理対象のアンプ */
	Zone target;

	/** 進捗の周期更新を行う場合は非null */
	Integer progressPercent;

	/** タイマーで周期実行する処理 */
	private TimerScheduler taskRunner;

	/** 進捗管理プログレスポップアップ */
	ProgressPopup progressPopup;

	// コントローラ生成
	public UpdateDialogController(Activity activity, FrameLayout container) {
		this.activity = activity;
		this.container = container;
		// Starting in NON with no target means the first call to any show method always builds its
		// dialog.
		this.state = DialogState.NON;
		this.target = null;
		// The Handler binds to the constructing thread's Looper, so the controller must be created
		// on a thread that has one.
		this.taskRunner = new TimerScheduler(new Handler(), 1);
	}

	// ポップアップ表示
	private void showPopup(View anchor, PopupBase popup, ActionCallback callback) {
		// The previous host is hidden before the new one is built, so currentPopup tracks a single
		// popup.
		if (currentPopup != null) {
			currentPopup.hide(false);
			currentPopup = null;
		}
		if (anchor != null) {
			anchor.setSelected(true);
		}
		PopupHost containerView = new PopupHost(activity, popup);
		containerView.disableDismiss();
		currentPopup = containerView;
		popup.setContentView(anchor);
		popup.setDismissCallback(new RemoveViewCallback(this, containerView, anchor, callback));
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT on both axes makes the host fill the whole container.
		container.addView(containerView.showFullScreen(), params);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * 非表示化
	 */
	public void dismiss() {
		// The repeating task is cancelled first, and state is reset, so the next show call for the
		// same zone and kind builds its dialog again.
		this.taskRunner.cancelAll();
		this.state = DialogState.NON;
		if (currentPopup != null) {
			// Only a popup host is hidden here; for an AlertDialog, only the stored reference is
			// cleared below.
			currentPopup.hide(false);
		}
		this.dialog = null;
	}

	/**
	 * 電池残量注意ダイアログを表示
	 */
	public void showLowBatteryDialog(Activity activity, Zone target) {

		// Targets are compared by reference, so the same zone and kind means this alert is already
		// the latest and nothing is rebuilt.
		if ( this.target == target && this.state == DialogState.BUTTERY_ALERT_DIALOG ) {
			return;
		}

		this.state = DialogState.BUTTERY_ALERT_DIALOG;
		this.target = target;

		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(ResourceUtils.getStringById(R.string.updateLowBatteryTitle));
		// The shown dialog is kept in dialog. The OK button and cancel each go to a listener that
		// holds this controller.
		dialog = builder.setMessage(ResourceUtils.getStringById(R.string.updateLowBatteryMessage))
			.setPositiveButton(ResourceUtils.getStringById(R.string.ok), new NoticeDismissListener(this))
			.setOnCancelListener(new UpdateDismissListener(this))
			.show();
	}

	/**
	 * エラーダイアログを表示
	 */
	public void showErrorDialog(final Zone target) {

		if ( this.target == target && this.state == DialogState.ERROR_DIALOG ) {
			return;
		}

		this.state = DialogState.ERROR_DIALOG;
		this.target = target;

		ResultPopup.ResultPopupBuilder builder = new ResultPopup.ResultPopupBuilder(activity);
		builder.setTitle(ResourceUtils.getStringById(R.string.updateError));
		// The error line embeds the zone's update detail; a null detail is formatted as the text
		// null.
		builder.setErrorCode(String.format("Error Code : %s", this.target.getHost().getUpdateState().getDetail()));
		builder.setOkCallback(new ManualIpClick(this));
		// Shown with no anchor, so no view is selected and a null anchor goes to the dismiss
		// callback.
		showPopup(null, builder.build(), new NoopCallbackA(this));
	}

	/**
	 * アップデートダイアログ(強制)を表示
	 */
	public void showForceDialog(Activity activity, Zone target) {
		if ( this.target == target && this.state == DialogState.FORCE_DIALOG ) {
			return;
		}

		this.state = DialogState.FORCE_DIALOG;
		this.target = target;

		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		// The title is the zone's name, and the message joins two string resources with a blank
		// line between them.
		builder.setTitle(this.target.getNameOrDefault());
		dialog = builder.setMessage(String.format("%s\n\n%s", ResourceUtils.getStringById(R.string.updateNotify_Force), ResourceUtils.getStringById(R.string.updateNotify2)))
			.setNegativeButton(ResourceUtils.getStringById(R.string.later), new NetStandbyRetryListener(this))
			.setPositiveButton(ResourceUtils.getStringById(R.string.update), new NetStandbyYesListener(this, activity))
			.setOnCancelListener(new NetStandbyDismissListener(this))
			.show();
	}

	/**
	 * アップデート進行ダイアログ表示
	 */
	public void showProgressDialog(final Zone target) {
		// Unlike the other show methods, a repeat call for the same zone and kind does not simply
		// return; it updates the progress shown.
		if ( this.target != target || this.state != DialogState.PROGRESS_DIALOG ) {
			this.state = DialogState.PROGRESS_DIALOG;
			this.target = target;

			// ポップアップ表示
			ProgressPopup.ProgressPopupBuilder builder = new ProgressPopup.ProgressPopupBuilder(activity);
			builder.setShowMrsp(this.target.getHost().getDeviceInfo().isMrspShown());
			// A non-null update detail means reported progress: the percent label is shown,
			// progressPercent stays null, no timer runs, and later calls push the host's progress.
			// A null detail hides the label and sets progressPercent to 0, which starts the
			// repeating task below.
			builder.setShowPercent(target.getHost().getUpdateState().getDetail() != null);
			if(target.getHost().getUpdateState().getDetail() != null) {
				progressPercent = null;
			} else {
				progressPercent = 0;
			}
			// In both modes, the starting bar position comes from the host's reported progress.
			builder.setProgress(this.target.getHost().getUpdateState().getProgress());
			this.progressPopup = builder.build();
			showPopup(null, progressPopup, new NoopCallbackB(this));

			if ( this.progressPercent != null ) {
				taskRunner.scheduleRepeating(0, 500, 500, new SleepTimerCycle(this));
			}
		}
		else {
			// 既にポップアップが表示されている場合は状態だけ更新
			if ( this.progressPopup != null && this.progressPercent == null ) {
				// This only happens in reported-progress mode: any running timer is cancelled, and
				// the bar and label take the host's current progress. In timer mode, a repeat call
				// changes nothing.
				this.taskRunner.cancelAll();
				progressPopup.updateProgress(this.target.getHost().getUpdateState().getProgress());
			}
		}
	}

	/**
	 * アップデートダイアログ(任意)を表示
	 */
	public void showRequestDialog(Activity activity, Zone target) {
		if ( this.target == target && this.state == DialogState.REQUEST_DIALOG ) {
			return;
		}

		this.state = DialogState.REQUEST_DIALOG;
		this.target = target;

		AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setTitle(this.target.getNameOrDefault());
		// Built like the forced dialog, but with the normal notice text and a cancel button where
		// that dialog has a later button.
		dialog = builder.setMessage(String.format("%s\n\n%s", ResourceUtils.getStringById(R.string.updateNotify_Normal), ResourceUtils.getStringById(R.string.updateNotify2)))
			.setNegativeButton(ResourceUtils.getStringById(R.string.cancel), new NetStandbyNoListener(this))
			.setPositiveButton(ResourceUtils.getStringById(R.string.update), new NetStandbyOkListener(this, activity))
			.setOnCancelListener(new NetStandbyCancelListener(this))
			.show();
	}

	/**
	 * アップデート完了ダイアログを表示
	 */
	public void showSuccessDialog(final Zone target) {
		if ( this.target == target && this.state == DialogState.SUCCESS_DIALOG ) {
			return;
		}

		this.state = DialogState.SUCCESS_DIALOG;
		this.target = target;

		ResultPopup.ResultPopupBuilder builder = new ResultPopup.ResultPopupBuilder(activity);
		builder.setTitle(ResourceUtils.getStringById(R.string.updateComplete));
		// No error code is set, so ResultPopup hides that line.
		builder.setOkCallback(new ManualIpListener(this));
		showPopup(null, builder.build(), new NoopCallbackC(this));
	}

}
