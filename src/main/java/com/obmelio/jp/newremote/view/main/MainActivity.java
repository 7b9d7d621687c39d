/*
 * Drives the main control screen for the active zone: a page container holding a selector, NET/USB
 * or renderer page, a player frame that swaps between a full and a mini player, a side drawer,
 * popups, notice dialogs, and power-off and privacy overlays. onInitialize builds the fixed
 * fragments once. onResumeReady registers listeners on the active Zone, its selector info, the
 * DeviceManager and every enabled slave zone, and onAfterResume rebuilds the page and player from
 * the ConnectionState that onPause saved. Zone and MediaQueue callbacks then route through
 * refreshPage, replacePage, showPlayer and showMiniPlayer. pendingService and pendingPlayer
 * remember a source switch this screen requested, until the device reports it or a 15 second timer
 * fires.
 */
package com.obmelio.jp.newremote.view.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.HwVolumeController;
import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.PermissionHelper;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.alexa.AuthResult;
import com.obmelio.jp.newremote.alexa.AuthStatus;
import com.obmelio.jp.newremote.alexa.AuthorizationStore;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.PrivacyConsent;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.device.playback.UpnpDeviceRegistry;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.update.NoticeChecker;
import com.obmelio.jp.newremote.update.NoticeList;
import com.obmelio.jp.newremote.update.NoticeManager;
import com.obmelio.jp.newremote.update.UpdateChecker;
import com.obmelio.jp.newremote.update.VersionInfo;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ConnectionState;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.HintOverlayManager;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.TipsActivity;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.main.netusb.NetUsbFragment;
import com.obmelio.jp.newremote.view.main.netusb.alexa.AlexaFragment;
import com.obmelio.jp.newremote.view.main.player.AnimatedPlayerPage;
import com.obmelio.jp.newremote.view.main.player.MiniPlayerFragment;
import com.obmelio.jp.newremote.view.main.player.PlayerFragment;
import com.obmelio.jp.newremote.view.main.upnp.UpnpRendererFragment;
import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.MessageToaster;
import com.obmelio.jp.newremote.view.popup.NoticeDialog;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupHost;
import com.obmelio.jp.newremote.view.popup.PlayQueueAddPopup;
import com.obmelio.jp.newremote.view.popup.SpotifyPopup;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyAgreeFragment;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyFragment;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyNoticeFragment;
import com.obmelio.jp.newremote.view.privacy.SetupFlowFragment;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.jp.newremote.view.widget.AutoScaleTextWithIcon;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MainActivity extends TipsActivity implements Zone.Listener, MediaQueue.NetUsbListener,
        DeviceManager.GroupListener, MainViewCallback, NoticeDialog.ResultListener {

    /**
     * Static, so it outlives a single activity instance. Every path that shows a new transmit
     * toast cancels the one held here first, and onPause cancels and clears it.
     */
    private static MessageToaster.ToastHandle transmitPopup;
    /**
     * Package-static toast for multiroom messages. multiroomMessageDevice records which host
     * produced it, so a repeat message from that same host replaces it.
     */
    static MessageToaster.ToastHandle messagePopup;

    /**
     * Container that showPopup adds each popup view to, at MATCH_PARENT size, before making it
     * visible.
     */
    FrameLayout popupParentFrame;

    /**
     * The single popup host tracked at a time. showPopup hides and drops the previous host before
     * creating a new one, and setPowerState forwards its flag to hide() on it.
     */
    PopupHost activePanel;

    private FrameLayout powerOffFrame;
    private FrameLayout privacyPolicyFrame;

    /**
     * Whichever privacy fragment currently sits in the privacy frame. Non-null is what hasOverlay
     * reports, and togglePowerOff uses that to hide or restore the privacy frame around the
     * power-off page; closeOverlay resets it to null.
     */
    private SetupFlowFragment overlayFragment;
    /**
     * Fetched from DeviceManager in onInitialize, onResumeReady and the permission callbacks, and
     * set to null in onPause. Callers other than onPause dereference it without a null check, so
     * they must run while it is set.
     */
    Zone currentDevice;

    /**
     * 背景マスク
     */
    private MaskFragment maskFragment;

    /**
     * Fragment currently in control_page_container, kept in step with currentPage by replacePage.
     * Several methods test it with instanceof SelectorFragment before calling selector-only
     * methods.
     */
    private BaseFragment pageFragment;
    /**
     * Null whenever no panel is in alexa_frame. showAlexa adds one only when this is null, and
     * removeAlexa commits a removal only when it is set.
     */
    private AlexaFragment alexaFragment;
    View controlPageContainer, playerFrame;
    private ImageView backgroundView;
    /**
     * Set while the power-off page is up. showSideDrawer, showControlPage, showPlayerFrame and
     * onRefresh all return early while it is non-null.
     */
    private PowerOffFragment powerOffFragment;
    private ImageButton sideMenuButton;
    private TextView timerLabel;
    ImageButton groupSelectButton;
    ImageView colorImage;
    private View updateInfoDummy;
    private ImageButton updateInfoButton;
    SideDrawerFragment sideDrawerFragment;
    FrameLayout sideDrawerFrame;
    /**
     * Enabled slave zones of the current device, each with deviceListener attached. It is null
     * until onResumeReady fills it, syncDevices does nothing while it is null, and updateTitle
     * passes its size to setGroupSize.
     */
    List<Zone> devices;
    /**
     * Zones that joined or left the group within the last 5000 ms, each carrying
     * timestampListener. The list is created in onResumeReady and discarded in onPause after that
     * listener is detached.
     */
    List<RecentZone> recentDevices;
    HintOverlayManager.HintGroup deviceStatusChecker;
    /**
     * Holds either a PlayerFragment or a MiniPlayerFragment. Its concrete type is the only record
     * of which player is showing; isPlayerShown and onPause both test it with instanceof.
     */
    AnimatedPlayerPage playerPage;
    /**
     * Set to true by showControlPage. hideControlPage sets it to false at the start of its fade,
     * before the view is actually hidden.
     */
    boolean controlPageShown;
    AlertDialog lowBatteryDialog, permissionDialog;
    /**
     * Host for which the low-battery alert was last shown. showLowBatteryAlert stays silent while
     * that same host reports again.
     */
    RemoteController lastBatteryState;
    HintOverlayManager.HintGroup secondaryStatusChecker;
    /**
     * Starts as FUNCTIONS to match the SelectorFragment that onInitialize places, so a later
     * replacePage to FUNCTIONS is a no-op rather than a rebuild. replacePage never stores NONE
     * here because it maps unhandled types to FUNCTIONS.
     */
    private ConnectionState.Source currentPage = ConnectionState.Source.FUNCTIONS;
    /**
     * Created per resume for the current zone and released in onPause or on certain firmware
     * update states. Every use checks for null because key events can arrive while it is absent.
     */
    private HwVolumeController remoteController = null;
    /**
     * Host whose multiroom message toast is held in messagePopup; onChanged compares it by
     * reference.
     */
    RemoteController multiroomMessageDevice = null;
    /**
     * At most one of these three dialogs is open at a time. showAppNotice, showNotice and
     * showUpdateInfo each refuse while any of them is set, and onResult clears the matching field
     * when its dialog reports back.
     */
    NoticeDialog appNoticeDialog = null;
    NoticeDialog noticeDialog = null;
    NoticeDialog updateDialog = null;
    /**
     * Registered with DeviceManager in onResumeReady and removed in onPause.
     */
    private DeviceManager.DeviceListener sessionListener = new DeviceEventListener(this);
    /**
     * Passed to HwVolumeController.onKeyPressed on every key press.
     */
    HwVolumeController.VolumeStepper keyListener = new MainScreenCallback(this);
    /**
     * Scheduled with id 0 for the 15 second pending-selection timeout and with id 1 for the 500 ms
     * deferred refresh after resume; onPause cancels all of them.
     */
    private TimerScheduler timeoutHandler;

    /**
     * Its listeners are told once per closeOverlay, after the fragment removal is committed and
     * the pending send mark is cleared.
     */
    private final OverlayListeners listeners = new OverlayListeners();

    private class OverlayListeners extends ListenerSet<OverlayListener> {

        public void notifyListeners() {
            for (OverlayListener listener : snapshot()) {
                listener.onOverlayClosed();
            }
        }
    }

    /**
     * Pairs a zone with the wall-clock millisecond time at which it entered or left the group.
     * updateRecentDevices drops entries older than 5000 ms.
     */
    static class RecentZone {

        final Zone zone;
        final long timestamp;

        RecentZone(Zone device, long timestamp) {
            zone = device;
            this.timestamp = timestamp;
        }
    }

    /**
     * Callback for code that must react when the privacy overlay goes away through done, cancel or
     * back.
     */
    public interface OverlayListener {

        void onOverlayClosed();
    }

    /**
     * Diffs the stored slave list against the current enabled slaves and applies the change in
     * place. Example: devices [A, B] and new slaves [B, C] give added [C] and removed [A]. A loses
     * deviceListener and leaves the list, C gains it and joins, and both are stamped as recent.
     * contains decides membership, so Zone equality defines what counts as the same zone.
     */
    private void syncDevices() {
        if (devices != null) {
            List<Zone> newDevices = currentDevice.getRemoteControl().getEnabledSlaves();
            List<Zone> added = new ArrayList<>();
            List<Zone> removed = new ArrayList<>();
            for (Zone newDevice : newDevices) {
                if (!devices.contains(newDevice)) {
                    added.add(newDevice);
                }
            }
            for (Zone device : devices) {
                if (!newDevices.contains(device)) {
                    removed.add(device);
                }
            }
            // Changes are collected in separate lists first and applied afterwards, so devices is
            // never modified while it is being iterated.
            for (Zone device : removed) {
                device.removeListener(deviceListener);
                devices.remove(device);
            }
            // Each call also prunes recent entries older than 5000 ms, so the second call, for the
            // added zones, sees a list the first call has already trimmed.
            updateRecentDevices(removed);
            for (Zone device : added) {
                device.addListener(deviceListener);
                devices.add(device);
            }
            updateRecentDevices(added);
        }
    }

    /**
     * Returns true only when the drawer was open and a close was started, which lets a caller
     * treat the event as consumed.
     */
    public boolean closeSideDrawerIfOpen() {
        if (!isSideDrawerOpen()) {
            return false;
        }
        hideSideDrawer();
        return true;
    }

    /**
     * Expects overlayFragment to be set. Nulling the field right after commit makes hasOverlay
     * false at once, before the fade finishes. clearSendPending undoes the mark placed by
     * showPrivacyPolicyNotice, and listeners run last so they see the overlay as gone. The privacy
     * frame's visibility is not changed here.
     */
    private void closeOverlay() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(overlayFragment);
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commit();
        overlayFragment = null;
        currentDevice.getHost().getInfoControl().clearSendPending();
        listeners.notifyListeners();
    }

    /**
     * Done and cancel close the overlay the same way; neither records the user's choice here.
     */
    public void onOverlayDone() {
        closeOverlay();
    }

    public void onOverlayCancel() {
        closeOverlay();
    }

    /**
     * Needs setContentView to have run, because every view is looked up under actionbar_frame. The
     * platform action bar is hidden so the custom header frame stands in for it, and the title
     * area, group, menu and update-info buttons get their click listeners here.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        final View v = findViewById(R.id.actionbar_frame);

        colorImage = (ImageView) v.findViewById(R.id.color_image);

        groupSelectButton = (ImageButton) v.findViewById(R.id.group_select_button);
        groupSelectButton.setOnClickListener(new OpenScreenClickListener(this));
        v.findViewById(R.id.title_frame).setOnClickListener(new RefreshClickListener(this));

        sideMenuButton = (ImageButton) v.findViewById(R.id.sidemenu_button);
        sideMenuButton.setOnClickListener(new MenuClickListener(this));

        timerLabel = (TextView) v.findViewById(R.id.timer_label);

        updateInfoDummy = v.findViewById(R.id.updateinfo_dummy);
        updateInfoButton = (ImageButton) v.findViewById(R.id.updateinfo_button);
        updateInfoButton.setOnClickListener(new ModeClickListener(this));
    }

    final boolean isPlayerShown() {
        return playerPage instanceof PlayerFragment;
    }

    /**
     * The drawer has no separate open flag; the frame's visibility is the state. It still counts
     * as open during the hide animation, since hideSideDrawer does not change visibility itself.
     */
    private boolean isSideDrawerOpen() {
        return sideDrawerFrame.getVisibility() == View.VISIBLE;
    }

    /**
     * Prefers the selector page index saved in onPause. Without one, a network source selects page
     * 1 and anything else page 0. Example: a null saved index with a network selector gives 1, and
     * a saved 2 is returned unchanged.
     */
    private int getDefaultPage() {
        Integer saved = ConnectionState.getInstance().getSelectedIndex();
        if (saved == null) {
            if (!DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType())) {
                return 0;
            } else if (DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType())) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return saved;
        }
    }

    /**
     * Does nothing while the power-off page is up. The frame becomes visible first so the
     * background colour can fade in. The drawer view then jumps to minus its width and slides to x
     * = 0; if the view is not created yet, only the background animates.
     */
    final void showSideDrawer() {
        if (powerOffFragment != null) {
            return;
        }
        sideDrawerFrame.setVisibility(View.VISIBLE);
        ViewAnimator.animateBackgroundColor(sideDrawerFrame, ResourceUtils.getColor2(R.color.C005), null);
        View helper = sideDrawerFragment.getView();
        if (helper != null) {
            helper.setX(-helper.getWidth());
            ViewAnimator.translateXTo(helper, 0, null);
        }
    }

    /**
     * Returns at once when the drawer is already hidden. The background fades to colour 0 with
     * ViewVisibilityListener as the completion callback, and the drawer view slides back to minus
     * its width.
     */
    final void hideSideDrawer() {
        if (!isSideDrawerOpen()) {
            return;
        }
        ViewAnimator.animateBackgroundColor(sideDrawerFrame, 0, new ViewVisibilityListener(this));
        View helper = sideDrawerFragment.getView();
        if (helper != null) {
            ViewAnimator.translateXTo(helper, -helper.getWidth(), null);
        }
    }

    /**
     * Shown only when none of the three notice dialogs is open. Its answer comes back through
     * onResult as an UpdateDialog.
     */
    final void showAppNotice() {
        if (appNoticeDialog != null || noticeDialog != null || updateDialog != null) {
            return;
        }
        appNoticeDialog = NoticeDialog.UpdateDialog.newInstance((NoticeDialog.ResultListener) this);
        appNoticeDialog.show(getSupportFragmentManager(), "appnotice");
    }

    /**
     * forDialog lets a fresh notice replace an open notice dialog, but an open app notice or
     * update dialog still blocks it. Example: with only noticeDialog set and forDialog true, the
     * old dialog is dismissed and the new one shown; with forDialog false, nothing happens.
     */
    private void showNotice(NoticeList.NoticeResult notice, boolean forDialog) {
        if (noticeDialog != null && forDialog) {
            noticeDialog.dismiss();
            noticeDialog = null;
        }
        if (noticeDialog != null || appNoticeDialog != null || updateDialog != null) {
            return;
        }
        noticeDialog = NoticeDialog.NoticeInfoDialog.newInstance(notice, true, this);
        noticeDialog.show(getSupportFragmentManager(), "notice");
    }

    /**
     * Static bridges that let helper classes reach the private showNotice and togglePowerOff.
     */
    static void showNoticeOf(MainActivity activity, NoticeList.NoticeResult notice, boolean forDialog) {
        activity.showNotice(notice, forDialog);
    }

    static void togglePowerOffOf(MainActivity activity, boolean force, boolean update) {
        activity.togglePowerOff(force, update);
    }

    /**
     * Blocked by any open notice dialog. The host's navigator text is shown only when it is
     * non-empty, so an empty text leaves updateDialog null.
     */
    final void showUpdateInfo() {
        if (appNoticeDialog != null || noticeDialog != null || updateDialog != null) {
            return;
        }
        String body = currentDevice.getHost().getNavigatorText();
        if (body.length() > 0) {
            updateDialog = NoticeDialog.MessageDialog.newInstance(currentDevice.getHost().getNavigatorText(), this);
            updateDialog.show(getSupportFragmentManager(), "updateinformation");
        }
    }

    /**
     * <p>
     * 指定されたページ種別に応じたページ表示を行う。
     * 既に同じ種別の表示が済んでいる場合は何もしない。
     * </p>
     */
    private void replacePage(ConnectionState.Source pageType, Integer cellId, int animation) {
        LogUtil.LogTags.dbgLogger.debug("*** REPLACE PAGE  cur= " + currentPage + "   new= " + pageType);
        // Example: going from NET to USB, the types differ, so a new NetUsbFragment replaces the
        // old one with animation forced to 0. Going from USB to USB does nothing, and cellId is
        // ignored.
        if (currentPage != pageType) {
            BaseFragment newFragment;
            switch (pageType) {
                case UPNP:
                    LogUtil.LogTags.dbgLogger.debug("*** PAGE <UPNP>");
                    UpnpRendererFragment upnp = new UpnpRendererFragment();
                    newFragment = upnp;
                    break;
                case NET:
                case USB:
                    // NET and USB share NetUsbFragment, so moving between them is shown without a
                    // transition.
                    if (currentPage == ConnectionState.Source.USB || currentPage == ConnectionState.Source.NET) {
                        animation = 0;
                    }
                    LogUtil.LogTags.dbgLogger.debug("*** PAGE <NET/USB>");
                    NetUsbFragment page = new NetUsbFragment();
                    newFragment = page;
                    break;
                // FUNCTIONS, NONE and every other type land here and are rewritten to FUNCTIONS,
                // so currentPage never records NONE. cellId only matters on this branch, through
                // setPendingPage.
                default:
                    LogUtil.LogTags.dbgLogger.debug("*** PAGE <FUNCTIONS>");
                    pageType = ConnectionState.Source.FUNCTIONS;
                    SelectorFragment ffs = new SelectorFragment();
                    newFragment = ffs;
                    ffs.setPendingPage(cellId);
                    break;
            }
            // Hides any active popup before the page under it is swapped.
            setPowerState(false);
            currentPage = pageType;
            pageFragment = newFragment;
            // Uses replace with the tag page, so whatever fragment was in control_page_container,
            // including the initial selector, is removed.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.setTransition(animation);
            fragmentTransaction.replace(R.id.control_page_container, newFragment, "page");
            fragmentTransaction.commit();
        }
    }

    /**
     * 機能選択ページに戻る
     */
    private void showFunctions(Integer animation, int cell) {
        // When the functions page is already current, replacePage ignores the cell, so this call
        // does not switch tabs; callers that need a specific tab call selectPage themselves.
        replacePage(ConnectionState.Source.FUNCTIONS, cell, animation);
    }

    /**
     * PowerOffの表示、非表示をする
     */
    private void togglePowerOff(boolean force, boolean update) {
        // force true tears the power-off page down and restores the normal screen; false puts it
        // up. onChanged passes isPowerOn(), so power-on removes the page and power-off shows it.
        // With force true and no power-off page, nothing happens.
        if (force) {
            if (powerOffFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.remove(powerOffFragment);
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
                powerOffFrame.setVisibility(View.INVISIBLE);
                powerOffFragment = null;
                // The menu button was dimmed and disabled when the power-off page went up; this
                // restores full opacity and input.
                ImageButton sideMenuButton = (ImageButton) findViewById(R.id.sidemenu_button);
                sideMenuButton.setEnabled(true);
                sideMenuButton.setAlpha((float) 1.0);
                // Returns to the first selector tab, or rebuilds the functions page if a different
                // page type was current.
                if (pageFragment instanceof SelectorFragment) {
                    ((SelectorFragment) pageFragment).selectPage(0);
                } else {
                    showFunctions(0, 0);
                }
                showControlPage();
                showPlayerFrame();
                if (hasOverlay()) {
                    // Overlay表示時にプライバシーポリシーを表示する
                    privacyPolicyFrame.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // update true rebuilds the power-off fragment even when one is already shown, and
            // every step below runs again.
            if (powerOffFragment == null || update) {
                powerOffFragment = new PowerOffFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.power_off_frame,
                        powerOffFragment, "poweroff");
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
                powerOffFrame.setVisibility(View.VISIBLE);
                // Both frames are hidden without animation and the full player is swapped for the
                // mini one, so leaving power-off always starts from the mini player.
                hideControlPage(false);
                hidePlayerFrame(false);
                hideSideDrawer();
                switchToMiniPlayer();
                ImageButton sideMenuButton = (ImageButton) findViewById(R.id.sidemenu_button);
                sideMenuButton.setEnabled(false);
                sideMenuButton.setAlpha((float) 0.2);

                if (hasOverlay()) {
                    // Overlay表示時はプライバシーポリシーを隠す
                    privacyPolicyFrame.setVisibility(View.GONE);
                }

                // Hides any active popup. A pending getAlexaCallback authorizer is reset, and its
                // panel is removed with it.
                setPowerState(false);
                if (currentDevice.getSelectorInfo().getAlexaCallback() != null) {
                    removeAlexa(false);
                    currentDevice.getSelectorInfo().getAlexaCallback().reset();
                }
            }
        }
    }

    /**
     * 通常のページ表示（リモコン画面）をする
     */
    private void showControlPage() {
        // Refused while the power-off page is up. The flag is set and the container made visible
        // before the 200 ms fade to full opacity starts.
        if (powerOffFragment != null) {
            return;
        }
        controlPageShown = true;
        controlPageContainer.setVisibility(View.VISIBLE);
        ViewAnimator.fadeToWithDuration(controlPageContainer, 200, 1.0f,
                new IgnoreVisibilityListener(this));
    }

    /**
     * プレイヤー枠を表示する
     */
    private void showPlayerFrame() {
        if (powerOffFragment != null) {
            return;
        }
        // Visibility is set before the 200 ms fade so the frame can be seen during the animation;
        // refused while powered off.
        playerFrame.setVisibility(View.VISIBLE);
        ViewAnimator.fadeToWithDuration(playerFrame, 200, 1.0f,
                new IgnoreVisibilityListener2(this));
    }

    /**
     * 通常のプレイヤー表示（プレイヤー画面）をする
     */
    private void showPlayer(boolean animate) {
        // A no-op when the full player is already showing. Any held hardware key state is reset
        // first.
        if (isPlayerShown()) {
            return;
        }
        if (remoteController != null) {
            remoteController.reset();
        }
        // For a network source other than THIS_DEVICE that is controlled but not yet on its
        // playback screen, a refresh is requested so the player has current data.
        if (currentDevice.isNetworkSource()) {
            if (currentDevice.getSelectorInfo().getServiceType() != ServiceType.THIS_DEVICE
                    && currentDevice.getSelectorInfo().getScreen() != MediaQueue.NetUsbScreen.PLAYBACK
                    && currentDevice.isControlled()) {
                currentDevice.getSelectorInfo().refresh();
            }
        }

        // A new PlayerFragment is built on every call; none is reused.
        playerPage = new PlayerFragment();
        if (animate) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(R.id.player_frame, playerPage, "player");
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
            // The background mask exists only for brands other than the excluded one (see
            // onInitialize), so only those brands remove it while the full player is shown.
            if (Brand.current() != Brand.pioneer) {
                FragmentTransaction fragmentTransaction3 = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction3.remove(maskFragment);
                fragmentTransaction3.disallowAddToBackStack();
                fragmentTransaction3.commit();
            }
        } else {
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction2.replace(R.id.player_frame,
                    playerPage, "player");
            fragmentTransaction2.disallowAddToBackStack();
            fragmentTransaction2.commit();
            if (Brand.current() != Brand.pioneer) {
                FragmentTransaction fragmentTransaction4 = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction4.remove(maskFragment);
                fragmentTransaction4.disallowAddToBackStack();
                fragmentTransaction4.commit();
            }
        }
        // The control page is hidden after the player transaction, using the same animate choice.
        hideControlPage(animate);
    }

    /**
     * Acts only when the full player is shown; otherwise the mini player is left untouched.
     */
    private void showMiniPlayer(boolean animate) {
        if (playerPage instanceof PlayerFragment) {
            if (remoteController != null) {
                remoteController.reset();
            }
            if (currentDevice.isNetworkSource()) {
                // With THIS_DEVICE on the renderer page, that page is told to leave its empty view
                // when the player closes.
                if (currentDevice.getSelectorInfo().getServiceType() == ServiceType.THIS_DEVICE
                        && pageFragment instanceof UpnpRendererFragment) {
                    ((UpnpRendererFragment) pageFragment).returnFromEmptyView();
                }
            }
            // Hint overlays and the play-queue toast belong to the full player, so they are
            // dismissed before it goes.
            HintOverlayManager.getInstance().dismissCurrent(false);
            PlayQueueAddPopup.cancelToast();
            if (playerPage instanceof PlayerFragment) {
                ((PlayerFragment) (playerPage)).clearControls();
            }
            playerPage = new MiniPlayerFragment();
            if (animate) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction.replace(R.id.player_frame,
                        playerPage, "mini");
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.commit();

                // Restores the mask that showPlayer removed. replace swaps out any existing mask
                // fragment instead of adding a second one.
                if (Brand.current() != Brand.pioneer) {
                    FragmentTransaction fragmentTransaction2 = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction2
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    fragmentTransaction2.replace(R.id.background_mask_frame,
                            maskFragment, "maskframe");
                    fragmentTransaction2.disallowAddToBackStack();
                    fragmentTransaction2.commit();
                }
            } else {
                FragmentTransaction fragmentTransaction3 = getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction3.replace(R.id.player_frame,
                        playerPage, "mini");
                fragmentTransaction3.disallowAddToBackStack();
                fragmentTransaction3.commit();

                if (Brand.current() != Brand.pioneer) {
                    FragmentTransaction fragmentTransaction4 = getSupportFragmentManager()
                            .beginTransaction();
                    fragmentTransaction4.replace(R.id.background_mask_frame,
                            maskFragment, "maskframe");
                    fragmentTransaction4.disallowAddToBackStack();
                    fragmentTransaction4.commit();
                }
            }
            // Brings back the control page that showPlayer hid; showControlPage still refuses
            // while powered off.
            showControlPage();
        }
    }

    /**
     * ミニプレイヤーに戻す（アニメーションなし、コントロールページは表示しない）
     */
    public void switchToMiniPlayer() {
        // Unlike showMiniPlayer, this skips clearing player controls and does not show the control
        // page. That suits togglePowerOff, where the control page must stay hidden.
        if (playerPage instanceof PlayerFragment) {
            if (remoteController != null) {
                remoteController.reset();
            }
            playerPage = new MiniPlayerFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.player_frame, playerPage, "mini");
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
            if (Brand.current() != Brand.pioneer) {
                FragmentTransaction maskTransaction = getSupportFragmentManager().beginTransaction();
                maskTransaction.replace(R.id.background_mask_frame, maskFragment, "maskframe");
                maskTransaction.disallowAddToBackStack();
                maskTransaction.commit();
            }
        }
    }

    /**
     * コントロールページの表示を隠す animated=trueならばアニメーションをする
     */
    private void hideControlPage(boolean animated) {
        // The flag drops immediately, even though an animated fade finishes later, when
        // HideBottomBarListener runs.
        controlPageShown = false;
        if (animated) {
            ViewAnimator.fadeToWithDuration(controlPageContainer, 200,
                    0.0f, new HideBottomBarListener(this));
        } else {
            controlPageContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * プレイヤーの表示を隠す animated=trueならばアニメーションをする
     */
    private void hidePlayerFrame(boolean animated) {
        // Without animation the frame becomes invisible at once. With animation, a 200 ms fade to
        // 0 runs and HideLabelListener receives its end.
        if (animated) {
            ViewAnimator.fadeToWithDuration(playerFrame, 200,
                    0.0f, new HideLabelListener(this));
        } else {
            playerFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs once per creation. It locks portrait, keeps the soft keyboard hidden, inflates the
     * layout, and installs the drawer, selector page, mini player and, for some brands, the mask.
     * Listener registration and data binding are left to onResumeReady.
     */
    @Override
    protected void onInitialize(Bundle savedInstanceState) {

        ExternalAppUtils.setPortrait(MainActivity.this);

        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_main);

        initActionBar();

        // Read here only so the first selector tab can be chosen; onResumeReady reads it again.
        currentDevice = DeviceManager.getInstance().getActiveDevice();

        backgroundView = (ImageView) findViewById(R.id.background_view);
        controlPageContainer = findViewById(R.id.control_page_container);
        playerFrame = findViewById(R.id.player_frame);
        popupParentFrame = (FrameLayout) findViewById(R.id.popup_parent_frame);

        powerOffFrame = (FrameLayout) findViewById(R.id.power_off_frame);
        // The overlays start invisible; togglePowerOff and the privacy methods show them later.
        powerOffFrame.setVisibility(View.INVISIBLE);

        privacyPolicyFrame = (FrameLayout) findViewById(R.id.gc4a_privacy_policy);
        privacyPolicyFrame.setVisibility(View.INVISIBLE);

        sideDrawerFrame = (FrameLayout) findViewById(R.id.sidedrawer_parent_frame);
        // Colour 0 is fully transparent, which is the start value that showSideDrawer animates
        // from.
        sideDrawerFrame.setBackgroundColor(0);
        sideDrawerFrame.setOnClickListener(new MainClickListener(this));
        sideDrawerFragment = new SideDrawerFragment();
        FragmentTransaction sideTransaction = getSupportFragmentManager().beginTransaction();
        sideTransaction.replace(R.id.sidedrawer_parent_frame, sideDrawerFragment,
                "sidedrawer");
        sideTransaction.disallowAddToBackStack();
        sideTransaction.commit();

        // Opens on page 1 when the current selector is a network source and on page 0 otherwise,
        // matching getDefaultPage when no index is saved.
        pageFragment = new SelectorFragment();
        ((SelectorFragment) pageFragment).setPendingPage(
                DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType()) ? 1 : 0);

        FragmentTransaction pageTransaction = getSupportFragmentManager().beginTransaction();
        pageTransaction.replace(R.id.control_page_container, pageFragment, "selector");
        pageTransaction.disallowAddToBackStack();
        pageTransaction.commit();

        // add is used because the player frame is empty at this point; later swaps use replace.
        playerPage = new MiniPlayerFragment();
        FragmentTransaction miniTransaction = getSupportFragmentManager().beginTransaction();
        miniTransaction.add(R.id.player_frame, playerPage, "mini");
        miniTransaction.disallowAddToBackStack();
        miniTransaction.commit();

        // background mask
        if (Brand.current() != Brand.pioneer) {
            // maskFragment stays null for the excluded brand, and every later use sits behind the
            // same brand check. The static mask view is hidden whenever the fragment is used.
            maskFragment = new MaskFragment();
            FragmentTransaction maskTransaction = getSupportFragmentManager()
                    .beginTransaction();
            maskTransaction.add(R.id.background_mask_frame, maskFragment,
                    "maskframe");
            maskTransaction.disallowAddToBackStack();
            maskTransaction.commit();
            ImageView maskV = (ImageView) findViewById(R.id.background_mask_view);
            maskV.setVisibility(View.INVISIBLE);
        }

        // Only ids 0 and 1 are scheduled on it in this class.
        timeoutHandler = new TimerScheduler(
                new Handler(), 2);
    }

    /**
     * <p>
     * 内部的にアクティブなパネルが存在している場合を調べる。
     * </p>
     *
     * @return アクティブなパネルが有る場合、true
     */
    public boolean hasActivePanel() {
        return activePanel != null;
    }

    /**
     * <p>
     * アクティブなパネルを閉じる。
     * </p>
     */
    @Override
    public void setPowerState(boolean on) {
        // The flag is only passed on to hide(); activePanel itself is not reset to null here.
        if (activePanel != null) {
            activePanel.hide(on);
        }
    }

    /**
     * Any navigator mode other than None shows the button. The dummy then turns INVISIBLE rather
     * than GONE, so it still takes layout space; otherwise both collapse with GONE.
     */
    private void updateInfoVisibility() {
        if (currentDevice.getHost().getNavigatorMode() != NoticeManager.NoticeState.None) {
            updateInfoDummy.setVisibility(View.INVISIBLE);
            updateInfoButton.setVisibility(View.VISIBLE);
        } else {
            updateInfoDummy.setVisibility(View.GONE);
            updateInfoButton.setVisibility(View.GONE);
        }
    }

    public boolean isFunctionsPage() {
        return (currentPage == ConnectionState.Source.FUNCTIONS);
    }

    /**
     * Only one popup exists at a time: the previous host is hidden and dropped first. A given
     * anchor is marked selected, and RemoveViewCallback receives the panel, anchor and listener
     * for dismissal. SpotifyPopup is laid out full screen; any other popup is placed at its
     * anchor.
     */
    @Override
    public void showPopup(View anchor, PopupBase popup, ActionCallback listener) {
        if (activePanel != null) {
            activePanel.hide(false);
            activePanel = null;
        }

        if (anchor != null) {
            anchor.setSelected(true);
        }

        final PopupHost panel = new PopupHost(this, popup);
        activePanel = panel;
        popup.setContentView(anchor);
        popup.setDismissCallback(new RemoveViewCallback(this, panel, anchor, listener));

        FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popupParentFrame.addView(popup instanceof SpotifyPopup ? panel.showFullScreen() : panel.showAtAnchor(), popupParams);
        popupParentFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a 15 second window on scheduler id 0, during which a requested service switch is
     * awaited; calling again restarts the timer. Only one kind of pending request exists at a
     * time, so pendingPlayer is cleared.
     */
    public void setPendingDevice(ServiceType pendingDevice) {
        timeoutHandler.cancel(0);
        timeoutHandler.scheduleOnce(0, 15000, new ClearSelectionRunnable(this));
        pendingPlayer = null;
        pendingService = pendingDevice;
    }

    /**
     * Opens the same 15 second window on id 0, this time for a selector switch, and clears
     * pendingService in turn. Example: calling this and then setPendingDevice within the window
     * leaves only pendingService and the second call's timer.
     */
    @Override
    public void onPresetChanged(ConnectionType pendingPlayer) {
        timeoutHandler.cancel(0);
        timeoutHandler.scheduleOnce(0, 15000, new ClearSelectionRunnable2(this));
        this.pendingPlayer = pendingPlayer;
        pendingService = null;
    }

    /**
     * Non-null while a service switch started here is awaited. While it is set,
     * onDeviceInfoChanged and onScreenChanged keep the current page instead of returning to the
     * selector.
     */
    ServiceType pendingService = null;
    /**
     * The selector type this screen asked for. When the SELECTOR change reports that type, the
     * player opens.
     */
    ConnectionType pendingPlayer = null;
    /**
     * Set when launchSpotify shows its popup, and cleared only through clearSpotifyPending.
     */
    boolean spotifyPending = false;

    /**
     * Acts only when the current service type is SPOTIFY. The popup is shown without an anchor.
     */
    public void launchSpotify() {
        if (currentDevice.getSelectorInfo().getServiceType() == ServiceType.SPOTIFY) {
            SpotifyPopup popup = new SpotifyPopup(this, currentDevice);
            spotifyPending = true;
            showPopup(null, popup, new MainActivityCallback(this, popup));
        }
    }

    public boolean isSpotifyPending() {
        return spotifyPending;
    }

    public void clearSpotifyPending() {
        spotifyPending = false;
    }

    /**
     * These helpers treat null as no match, so a missing service type never selects the USB,
     * Bluetooth or DLNA branch in onChanged.
     */
    private boolean isUsbDevice(ServiceType dev) {
        return dev != null && (dev == ServiceType.USB_FRONT || dev == ServiceType.USB_REAR);
    }

    private boolean isBluetooth(ServiceType dev) {
        return dev != null && (dev == ServiceType.BLUETOOTH);
    }

    private boolean isDlna(ServiceType dev) {
        return dev != null && (dev == ServiceType.DLNA);
    }

    /**
     * Reacts only for network sources. The NET_TOP level returns to the selector unless a service
     * switch is pending, and closes the alexaFragment panel. Any other service refreshes the page,
     * drops that panel unless the service is ALEXA, opens the full or mini player depending on the
     * screen, and ends any pending request. An UNKNOWN screen leaves the player as it is.
     */
    @Override
    public void onDeviceInfoChanged(DeviceInfo2 deviceState,
                                DeviceInfo2 previousState) {
        if (currentDevice.isNetworkSource()) {
            if (currentDevice.getSelectorInfo().getServiceType() == ServiceType.NET_TOP) {
                if (pendingService == null) {
                    showSelectorPage();
                }
                removeAlexa(false);
            } else {
                refreshPage(true);
                if (currentDevice.getSelectorInfo().getServiceType() != ServiceType.ALEXA) {
                    removeAlexa(false);
                }
                if (currentDevice.getSelectorInfo().getScreen() != MediaQueue.NetUsbScreen.UNKNOWN) {
                    if (currentDevice.getSelectorInfo().getScreen() == MediaQueue.NetUsbScreen.PLAYBACK) {
                        onRefresh();
                    } else {
                        returnToMiniPlayer();
                    }
                }
                pendingPlayer = null;
                pendingService = null;
            }
        }
    }

    /**
     * Attached to each enabled slave zone in onResumeReady and syncDevices, and removed in
     * syncDevices and onPause.
     */
    Zone.Listener deviceListener = new BatteryEventListener(this);
    /**
     * 最近追加・削除されたゾーンを監視するリスナー
     */
    Zone.Listener timestampListener = new MultiroomMessageListener(this);

    /**
     * When checkForUpdate returns false, the cached latest version info is inspected here and the
     * app notice opens if an update is required. When it returns true, this method does nothing
     * more; the listener has been handed to the checker.
     */
    void checkUpdate() {
        if (!UpdateChecker.getInstance().checkForUpdate(new MainDeviceStatusListener(this))) {
            VersionInfo update = UpdateChecker.getInstance().getLatestInfo();
            if (update != null && update.isUpdateRequired()) {
                showAppNotice();
            }
        }
    }

    /**
     * Same pattern for notices: only a false return reads the cached notice, which is then shown
     * without replacing an open notice dialog.
     */
    void checkNotice() {
        if (!NoticeChecker.getInstance().checkForNotice(new MainDeviceModelListener(this))) {
            NoticeList.NoticeResult notice = NoticeChecker.getInstance().getNotice();
            if (notice != null) {
                showNotice(notice, false);
            }
        }
    }

    /**
     * 表示するページの種別を決める
     *
     * @return ページの種類値
     */
    private ConnectionState.Source getPageTypeFor(Zone device) {
        // FUNCTIONS is the fallback whenever no case assigns a type. Examples: MUSIC_SERVER with
        // THIS_DEVICE gives UPNP. NETWORK with NET_TOP gives NET only on the CUSTOM_POPUP screen
        // and FUNCTIONS otherwise. NETWORK with another service gives NET only while the zone is
        // controlled. NETWORK with NONE gives NONE, which replacePage turns into FUNCTIONS.
        ConnectionState.Source result = ConnectionState.Source.FUNCTIONS;
        switch (device.getSelectorType()) {
            case INTERNET_RADIO:
                result = ConnectionState.Source.NET;
                break;

            case MUSIC_SERVER:
                if (device.getSelectorInfo().getServiceType() == ServiceType.THIS_DEVICE) {
                    result = ConnectionState.Source.UPNP;
                } else {
                    result = ConnectionState.Source.NET;
                }
                break;
            case NETWORK:
                switch (device.getSelectorInfo().getServiceType()) {
                    case NONE:
                        result = ConnectionState.Source.NONE;
                        break;
                    case THIS_DEVICE:
                        result = ConnectionState.Source.UPNP;
                        break;
                    case NET_TOP:
                        if (device.getSelectorInfo().getScreen() == MediaQueue.NetUsbScreen.CUSTOM_POPUP) {
                            result = ConnectionState.Source.NET;
                        }
                        break;
                    default:
                        if (device.isControlled()) {
                            result = ConnectionState.Source.NET;
                        }
                        break;
                }
                break;
            case USB_FRONT:
            case USB_REAR:
                result = ConnectionState.Source.USB;
                break;
            default:
                break;
        }
        LogUtil.LogTags.dbgLogger.debug("*** SelectPageType " + device.getZoneId() + ":" + device.getSelectorType() + "  <" + result + ">");
        return result;
    }

    /**
     * ページを更新する
     */
    private void refreshPage(boolean animated) {
        // Picks the page for the current state and applies it. The refresh request afterwards
        // covers a controlled network service other than THIS_DEVICE that is already on its
        // playback screen, so the new page receives data.
        ConnectionState.Source pageType = getPageTypeFor(currentDevice);
        replacePage(pageType, null, animated ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : 0);
        if (pageType != ConnectionState.Source.FUNCTIONS) {
            if (currentDevice.isNetworkSource()) {
                if (currentDevice.getSelectorInfo().getServiceType() != ServiceType.THIS_DEVICE) {
                    if (currentDevice.getSelectorInfo().getScreen() == MediaQueue.NetUsbScreen.PLAYBACK && currentDevice.isControlled()) {
                        currentDevice.getSelectorInfo().refresh();
                    }
                }
            }
        }
    }

    /**
     * Requires devices to be set, because the group size comes from its length. The header
     * drawable is tinted with the room colour, and brands other than the excluded one draw it at
     * alpha 192 out of 255, about 75 percent.
     */
    private void updateTitle() {
        final AutoScaleTextWithIcon label = (AutoScaleTextWithIcon) findViewById(R.id.title_label);
        label.setText(currentDevice.getNameOrDefault());
        final Drawable color = ResourceUtils.getColoredDrawable(currentDevice.getRoomColor(), "cmn_header_base");
        if (Brand.current() != Brand.pioneer) {
            color.setAlpha(192);
        }
        colorImage.setImageDrawable(color);
        label.setGroupSize(devices.size());
    }

    /**
     * Needs both views and a sleep timer to be present. With a running timer, the menu icon
     * becomes the timer icon and the label shows the remaining minutes formatted for the default
     * locale; otherwise the label is hidden.
     */
    private void updateTimer() {
        if (sideMenuButton == null || timerLabel == null || currentDevice.getHost().getSleepTimer() == null) {
            return;
        }
        if (currentDevice.getHost().getSleepTimer()
                .isRunning()) {
            sideMenuButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_sidetimer));
            timerLabel
                    .setText(String.format(Locale.getDefault(), "%d", currentDevice.getHost().getSleepTimer().getMinutes()));
            timerLabel.setVisibility(View.VISIBLE);
        } else {
            sideMenuButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_sidemenu));
            timerLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Expires entries older than 5000 ms and entries for zones about to be re-stamped, detaching
     * timestampListener from each, then stamps every given zone with the same time. Example: an
     * entry made at t = 1000 is dropped at now = 6500, since 5500 > 5000. An entry made at 3000
     * survives unless its zone is in the list, in which case it is replaced by a new entry at
     * 6500.
     */
    private void updateRecentDevices(List<Zone> devices) {
        if (recentDevices != null) {
            long now = System.currentTimeMillis();
            List<RecentZone> expired = new ArrayList<>();
            for (RecentZone recent : recentDevices) {
                if ((now - recent.timestamp) > 5000) {
                    expired.add(recent);
                    recent.zone.removeListener(timestampListener);
                } else {
                    for (Zone device : devices) {
                        if (recent.zone == device) {
                            expired.add(recent);
                            recent.zone.removeListener(timestampListener);
                        }
                    }
                }
            }
            recentDevices.removeAll(expired);
            for (Zone device : devices) {
                RecentZone recent = new RecentZone(device, now);
                recent.zone.addListener(timestampListener);
                recentDevices.add(recent);
            }
        }
    }

    @Override
    public void onReady(Zone device) {
        // Navigator.returnToTop receives false here, as it does in most callers; only lost Wi-Fi
        // and losing the group pass true.
        Navigator.returnToTop(this, false);
    }

    /**
     * Dispatches zone change codes. For GROUP, a zone that has become a slave leaves the screen,
     * while a master resyncs its slaves and title. The break sits inside the branch, so the two
     * outcomes never both run.
     */
    @Override
    public void onChanged(Zone device, RemoteController.Change code) {
        switch (code) {
            case GROUP:
                if (!currentDevice.getRemoteControl().isSlave()) {
                    syncDevices();
                    updateTitle();
                    break;
                }
                Navigator.returnToTop(this, false);
                break;
            case ROOM_NAME:
            case ROOM_COLOR:
                updateTitle();
                break;
            case POWER:
                // isPowerOn() is used as the force flag, so power-on removes the power-off page
                // and power-off shows it.
                togglePowerOff(currentDevice.isPowerOn(), false);
                break;
            case SELECTOR:
                // A non-network selector always returns to the selector page. If it matches the
                // selector requested through onPresetChanged, the player opens, and the pending
                // request ends either way. For network selectors, only USB, Bluetooth and DLNA
                // services are handled here; other services are left to onDeviceInfoChanged and
                // onScreenChanged.
                if (!currentDevice.isNetworkSource()) {
                    showSelectorPage();
                    removeAlexa(false);
                    if (pendingPlayer == currentDevice.getSelectorType()) {
                        onRefresh();
                    }
                    pendingPlayer = null;
                    pendingService = null;
                } else {
                    if (isUsbDevice(currentDevice.getSelectorInfo().getServiceType())
                            || isBluetooth(currentDevice.getSelectorInfo().getServiceType())
                            || isDlna(currentDevice.getSelectorInfo().getServiceType())) {
                        refreshPage(true);
                        if (currentDevice.getSelectorInfo().getServiceType() != ServiceType.ALEXA) {
                            removeAlexa(false);
                        }
                        pendingPlayer = null;
                        pendingService = null;
                    }
                }
                // Keeps the selector tab in step with the source: tab 1 for a network source, tab
                // 0 otherwise.
                if (pageFragment instanceof SelectorFragment) {
                    if (DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType())) {
                        ((SelectorFragment) pageFragment).selectPage(1);
                    } else {
                        ((SelectorFragment) pageFragment).selectPage(0);
                    }
                }
                break;
            case UPNP_RENDERER_LOST:
                // Losing the renderer only matters while this device is the service. The page is
                // recomputed, the player returns to mini size and any pending request ends.
                if (currentDevice.getSelectorInfo().getServiceType() == ServiceType.THIS_DEVICE) {
                    refreshPage(true);
                    returnToMiniPlayer();
                    pendingPlayer = null;
                    pendingService = null;
                }
                break;
            case BATTERY:
                // Repeated reports from the same host are suppressed inside showLowBatteryAlert.
                if (currentDevice.getHost().getBatteryState()
                        == RemoteController.BatteryState.LEVEL_LOW) {
                    showLowBatteryAlert(this, currentDevice);
                }
                break;
            case ROOM_IMAGE:
                ImageLoader.getInstance().loadRoomImage(backgroundView,
                        currentDevice);
                break;
            case MULTIROOM_MESSAGE:
                // A toast from the same host as the previous one is cancelled before the new one
                // is shown.
                if (messagePopup != null && multiroomMessageDevice != null && multiroomMessageDevice == device.getHost()) {
                    messagePopup.cancel3();
                    messagePopup = null;
                }
                messagePopup = MessageToaster.showZoneToast(this, Gravity.CENTER, device.getHost());
                multiroomMessageDevice = device.getHost();
                break;
            case MULTIROOM_TRANSMITTABLE:
                // takeTransmitFlag() is evaluated first, and the toast appears only when it
                // returns true and the zone's transmit value is non-zero. Any older transmit toast
                // is cancelled before the new one appears.
                if (currentDevice.takeTransmitFlag() && device.getTransmitValue() != 0) {
                    if (transmitPopup != null) {
                        transmitPopup.cancel3();
                        transmitPopup = null;
                    }
                    transmitPopup = MessageToaster.showDeviceMessage(this, device);
                }
                break;
            case FW_UPDATE:
                // FORCE_UPDATE, UPDATING, SUCCESS and ERROR release the key controller and leave
                // the screen; other states are ignored.
                switch (currentDevice.getHost().getUpdateState().getState()) {
                    case FORCE_UPDATE:
                    case UPDATING:
                    case SUCCESS:
                    case ERROR:
                        if (remoteController != null) {
                            remoteController.release();
                            remoteController = null;
                        }
                        Navigator.returnToTop(this, false);
                        break;
                    default:
                        break;
                }
                break;
            case SLEEP_TIMER:
                updateTimer();
                break;
            case UPDATE_INFORMATION:
                // The button's visibility is updated first; then the dialog opens if the mode is
                // ShouldShow.
                updateInfoVisibility();
                maybeShowUpdateInfo();
                break;
            case DEVICE_UI_STATUS:
                handleDeviceUi();
                break;
            default:
                break;
        }
    }

    @Override
    public void onListChanged(NetUsbList list) {
        // ignore
    }

    /**
     * Applies only to network sources other than THIS_DEVICE. On NET_TOP, a popup screen reloads
     * the page and a list screen returns to the selector unless a service switch is pending. Then,
     * for any such service, PLAYBACK opens the full player and every other screen returns to the
     * mini player.
     */
    @Override
    public void onScreenChanged(final MediaQueue.NetUsbScreen code,
            MediaQueue.NetUsbChangeType action) {
        if (currentDevice.isNetworkSource()) {
            if (currentDevice.getSelectorInfo().getServiceType() != ServiceType.THIS_DEVICE) {
                if (currentDevice.getSelectorInfo().getServiceType() == ServiceType.NET_TOP) {
                    switch (code) {
                        case CUSTOM_POPUP:
                        case POPUP:
                            refreshPage(true);
                            break;
                        case LIST:
                            if (pendingService == null) {
                                showSelectorPage();
                            }
                            break;
                        default:
                            break;
                    }
                }

                if (code == MediaQueue.NetUsbScreen.PLAYBACK) {
                    onRefresh();
                } else {
                    returnToMiniPlayer();
                }
            }
        }
    }

    /**
     * <p>
     * ストレージのアクセス権がないことを知らせるアラートダイアログを表示する。
     * </p>
     */
    public void showStoragePermissionDialog() {
        // The dialog cannot be cancelled. The positive button goes to
        // DismissDialogThenRequestClickListener and the negative one to
        // DismissDialogClickListener, and the dialog is kept in permissionDialog so
        // onActivityResult can dismiss it.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitleText(ResourceUtils.getStringById(R.string.permission_accessStorage));
        String message = ResourceUtils.getStringById(R.string.permission_needAccessStorage) + "\n"
                + ResourceUtils.getStringById(R.string.permission_message2);

        permissionDialog = dialog.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.goto_appinfo), new DismissDialogThenRequestClickListener(this))
                .setNegativeButton(getString(R.string.close), new DismissDialogClickListener(this)).show();
    }

    /**
     * <p>
     * バッテリーの残量が少ないことを知らせるアラートダイアログを表示する。
     * </p>
     */
    public void showLowBatteryAlert(Activity parentActivity, Zone parentDevice) {
        // Hosts are compared by reference: the alert shows once per host until lastBatteryState
        // changes, even if the level stays low. The dialog is titled with the zone name and kept
        // in lowBatteryDialog.
        if (lastBatteryState != parentDevice.getHost()) {
            lastBatteryState = parentDevice.getHost();
            AlertDialogBuilder dialog = new AlertDialogBuilder(parentActivity);
            dialog.setTitleText(parentDevice.getNameOrDefault());
            lowBatteryDialog = dialog
                    .setMessage(ResourceUtils.getStringById(R.string.lowBatteryAlertMessage))
                    .setPositiveButton(ResourceUtils.getStringById(R.string.ok), new DialogClearListener(this))
                    .setOnCancelListener(new DialogCancelListener(this)).show();
        }
    }

    @Override
    public void onStorageChanged(MediaQueue.NetUsbStorageType state) {
        // ignore
    }

    @Override
    public void onCellChanged(CellModel update) {
        // ignore
    }

    /**
     * <p>
     * デバイスのグループ情報の変更を通知する。
     * </p>
     *
     * @param manager デバイスに対するマネージャー
     * @param stillEnabled falseの場合、トップ画面に戻る
     */
    @Override
    public void onGroupChanged(DeviceManager manager, boolean stillEnabled) {
        if (!stillEnabled) {
            Navigator.returnToTop(this, true);
        }
    }

    @Override
    public void onMessage(String d1, String d2) {
    }

    /**
     * Requests tab 1 for a network source and tab 0 otherwise, with an open transition. If the
     * functions page is already current, replacePage drops the tab request.
     */
    public void showSelectorPage() {
        int cell = 0;
        if (DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType())) {
            cell = 1;
        }
        showFunctions(FragmentTransaction.TRANSIT_FRAGMENT_OPEN, cell);
    }

    /**
     * Chains the startup dialogs. A confirmed notice leads to checkUpdate and a confirmed app
     * notice to checkNotice, and both branches then try the update information dialog; a negative
     * answer stops the chain. The message dialog closes the host navigator whatever the answer
     * and, when confirmed, runs both checks but returns before maybeShowUpdateInfo.
     */
    @Override
    public void onResult(NoticeDialog dialog, boolean positive) {
        if (dialog instanceof NoticeDialog.NoticeInfoDialog) {
            noticeDialog = null;
            if (!positive) {
                return;
            }
            checkUpdate();
        } else if (dialog instanceof NoticeDialog.UpdateDialog) {
            appNoticeDialog = null;
            if (!positive) {
                return;
            }
            checkNotice();
        } else {
            if (dialog instanceof NoticeDialog.MessageDialog) {
                updateDialog = null;
                currentDevice.getHost().closeNavigator();
                if (positive) {
                    checkUpdate();
                    checkNotice();
                }
            }
            return;
        }

        maybeShowUpdateInfo();
    }

    void maybeShowUpdateInfo() {
        // Shows the update information dialog only in ShouldShow mode.
        if (currentDevice.getHost().getNavigatorMode() == NoticeManager.NoticeState.ShouldShow) {
            showUpdateInfo();
        }
    }

    /**
     * Listeners added here are called from closeOverlay.
     */
    public void addListener(OverlayListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OverlayListener listener) {
        listeners.remove(listener);
    }

    /**
     * Places PrivacyPolicyFragment in the privacy frame with the tag privacy_policy and makes the
     * frame visible; replace drops any overlay already there.
     */
    @Override
    public void onShow() {
        overlayFragment = new PrivacyPolicyFragment();
        FragmentTransaction fragmentTransaction;

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.gc4a_privacy_policy,
                overlayFragment, "privacy_policy");

        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.commit();

        privacyPolicyFrame.setVisibility(View.VISIBLE);
    }

    private void showPrivacyPolicyNotice() {
        // Marks a send as pending before showing the notice; closeOverlay clears that mark when
        // the notice goes away.
        currentDevice.getHost().getInfoControl().markSendPending();
        overlayFragment = new PrivacyPolicyNoticeFragment();
        FragmentTransaction fragmentTransaction;

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.gc4a_privacy_policy,
                overlayFragment, "privacy_policy");

        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.commit();

        privacyPolicyFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        // Opens a cancelable dialog built from string resources, with separate listeners for the
        // positive button, the negative button and cancel. No overlay state changes here.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleText("Chromecast built-in");
        String message = getString(R.string.c4a_useGoogleHomeApp) +
                        "\n\n" +
                        getString(R.string.c4a_launchGoogleHomeApp);
        builder.setMessage(message)
                .setCancelable(true).setPositiveButton(getString(R.string.ok), new ChromecastInstallClickListener(this))
                .setNegativeButton(getString(R.string.cancel), new EmptyDialogClickListener(this))
                .setOnCancelListener(new DialogCancelListener2(this)).show();
    }

    public void showObmelioConsent() {
        // Same pattern as onShow, using PrivacyPolicyAgreeFragment. onBackPressed treats this
        // overlay differently and does not close it.
        overlayFragment = new PrivacyPolicyAgreeFragment();
        FragmentTransaction fragmentTransaction;

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.gc4a_privacy_policy,
                overlayFragment, "privacy_policy");

        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.commit();

        privacyPolicyFrame.setVisibility(View.VISIBLE);
    }

    public boolean hasOverlay() {
        return overlayFragment != null;
    }

    public void showAlexaFragment() {
        // Animated variant of showAlexa; a second call while the panel exists does nothing.
        showAlexa(true);
    }

    /**
     * Binding proceeds only for a master zone whose host is ENABLE. Otherwise the screen returns
     * to the top, and it also returns, with the flag true, when Wi-Fi is not connected. Listeners,
     * the key controller, the slave list and the recent list are all set up here and undone in
     * onPause, so the two methods must stay paired.
     */
    @Override
    public void onResumeReady() {
        attachContainer((FrameLayout) findViewById(R.id.root_frame));
        AnalyticsTracker.getInstance().trackScreen(this, "Main");

        DeviceManager manager = DeviceManager.getInstance();
        currentDevice = manager.getActiveDevice();
        updateTimer();
        if (!currentDevice.getRemoteControl().isSlave()
                && currentDevice.getHost().getEnableState() == RemoteConnection.EnableState.ENABLE) {
            if (!manager.isWifiConnected()) {
                Navigator.returnToTop(this, true);
            } else {
                manager.addGroupListener((DeviceManager.GroupListener) this);
                manager.addDeviceListener(sessionListener);
                currentDevice.addListener(this);
                currentDevice.getSelectorInfo().addListener(this);
                remoteController = new HwVolumeController(currentDevice);
                devices = currentDevice.getRemoteControl().getEnabledSlaves();
                recentDevices = new ArrayList<RecentZone>();
                updateRecentDevices(devices);
                for (Zone device : devices) {
                    device.addListener(deviceListener);
                }
                updateTitle();
                updateInfoVisibility();
                handleDeviceUi();
                ImageLoader.getInstance().loadRoomImage(backgroundView,
                        currentDevice);

                // The deferred refresh runs once after 500 ms on id 1. Cancelling first keeps
                // repeated resumes from stacking it.
                timeoutHandler.cancel(1);
                timeoutHandler.scheduleOnce(1, 500, new DeferredRefreshTask(this));

                // If the zone's transmit flag is still set, its message is shown now, replacing
                // any earlier transmit toast.
                if (currentDevice.takeTransmitFlag()) {
                    if (transmitPopup != null) {
                        transmitPopup.cancel3();
                        transmitPopup = null;
                    }
                    transmitPopup = MessageToaster.showDeviceMessage(this, currentDevice);
                }

                // The update check, the notice check and the update information dialog each may
                // ask to open a dialog. The three-dialog guard lets only the first through, and
                // onResult chains the rest.
                checkUpdate();
                checkNotice();

                maybeShowUpdateInfo();

                // 再開前に残っている認証結果をここで処理する
                AuthStatus result = AuthStatus.getCurrent();
                // Authorization results left from before the resume are handled here. With no
                // stored result, any authorizer still in AUTHORIZE_EXEC is cancelled. Otherwise, a
                // successful result targets the getAlexaCallback authorizer and resets the service
                // authorizer, and a failed one targets the service authorizer and resets the
                // other.
                String deviceId = AuthorizationStore.getInstance().getCurrentDevice();
                AmazonAuthorizer serviceAuth = currentDevice.getSelectorInfo().getAuthorizer();
                AmazonAuthorizer alexaAuth = currentDevice.getSelectorInfo().getAlexaCallback();

                if (result == null) {
                    if (serviceAuth != null && serviceAuth.getState() == AuthResult.AuthResultCode.AUTHORIZE_EXEC) {
                        serviceAuth.onAuthorizeCanceled();
                    }
                    if (alexaAuth != null && alexaAuth.getState() == AuthResult.AuthResultCode.AUTHORIZE_EXEC) {
                        alexaAuth.onAuthorizeCanceled();
                    }

                } else {
                    AmazonAuthorizer target;
                    if (result.isSuccess()) {
                        target = alexaAuth;
                        if (serviceAuth != null) {
                            serviceAuth.reset();
                        }
                    } else {
                        target = serviceAuth;
                        if (alexaAuth != null) {
                            alexaAuth.reset();
                        }
                    }

                    // The result type decides the call. A success counts only when the stored
                    // device id equals this host's id; otherwise it is reported as a cancel.
                    // Example: a success stored for another device cancels the target instead of
                    // completing it.
                    if (target != null) {
                        switch (result.getState().getType()) {
                            case AUTHORIZE_SUCCESS:
                                if (deviceId != null && deviceId.equals(currentDevice.getHost().getDeviceInfo().getDeviceId())) {
                                    target.onAuthorizeSuccess(result.getState());
                                    if (target.canSendNac()) {
                                        target.sendNac();
                                    }
                                } else {
                                    target.onAuthorizeCanceled();
                                }
                                break;
                            case AUTHORIZE_ERROR:
                                target.onAuthorizeError(result.getState());
                                break;
                            case AUTHORIZE_CANCELED:
                                target.onAuthorizeCanceled();
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Both stores are cleared so the same result is not applied again on the next
                // resume.
                AuthStatus.setCurrent(null);
                AuthorizationStore.getInstance().setCurrentDevice(null);
            }
        } else {
            Navigator.returnToTop(this, false);
        }
    }

    /**
     * Restores the page from the ConnectionState written in onPause. With the same selector and
     * one that is neither network nor USB, it shows the functions page plus the saved player type.
     * With the same selector and service, it shows the saved source page; for THIS_DEVICE the full
     * player opens only if it was connected and the room is registered, otherwise the current
     * screen decides. Any mismatch gives the functions page and mini player, and no saved detail
     * gives the selector page.
     */
    @Override
    public void onAfterResume() {

        ConnectionState instance = ConnectionState.getInstance();
        if (instance.getDeviceDetail() != null) {
            if (instance.getDeviceDetail() == currentDevice.getSelectorType()) {
                if (!DeviceInfoUtil
                        .isNetworkOrUsb(instance.getDeviceDetail())) {
                    showFunctions(0, getDefaultPage());
                    if (instance.isConnected()) {
                        showPlayer(false);
                    } else {
                        showMiniPlayer(false);
                    }
                    removeAlexa(false);
                } else if (instance.getDeviceInfo() != null
                        && instance.getDeviceInfo() == currentDevice.getSelectorInfo().getServiceType()) {
                    switch (instance.getSource()) {
                        case UPNP:
                        case NET:
                        case USB:
                            refreshPage(false);
                            break;
                        default:
                            showFunctions(0, getDefaultPage());
                            break;
                    }

                    if (currentDevice.getSelectorInfo().getServiceType() == ServiceType.THIS_DEVICE) {
                        if (instance.isConnected() && currentDevice.getHost().isRoomRegistered()) {
                            showPlayer(false);
                        } else {
                            returnToMiniPlayer();
                        }
                    } else {
                        onScreenChanged(currentDevice.getSelectorInfo().getScreen(), MediaQueue.NetUsbChangeType.REPLACE);
                    }
                } else {
                    showFunctions(0, getDefaultPage());
                    showMiniPlayer(false);
                    removeAlexa(false);
                }
            } else {
                showFunctions(0, getDefaultPage());
                showMiniPlayer(false);
                removeAlexa(false);
            }
        } else {
            showSelectorPage();
        }

        // Whatever branch ran, a selector page is moved to the saved or default tab.
        if (pageFragment instanceof SelectorFragment) {
            ((SelectorFragment) pageFragment).selectPage(getDefaultPage());
        }
        // Shows the privacy notice when the FY18 policy applies and one of two cases holds: the
        // policy is not accepted and the active provider is not COMPLETE, or it is accepted, the
        // provider is COMPLETE and a finish is pending. Example: accepted with provider COMPLETE
        // but nothing pending shows nothing.
        if (PrivacyConsent.isFyPolicyApplicable(PrivacyConsent.FirmwareYear.FY18, currentDevice.getHost())
                && (!currentDevice.getHost().getInfoControl().isPolicyAccepted()
                ? currentDevice.getHost().getInfoControl().getActiveProvider() != PrivacyConsent.ProviderFlag.COMPLETE
                : currentDevice.getHost().getInfoControl().getActiveProvider() == PrivacyConsent.ProviderFlag.COMPLETE
                        && currentDevice.getHost().getInfoControl().isFinishPending())) {
            showPrivacyPolicyNotice();
        }

        // Cleared so the saved state serves this resume only.
        instance.clear();

        // When Navigator reports a pending restart, the USB input path runs now.
        if (Navigator.consumeRestartPending()) {
            handleUsbInput();
        }
        // A fresh hint group anchored to the menu button is scheduled on every resume; onPause
        // cancels it.
        deviceStatusChecker = new HintOverlayManager.HintGroup(
                new HintOverlayManager.HintEntry(
                        SettingsStore.Tip.tipSidebar1Button, sideMenuButton));
        deviceStatusChecker.scheduleShow();
    }

    private void removeAlexa(boolean animated) {
        // Only the transition differs between the two branches; the field is nulled right after
        // commit.
        if (alexaFragment != null) {
            FragmentTransaction fragmentTransaction;
            if (animated) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            } else {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.disallowAddToBackStack();
                fragmentTransaction.setTransition(0);
            }
            fragmentTransaction.remove(alexaFragment);
            fragmentTransaction.commit();
            alexaFragment = null;
        }
    }

    private void showAlexa(boolean animate) {
        // A no-op while a panel exists, so repeated calls never stack fragments in alexa_frame.
        if (alexaFragment == null) {
            alexaFragment = new AlexaFragment();
            FragmentTransaction fragmentTransaction;
            if (animate) {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            } else {
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
            }
            fragmentTransaction.replace(R.id.alexa_frame, alexaFragment, "alexa");
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while powered off. Opens the full player with animation and, for a controlled
        // network source, recomputes the page without animation.
        if (powerOffFragment == null) {
            showPlayer(true);
            if (currentDevice.isNetworkSource()
                    && currentDevice.isControlled()) {
                refreshPage(false);
            }
        }
    }

    @Override
    public void refreshCurrentInput() {
        // Recomputes the page, then follows the current screen: PLAYBACK opens the full player,
        // and anything else the mini player.
        refreshPage(true);
        if (currentDevice.getSelectorInfo().getScreen() == MediaQueue.NetUsbScreen.PLAYBACK) {
            onRefresh();
        } else {
            returnToMiniPlayer();
        }
    }

    @Override
    public void returnToMiniPlayer() {
        showMiniPlayer(true);
    }

    /**
     * Any permission dialog is dismissed whatever the request. For request code 105 with storage
     * permission granted, the UPnP registry is retargeted at the active device and a THIS_DEVICE
     * switch starts under the 15 second window; without permission, nothing more happens.
     */
    @Override
    protected void onActivityResult(final int code, final int res, Intent data) {
        super.onActivityResult(code, res, data);
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        switch (code) {
            case 105:
                if (PermissionHelper.hasStoragePermissions((Context) this)) {
                    currentDevice = DeviceManager.getInstance().getActiveDevice();
                    UpnpDeviceRegistry.getInstance().switchTarget(currentDevice);
                    setPendingDevice(ServiceType.THIS_DEVICE);
                    currentDevice.selectNetDevice(currentDevice.getHost().getInputSelector()
                            .getDevice(ServiceType.THIS_DEVICE));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order. It closes the drawer first, then an overlay, except
        // that the agree overlay stays and only clears the zone's pending source. Next it calls
        // refreshContent on the full player, or onRefresh on the alexaFragment panel or a
        // non-functions page. Then it tries a selector tab step back, and only when that fails
        // does the screen return to the top.
        if (isSideDrawerOpen()) {
            hideSideDrawer();
        } else if (hasOverlay()) {
            if (overlayFragment instanceof PrivacyPolicyAgreeFragment) {
                currentDevice.setPendingSource((ServiceType) null);
            } else {
                closeOverlay();
            }
        } else if (isPlayerShown()) {
            playerPage.refreshContent();
        } else if (alexaFragment != null) {
            alexaFragment.onRefresh();
        } else if (!isFunctionsPage()) {
            pageFragment.onRefresh();
        } else {
            if (pageFragment instanceof SelectorFragment) {
                if (((SelectorFragment) pageFragment).goPreviousPage()) {
                    return;
                }
            }
            Navigator.returnToTop(this, false);
        }
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // Key presses go to the key controller with keyListener before the platform handles them.
        // The super result is still returned, so the event is not consumed here.
        if (remoteController != null) {
            remoteController.onKeyPressed(code, keyListener);
        }
        return super.onKeyDown(code, event);
    }

    @Override
    public boolean onKeyUp(int code, KeyEvent event) {
        // Cancelled key-ups are not forwarded, so a cancelled press never counts as a release.
        if (remoteController != null && !event.isCanceled()) {
            remoteController.onKeyReleased(code);
        }
        return super.onKeyUp(code, event);
    }

    @Override
    public void onPause() {
        // Undoes onResumeReady: the listeners go, the key controller is released, and toasts and
        // timers are cancelled. Screen state is saved to ConnectionState before currentDevice is
        // dropped, because onAfterResume reads it back.
        DeviceManager.getInstance().removeGroupListener(this);
        DeviceManager.getInstance().removeDeviceListener(sessionListener);
        if (remoteController != null) {
            remoteController.release();
            remoteController = null;
        }
        if (transmitPopup != null) {
            transmitPopup.cancel3();
            transmitPopup = null;
        }
        if (messagePopup != null) {
            messagePopup.cancel3();
            messagePopup = null;
        }
        multiroomMessageDevice = null;

        if (timeoutHandler != null) {
            timeoutHandler.cancelAll();
        }

        if (deviceStatusChecker != null) {
            deviceStatusChecker.cancel();
        }
        if (secondaryStatusChecker != null) {
            secondaryStatusChecker.cancel();
        }

        if (currentDevice != null) {
            ConnectionState instance = ConnectionState.getInstance();
            // The source page, full-player flag, service type, selector type and selector tab are
            // what onAfterResume and getDefaultPage compare on the next resume. A non-selector
            // page saves a null tab.
            instance.setSource(currentPage);
            instance.setConnected(playerPage instanceof PlayerFragment);
            instance.setDeviceInfo(currentDevice.getSelectorInfo().getServiceType());
            instance.setDeviceDetail(currentDevice.getSelectorType());
            instance.setSwitching(true);
            if (pageFragment instanceof SelectorFragment) {
                instance.setSelectedIndex(((SelectorFragment) pageFragment).getCurrentPage());
            } else {
                instance.setSelectedIndex((Integer) null);
            }
        }

        if (currentDevice != null) {
            currentDevice.removeListener(this);
            currentDevice.getSelectorInfo().removeListener(this);
            // Listeners are removed from the slaves as the device reports them now, not from the
            // stored devices list.
            for (Zone device : currentDevice.getRemoteControl().getEnabledSlaves()) {
                device.removeListener(deviceListener);
            }
            currentDevice = null;
        }

        if (recentDevices != null) {
            for (RecentZone recent : recentDevices) {
                recent.zone.removeListener(timestampListener);
            }
            recentDevices = null;
        }

        // Any open popup is hidden before pausing.
        setPowerState(false);

        if (backgroundView != null) {
            backgroundView.setImageDrawable(null);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grants) {
        // Scans the result arrays in parallel; a permission missing from the arrays counts as not
        // granted. Example: read granted but write denied leads to the storage dialog for request
        // 101.
        boolean readGranted = false, writeGranted = false;
        for (int ix = 0, lx = permissions.length; ix < lx; ++ix) {
            final String permission = permissions[ix];
            final int result = grants[ix];
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                readGranted = (result == PackageManager.PERMISSION_GRANTED);
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE
                    .equals(permission)) {
                writeGranted = (result == PackageManager.PERMISSION_GRANTED);
            }
        }

        switch (requestCode) {
            case 101:
                // With both permissions granted, the active device is fetched again and a
                // THIS_DEVICE switch starts, as in onActivityResult.
                if (readGranted && writeGranted) {
                    currentDevice = DeviceManager.getInstance().getActiveDevice();
                    UpnpDeviceRegistry.getInstance().switchTarget(currentDevice);
                    setPendingDevice(ServiceType.THIS_DEVICE);
                    currentDevice.selectNetDevice(currentDevice.getHost().getInputSelector()
                            .getDevice(ServiceType.THIS_DEVICE));
                } else {
                    showStoragePermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    public void handleUsbInput() {
        // Prefers a USB_REAR selector: if one exists and is not current, it is selected under
        // onPresetChanged's window. Otherwise a USB_REAR net device is used, and it is selected
        // unless the current network device already has that service type. When the source is
        // already right, the input is refreshed; with neither present, nothing happens.
        DeviceInfoUtil connection = currentDevice.getSelectors()
                .findDevice(ConnectionType.USB_REAR);
        DeviceInfo2 selector = currentDevice.getHost().getInputSelector()
                .getDevice(ServiceType.USB_REAR);
        if (connection != null) {
            if (currentDevice.getCurrentSelector() != connection) {
                onPresetChanged(connection.getType());
                currentDevice.selectSource(connection);
                return;
            }
        } else {
            if (selector == null) {
                return;
            }
            if (!DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType())
                    || currentDevice.getSelectorInfo().getDevice() == null
                    || currentDevice.getSelectorInfo().getDevice().getServiceType() != selector.getServiceType()) {
                setPendingDevice(selector.getServiceType());
                currentDevice.selectNetDevice(selector);
                return;
            }
        }
        refreshCurrentInput();
    }

    public void handleGoogleCastInput() {
        // Acts only when the GOOGLE_CAST selector exists and the selector page is on tab 0 or 1.
        // The pending tab follows the current source. If that service is already current, the
        // input is refreshed; otherwise it is selected under a 15 second pending window.
        if (!currentDevice.isSelectorAvailable(ServiceType.GOOGLE_CAST)) {
            return;
        }
        if (pageFragment instanceof SelectorFragment) {
            int index = ((SelectorFragment) pageFragment).getCurrentPage();
            if (index == 0 || index == 1) {
                ((SelectorFragment) pageFragment).setPendingPage(
                        DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType()) ? 1 : 0);
                if (DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType())
                        && currentDevice.getSelectorInfo().getDevice() != null
                        && currentDevice.getSelectorInfo().getDevice().getServiceType() == ServiceType.GOOGLE_CAST) {
                    refreshCurrentInput();
                } else {
                    setPendingDevice(ServiceType.GOOGLE_CAST);
                    DeviceInfo2 selector = currentDevice.getHost().getInputSelector()
                            .getDevice(ServiceType.GOOGLE_CAST);
                    currentDevice.selectNetDevice(selector);
                }
            }
        }
    }

    public void handleInputIndex() {
        // Same flow as handleGoogleCastInput, for the service returned by takePendingSource; a
        // null result returns at once.
        ServiceType target = currentDevice.takePendingSource();
        if (target == null) {
            return;
        }
        if (pageFragment instanceof SelectorFragment) {
            int index = ((SelectorFragment) pageFragment).getCurrentPage();
            if (index == 0 || index == 1) {
                ((SelectorFragment) pageFragment).setPendingPage(
                        DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType()) ? 1 : 0);
                if (DeviceInfoUtil.isNetworkSource(currentDevice.getSelectorType())
                        && currentDevice.getSelectorInfo().getDevice() != null
                        && currentDevice.getSelectorInfo().getDevice().getServiceType() == target) {
                    refreshCurrentInput();
                } else {
                    setPendingDevice(target);
                    DeviceInfo2 selector = currentDevice.getHost().getInputSelector().getDevice(
                            target);
                    currentDevice.selectNetDevice(selector);
                }
            }
        }
    }

    public void handleDeviceUi() {
        // The initial setup and other sound-correction states leave the screen, the selection,
        // measurement and result states open the measurement screen, and all other states are
        // ignored.
        switch (currentDevice.getHost().getDeviceUi()) {
            case DEVICE_UI_INITIAL_SETUP:
            case DEVICE_UI_OTHER_SOUND_CORR_SYSTEM:
                Navigator.returnToTop(this, false);
                break;
            case DEVICE_UI_SELECT_SOUND_CORR_SYSTEM:
            case DEVICE_UI_DIRAC_MEASUREMENT:
            case DEVICE_UI_DIRAC_SP_SETTING:
            case DEVICE_UI_DIRAC_CANCELLED:
            case DEVICE_UI_DIRAC_COMPLETED:
            case DEVICE_UI_DIRAC_PROCESSING:
                Navigator.launchMeasurement(this, currentDevice);
                break;
            default:
                break;
        }
    }

    public void closeAlexa() {
        // Closes the panel with the closing transition.
        removeAlexa(true);
    }
}
