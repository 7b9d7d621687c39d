/*
 * Runs the connection screen. On resume, updateScreenForState reads Wi-Fi, standby and device
 * state from DeviceManager and either launches another screen (privacy policy, initial settings or
 * a remote) or shows one fragment in fragment_container, tracked by currentState and
 * currentFragment. switchState sets these two fields to a new fragment, and removeCurrentFragment
 * clears both on pause so the next resume rebuilds the screen. The activity also slides a
 * ConnectionFragment side drawer in and out, hosts one popup at a time, and shows at most one of
 * two notice dialogs, guarded by lock.
 */
package com.obmelio.jp.newremote.view.discovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.RemoteApplication;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.audio.DeviceCache;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.SelectedGroupPage;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.update.NoticeChecker;
import com.obmelio.jp.newremote.update.NoticeList;
import com.obmelio.jp.newremote.update.UpdateChecker;
import com.obmelio.jp.newremote.update.VersionInfo;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.HintOverlayManager;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.TipsActivity;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.ConnectionState;
import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.NoticeDialog;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupHost;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.List;

/**
 * Activity for connecting to a device.
 * <p>Switches the displayed fragment by connection state and hosts the side drawer.</p>
 */
public final class ConnectionActivity extends TipsActivity
	implements NoticeDialog.ResultListener {
	private AlertDialog dialog;
	PopupHost popupView;
	FrameLayout popupParentFrame;
	FrameLayout sideDrawerFrame;
	ConnectionFragment sideDrawer;
	HintOverlayManager.HintGroup inputController;
	ImageButton allStandbyButton;
	/**
	 * Registered in onResumeReady and removed in onPause, so device events reach the activity only
	 * between resume and pause.
	 */
	private DeviceManager.GroupListener deviceListener = new StateListener(this);
	private DeviceManager.DeviceListener connectionListener = new RefreshListener(this);
	NoticeDialog appNoticeDialog = null;
	NoticeDialog noticeDialog = null;
	/**
	 * Guards appNoticeDialog and noticeDialog in showAppNotice and showNotice so the two dialogs
	 * never show together.
	 */
	private Object lock = new Object();
	/**
	 * Width of tab_cell_view, captured on a window focus change; it stays 0 until that view is
	 * found there.
	 */
	private int cellWidth;

	/**
	 * State enumeration for displayed fragment.
	 */
	private enum ScreenState {
		NO_WIFI,
		SOFT_AP,
		NO_DEVICE,
		AUTO_CONNECT,
		DEVICE_SEARCH,
		DEVICE_SELECT,
	}

	/**
	 * True only while trying to reopen the last used device. It is set from the intent extra in
	 * onResumeReady and cleared when no device is saved, when the saved zone is a SLAVE, or by
	 * dismissValueTips and isAppReady.
	 */
	private boolean autoConnect;
	private ScreenState currentState;
	private AbstractDeviceFragment currentFragment;
	private ImageButton sideMenuButton;
	private TimerScheduler noticeTimer;
	private SettingsStore.DeviceEntry autoConnectDevice;
	private boolean hasPendingRefresh;

	/**
	 * Initiates or refreshes data in active fragment,
	 * or switches to new fragment based on detected device conditions.
	 */
	final void updateScreenForState() {
		DeviceManager devManager = DeviceManager.getInstance();
		RemoteApplication app = (RemoteApplication) getApplicationContext();
		boolean wifi = devManager.isWifiConnected();
		// The checks run in a fixed order: Wi-Fi, setup access point, privacy consent, initial
		// settings, restoring the group selection, auto-connect, and finally search or selection.
		// Each earlier match returns.
		if (!wifi) {
			if (currentState == ScreenState.NO_WIFI) {
				return;
			}
			switchState(ScreenState.NO_WIFI, new NoWifiFragment());
			return;
		}
		// The setup access point screen applies only outside standby; if it is already shown,
		// nothing is redone.
		if (!devManager.isStandby() && devManager.isSetupSsid()) {
			if (currentState != ScreenState.SOFT_AP) {
				switchState(ScreenState.SOFT_AP, new SoftApFragment());
			}
			return;
		}
		// A connectable device that needs FY18 privacy consent sends the user to the privacy
		// policy and leaves the current fragment as it is.
		if (devManager.hasConnectableDevice(PrivacyConsent.FirmwareYear.FY18)) {
            Navigator.launchPrivacyPolicy(this);
            return;
        }
		// Outside standby, any device that is active and ready opens initial settings with an
		// empty argument.
		if (!devManager.isStandby() && devManager.getActiveReadyDevices().size() != 0) {
			Navigator.launchInitialSettings(this, "");
			return;
		}
		// Restore the group page selection from the saved device.
		SettingsStore.DeviceEntry lastDevice = SettingsStore.getInstance().getGroupSelectDevice();
		// Restores the group page selection only when none is set, matching the saved device id
		// and type against each visible zone's device id and zone id.
		if (!SelectedGroupPage.getInstance().hasSelection() && lastDevice != null) {
			for (Zone zone : devManager.copyVisibleDevices()) {
				if (lastDevice.getDeviceId().equals(zone.getHost().getDeviceInfo().getDeviceId())
						&& lastDevice.getType() == zone.getZoneId()) {
					SelectedGroupPage.getInstance().setSelected(zone);
					break;
				}
			}
		}

		if (autoConnect) {
			Zone autoZone = null;
			// Look for a connected zone of the saved device.
			for (RemoteController device : devManager.copyDevices()) {
				// autoConnectDevice is non-null here because onResumeReady turns autoConnect off
				// when no device is saved. The break leaves only the zone loop, so if several
				// connected devices match the id, the last one's matching zone wins.
				if (device.isConnected() && autoConnectDevice.getDeviceId().equals(device.getDeviceInfo().getDeviceId())) {
					for (Zone zone : device.getZones().values()) {
						if (autoConnectDevice.getType() == zone.getZoneId()
								&& zone.getHost().getDeviceUi() == RemoteController.DeviceUi.DEVICE_UI_NORMAL) {
							autoZone = zone;
							break;
						}
					}
				}
			}
			if (autoZone != null) {
				// A zone whose controller is a group SLAVE is not opened: auto-connect ends, saved
				// settings and recent devices are cleared, and group selection is shown instead.
				if (autoZone.getRemoteControl().getRole() == DeviceGroupInfo.ConnectionStatus.SLAVE) {
					autoConnect = false;
					SettingsStore.getInstance().clearSettingsAsync();
					DeviceCache.getInstance().clearRecent();
					if (currentState != ScreenState.DEVICE_SELECT) {
						switchState(ScreenState.DEVICE_SELECT, new GroupSelectFragment());
					}
				} else {
                    ConnectionState.getInstance().reset();
					Navigator.openRemote(this, autoZone);
				}
			} else if (currentState != ScreenState.AUTO_CONNECT) {
				switchState(ScreenState.AUTO_CONNECT, new ConnectingFragment());
			}
		}
		// Checked again so the SLAVE path, which cleared autoConnect, falls through to the search
		// and selection logic below.
		if (autoConnect) {
			return;
		}
		if (devManager.copyVisibleDevices().size() <= 0) {
			// In standby the search screen is always requested, though switchState rebuilds it
			// only when the state differs; outside standby an existing search or not-found screen
			// is kept.
			if (devManager.isStandby() || (currentState != ScreenState.DEVICE_SEARCH
					&& currentState != ScreenState.NO_DEVICE)) {
				switchState(ScreenState.DEVICE_SEARCH, new SearchingFragment());
			}
			return;
		}
		if (currentState == ScreenState.DEVICE_SELECT) {
			return;
		}
        switchState(ScreenState.DEVICE_SELECT, new GroupSelectFragment());
	}

	/**
	 * Clearing currentState as well as the fragment makes the next updateScreenForState treat
	 * every state as new and create its fragment again.
	 */
	private void removeCurrentFragment() {
		if (currentFragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.disallowAddToBackStack();
			transaction.remove(currentFragment);
			transaction.commit();
		}
		currentFragment = null;
		currentState = null;
	}

	/**
	 * Dismisses side drawer.
	 */
	final void hideSideDrawer() {
		hideSideDrawerThen(null);
	}

	/**
	 * Shows side drawer, with slide and fade animation.
	 */
	final void showSideDrawer() {
		sideDrawerFrame.setVisibility(View.VISIBLE);
		// Fades the background from the transparent colour set in onInitialize to C005 while the
		// drawer slides in from its own width off the left edge; if the drawer view does not exist
		// yet, only the background animates.
		ViewAnimator.animateBackgroundColor(sideDrawerFrame, ResourceUtils.getColor2(R.color.C005), null);
		View drawer = sideDrawer.getView();
		if (drawer != null) {
			drawer.setX(-drawer.getWidth());
			ViewAnimator.translateXTo(drawer, 0, null);
		}
	}

	/**
	 * Shows the app notice dialog unless a notice dialog is already open.
	 */
	final void showAppNotice() {
		synchronized (lock) {
			if (appNoticeDialog == null && noticeDialog == null) {
				appNoticeDialog = NoticeDialog.UpdateDialog.newInstance(this);
				appNoticeDialog.show(getSupportFragmentManager(), "appnotice");
			}
		}
	}

	/**
	 * Shows a notice dialog.
	 * @param notice notice to display
	 * @param replace whether to dismiss if notice dialog is already open.
	 */
	void showNotice(NoticeList.NoticeResult notice, boolean replace) {
		synchronized (lock) {
			// replace dismisses only an open notice dialog; an open app notice dialog still blocks
			// the new notice.
			if (noticeDialog != null && replace) {
				noticeDialog.dismiss();
				noticeDialog = null;
			}
			if (noticeDialog == null && appNoticeDialog == null) {
				noticeDialog = NoticeDialog.NoticeInfoDialog.newInstance(notice, true, this);
				noticeDialog.show(getSupportFragmentManager(), "notice");
			}
		}
	}

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
		ExternalAppUtils.setPortrait(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_connection);
		setupActionBar();
        noticeTimer = new TimerScheduler(new Handler(), 1);
        currentState = null;
        currentFragment = null;
        // Side drawer container.
        sideDrawerFrame = (FrameLayout) findViewById(R.id.sidedrawer_parent_frame);
        // Transparent at start; showSideDrawer and hideSideDrawerThen animate this background.
        sideDrawerFrame.setBackgroundColor(0);
        sideDrawerFrame.setOnClickListener(new ActivityBackClickListener(this));

        sideDrawer = new ConnectionFragment();
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.sidedrawer_parent_frame, sideDrawer, "sidedrawer");
        tx.disallowAddToBackStack();
        tx.commit();
        popupParentFrame = (FrameLayout) findViewById(R.id.popup_parent_frame);
		allStandbyButton = (ImageButton) findViewById(R.id.allstandby_button);
	}

	private void setupActionBar() {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}
		View actionbarFrame = findViewById(R.id.actionbar_frame);
		actionbarFrame.setBackgroundDrawable(ResourceUtils.getColorDrawable(R.color.app_bkgnd));
		sideMenuButton = (ImageButton) actionbarFrame.findViewById(R.id.sidemenu_button);
		sideMenuButton.setOnClickListener(new ActivityFooterClickListener(this));
	}

	@Override
	public void onResult(NoticeDialog dialog, boolean show) {
		// Closing one dialog with show true starts the check for the other kind, so the update
		// dialog and the notice dialog follow one after the other.
		if (dialog instanceof NoticeDialog.NoticeInfoDialog) {
			noticeDialog = null;
			if (show) {
				checkAppNotice();
			}
		} else if (dialog instanceof NoticeDialog.UpdateDialog) {
			appNoticeDialog = null;
			if (show) {
				checkNotice();
			}
		}
	}

	public void showPopup(PopupBase popup, ActionCallback delete) {
		// Only one popup is shown at a time: any current one is hidden before the new PopupHost is
		// added to popupParentFrame.
		if (popupView != null) {
			popupView.hide(false);
			popupView = null;
		}
		popupView = new PopupHost(this, popup);
		popup.setDismissCallback(new ViewRemovalListener(this, popupView, delete));
		popupParentFrame.addView(popupView.showAtAnchor());
		popupParentFrame.setVisibility(View.VISIBLE);
	}

	private boolean isSideDrawerVisible() {
		return sideDrawerFrame.getVisibility() == View.VISIBLE;
	}

	/**
	 * Closes side drawer with slide and fade animation if it is visible.
	 * @param after Callback to run after slide.
	 * @return Whether side drawer could be closed.
	 */
	public boolean tryCloseSideDrawer(ConnectionCallback after) {
		// When the drawer is hidden, the callback runs at once and false is returned; otherwise
		// the callback is passed to the listener of the hide animation.
		if (isSideDrawerVisible()) {
			hideSideDrawerThen(after);
			return true;
		}
		if (after != null) {
			after.onDone();
		}
		return false;
	}

	/**
	 * Updates menu items in side drawer
	 */
	public void updateSideDrawerState(boolean enableManual) {
		sideDrawer.refreshMenuItems(enableManual);
	}

	/**
	 * Hides the side drawer on back key press,
	 * or moves task to background.
	 */
    @Override
    public void onBackPressed() {
        if (isSideDrawerVisible()) {
			hideSideDrawer();
		} else {
        	// Back with no drawer open sends the task to the background instead of finishing the
        	// activity.
        	moveTaskToBack(true);
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

	@Override
	protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
   		// Stores the new intent so that onResumeReady reads the autoConnect extra from the latest
   		// launch.
   		setIntent(intent);
	}

	@Override
    protected void onPause() {
        LogUtil.LogTags.viewLogger.d("ACTIVITY_CONNECT: #################################");
        LogUtil.LogTags.viewLogger.d("ACTIVITY_CONNECT: onPause");
        LogUtil.LogTags.viewLogger.d("ACTIVITY_CONNECT: #################################");
		if (noticeTimer != null) {
			noticeTimer.cancelAll();
		}
		if (inputController != null) {
			inputController.cancel();
		}
		DeviceManager devManager = DeviceManager.getInstance();
		devManager.removeGroupListener(deviceListener);
		devManager.removeDeviceListener(connectionListener);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        cancelNoticeTimer();
		// Removing the fragment on pause, together with resetting currentState, makes the next
		// resume rebuild the screen from scratch.
		removeCurrentFragment();
        super.onPause();
    }

	private void cancelNoticeTimer() {
		if (noticeTimer != null) {
			noticeTimer.cancelAll();
		}
		hasPendingRefresh = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		View control = findViewById(R.id.tab_cell_view);
		if (control != null) {
			// cellWidth keeps its previous value when tab_cell_view is not in the layout.
			cellWidth = control.getWidth();
		}
		if (hasFocus) {
			if (currentFragment instanceof GroupSelectFragment) {
				((GroupSelectFragment) currentFragment).scrollToSelectedDevice();
			}
		}
	}

	@Override
	protected void onAfterResume() {
		// updateScreenForState reads autoConnect, which onResumeReady sets from the intent.
		updateScreenForState();

		inputController = new HintOverlayManager.HintGroup(
				new HintOverlayManager.HintEntry(SettingsStore.Tip.tipSidebar1Button, sideMenuButton)
		);
		inputController.scheduleShow();
	}

    @Override
    protected void onResumeReady() {
        LogUtil.LogTags.viewLogger.d("ACTIVITY_CONNECT: #################################");
        LogUtil.LogTags.viewLogger.d("ACTIVITY_CONNECT: onResume");
        LogUtil.LogTags.viewLogger.d("ACTIVITY_CONNECT: #################################");
        FrameLayout layoutHost = (FrameLayout) findViewById(R.id.root_frame);
        attachContainer(layoutHost);
        AnalyticsTracker.getInstance().trackScreen(this, "Connection");
        DeviceManager deviceManager = DeviceManager.getInstance();
        deviceManager.addGroupListener(deviceListener);
        deviceManager.addDeviceListener(connectionListener);
		// False when the extra is missing; a missing saved device also turns auto-connect off.
		autoConnect = getIntent().getBooleanExtra("autoConnect", false);
		if (autoConnect) {
			autoConnectDevice = SettingsStore.getInstance().getLastDevice();
			if (autoConnectDevice == null) {
				autoConnect = false;
			}
		}
    }

    protected String dismissTips() {
		// Room name of the saved auto-connect device, or an empty string when none was loaded.
		if (autoConnectDevice != null) {
			return autoConnectDevice.getRoomName();
		}
		return "";
    }

	protected void dismissValueTips() {
		// Ends auto-connect and re-evaluates the screen, except while group selection is shown.
		if (currentState != ScreenState.DEVICE_SELECT) {
			autoConnect = false;
			updateScreenForState();
		}
	}

	protected void isAppReady() {
		// Forces the not-found screen and ends auto-connect; nothing changes if that screen is
		// already shown.
		if (currentState != ScreenState.NO_DEVICE) {
			autoConnect = false;
			switchState(ScreenState.NO_DEVICE, new NotFoundFragment());
		}
	}

	/**
	 * Changes the displayed fragment for the given state.
	 */
	private void switchState(ScreenState newState, AbstractDeviceFragment fragment) {
		// The all-standby button is updated on every call, even when the state and fragment stay
		// the same.
		if (newState ==  ScreenState.DEVICE_SELECT) {
			updateAllStandbyButton();
		} else {
			allStandbyButton.setVisibility(View.INVISIBLE);
		}
		// When the state is unchanged, the passed fragment is not used and the displayed one
		// stays.
		if (currentState != newState) {
			FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
			tx.disallowAddToBackStack();
			tx.setTransition(0);
			tx.replace(R.id.fragment_container, fragment);
			tx.commit();
			currentFragment = fragment;
			currentState = newState;
		}
	}

	public void updateAllStandbyButton() {
		List<Zone> zones = DeviceManager.getInstance().copyVisibleDevices();
		// The button appears only with two or more visible zones, so a single zone hides it; its
		// click listener is replaced on each call.
		if (zones.size() > 1) {
			allStandbyButton.setVisibility(View.VISIBLE);
			allStandbyButton.setOnClickListener(new ShowDialogListener(this));
		} else {
			allStandbyButton.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * Hides side drawer with fade and slide animation.
     * @param callback Callback to run after hide animation finishes.
     */
    private void hideSideDrawerThen(ConnectionCallback callback) {
        // Does nothing when the drawer is already hidden, and in that case the callback does not
        // run.
        if (isSideDrawerVisible()) {
            ViewAnimator.animateBackgroundColor(sideDrawerFrame, 0, new VisibilityListener(this, callback));
            View drawer = sideDrawer.getView();
            if (drawer != null) {
                ViewAnimator.translateXTo(drawer, -drawer.getWidth(), null);
            }
        }
    }

	/**
	 * Check app update info and show update dialogs as necessary.
	 */
	void checkAppNotice() {
		// Only a false return from checkForUpdate leads to reading getLatestInfo here and showing
		// the app notice when an update is required.
		if (!UpdateChecker.getInstance().checkForUpdate(new StatusListener(this))) {
			VersionInfo version = UpdateChecker.getInstance().getLatestInfo();
            if (version != null && version.isUpdateRequired()) {
				showAppNotice();
			}
		}
	}

	void checkNotice() {
		// Same pattern for notices: a false return reads the notice already held and shows it
		// without replacing an open notice dialog.
		if (!NoticeChecker.getInstance().checkForNotice(new DeviceFoundListener(this))) {
			NoticeList.NoticeResult notice = NoticeChecker.getInstance().getNotice();
			if (notice != null) {
				showNotice(notice, false);
			}
		}
	}

	public interface ConnectionCallback {
		void onDone();
	}

	public int getTabCellWidth() {
		return cellWidth;
	}
}
