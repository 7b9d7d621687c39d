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
import com.obmelio.jp.newremote.HardwareKeyHandler;
import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.PermissionHelper;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.NetService;
import com.obmelio.jp.newremote.app.deviceinfo.NetServiceItem;
import com.obmelio.jp.newremote.app.deviceinfo.Selector;
import com.obmelio.jp.newremote.app.deviceinfo.SelectorItem;
import com.obmelio.jp.newremote.guide.GuideTopics;
import com.obmelio.jp.newremote.model.Availability;
import com.obmelio.jp.newremote.model.CastSupport;
import com.obmelio.jp.newremote.model.Device;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.model.ZoneManager;
import com.obmelio.jp.newremote.model.auth.AuthFlow;
import com.obmelio.jp.newremote.model.auth.AuthResult;
import com.obmelio.jp.newremote.model.auth.AuthSession;
import com.obmelio.jp.newremote.model.auth.Authorization;
import com.obmelio.jp.newremote.model.info.AppUpdateChecker;
import com.obmelio.jp.newremote.model.info.AppUpdateInfo;
import com.obmelio.jp.newremote.update.NoticeChecker;
import com.obmelio.jp.newremote.model.info.Notices;
import com.obmelio.jp.newremote.model.info.UpdateInformation;
import com.obmelio.jp.newremote.model.local.LocalRenderer;
import com.obmelio.jp.newremote.model.netusb.CellUpdate;
import com.obmelio.jp.newremote.model.netusb.ListUpdate;
import com.obmelio.jp.newremote.model.netusb.NetUsb;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.Animations;
import com.obmelio.jp.newremote.view.DelayedTasks;
import com.obmelio.jp.newremote.view.OverlayFragment;
import com.obmelio.jp.newremote.view.PageState;
import com.obmelio.jp.newremote.view.PopupTracker;
import com.obmelio.jp.newremote.view.ScreenSetup;
import com.obmelio.jp.newremote.view.TipManager;
import com.obmelio.jp.newremote.view.TipsActivity;
import com.obmelio.jp.newremote.view.main.netusb.NetUsbFragment;
import com.obmelio.jp.newremote.view.main.netusb.alexa.AlexaFragment;
import com.obmelio.jp.newremote.view.main.player.BasePlayerFragment;
import com.obmelio.jp.newremote.view.main.player.MiniPlayerFragment;
import com.obmelio.jp.newremote.view.main.player.PlayerFragment;
import com.obmelio.jp.newremote.view.main.upnp.UpnpFragment;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyAgreeFragment;
import com.obmelio.jp.newremote.view.privacy.PrivacyPolicyFragment;
import com.obmelio.jp.newremote.view.policy.PrivacyPolicyNoticeFragment;
import com.obmelio.jp.newremote.view.popup.InfoDialog;
import com.obmelio.jp.newremote.view.popup.MultiroomNotice;
import com.obmelio.jp.newremote.view.popup.Popup;
import com.obmelio.jp.newremote.view.popup.PopupListener;
import com.obmelio.jp.newremote.view.popup.PopupPanel;
import com.obmelio.jp.newremote.view.popup.SpotifyPopup;
import com.obmelio.jp.newremote.view.widget.AutoScaleTextWithIcon;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class MainActivity extends TipsActivity implements Zone.Listener, NetUsb.Listener,
        ZoneManager.GroupListener, MainHost, InfoDialog.ResultListener {

    private static MultiroomNotice.Handle transmitPopup;
    static MultiroomNotice.Handle messagePopup;

    FrameLayout popupParentFrame;

    PopupPanel activePanel;

    private FrameLayout powerOffFrame;
    private FrameLayout privacyPolicyFrame;

    private OverlayFragment overlayFragment;
    Zone currentDevice;

    /**
     * 背景マスク
     */
    private BackgroundMaskFragment maskFragment;

    private BaseFragment pageFragment;
    private AlexaFragment alexaFragment;
    View controlPageContainer, playerFrame;
    private ImageView backgroundView;
    private PowerOffFragment powerOffFragment;
    private ImageButton sideMenuButton;
    private TextView timerLabel;
    ImageButton groupSelectButton;
    ImageView colorImage;
    private View updateInfoDummy;
    private ImageButton updateInfoButton;
    SideDrawerFragment sideDrawerFragment;
    FrameLayout sideDrawerFrame;
    List<Zone> devices;
    List<RecentZone> recentDevices;
    TipManager.Tip deviceStatusChecker;
    BasePlayerFragment playerPage;
    boolean controlPageShown;
    AlertDialog lowBatteryDialog, permissionDialog;
    Device lastBatteryState;
    TipManager.Tip secondaryStatusChecker;
    private PageState.PageType currentPage = PageState.PageType.FUNCTIONS;
    private HardwareKeyHandler remoteController = null;
    Device multiroomMessageDevice = null;
    InfoDialog appNoticeDialog = null;
    InfoDialog noticeDialog = null;
    InfoDialog updateDialog = null;
    private ZoneManager.SessionListener sessionListener = new MainSessionListener(this);
    HardwareKeyHandler.Callback keyListener = new KeyCallback(this);
    private DelayedTasks timeoutHandler;

    private final OverlayListeners listeners = new OverlayListeners();

    private class OverlayListeners extends ListenerSet<OverlayListener> {

        public void notifyListeners() {
            for (OverlayListener listener : snapshot()) {
                listener.onOverlayClosed();
            }
        }
    }

    static class RecentZone {

        final Zone zone;
        final long timestamp;

        RecentZone(Zone device, long timestamp) {
            zone = device;
            this.timestamp = timestamp;
        }
    }

    public interface OverlayListener {

        void onOverlayClosed();
    }

    private void syncDevices() {
        if (devices != null) {
            List<Zone> newDevices = currentDevice.getGroup().getMembers();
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
            for (Zone device : removed) {
                device.removeListener(deviceListener);
                devices.remove(device);
            }
            updateRecentDevices(removed);
            for (Zone device : added) {
                device.addListener(deviceListener);
                devices.add(device);
            }
            updateRecentDevices(added);
        }
    }

    public boolean closeSideDrawerIfOpen() {
        if (!isSideDrawerOpen()) {
            return false;
        }
        hideSideDrawer();
        return true;
    }

    private void closeOverlay() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
        fragmentTransaction.c(overlayFragment);
        fragmentTransaction.d();
        fragmentTransaction.a(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.a();
        overlayFragment = null;
        currentDevice.getDevice().getCastSetup().finishPolicyFlow();
        listeners.notifyListeners();
    }

    public void onOverlayDone() {
        closeOverlay();
    }

    public void onOverlayCancel() {
        closeOverlay();
    }

    private void initActionBar() {
        ActionBar actionBar = p();
        if (actionBar != null) {
            actionBar.i();
        }

        final View v = findViewById(R.id.actionbar_frame);

        colorImage = (ImageView) v.findViewById(R.id.color_image);

        groupSelectButton = (ImageButton) v.findViewById(R.id.group_select_button);
        groupSelectButton.setOnClickListener(new GroupSelectClickListener(this));
        v.findViewById(R.id.title_frame).setOnClickListener(new TitleClickListener(this));

        sideMenuButton = (ImageButton) v.findViewById(R.id.sidemenu_button);
        sideMenuButton.setOnClickListener(new SideMenuClickListener(this));

        timerLabel = (TextView) v.findViewById(R.id.timer_label);

        updateInfoDummy = v.findViewById(R.id.updateinfo_dummy);
        updateInfoButton = (ImageButton) v.findViewById(R.id.updateinfo_button);
        updateInfoButton.setOnClickListener(new UpdateInfoClickListener(this));
    }

    final boolean isPlayerShown() {
        return playerPage instanceof PlayerFragment;
    }

    private boolean isSideDrawerOpen() {
        return sideDrawerFrame.getVisibility() == View.VISIBLE;
    }

    private int getDefaultPage() {
        Integer saved = PageState.getInstance().getCell();
        if (saved == null) {
            if (SelectorItem.showsInputPage(currentDevice.getSelector())) {
                return 0;
            } else if (SelectorItem.showsNetworkPage(currentDevice.getSelector())) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return saved;
        }
    }

    final void showSideDrawer() {
        if (powerOffFragment != null) {
            return;
        }
        sideDrawerFrame.setVisibility(View.VISIBLE);
        Animations.fadeBackground(sideDrawerFrame, ResourceUtils.getColor2(R.color.C005), null);
        View helper = sideDrawerFragment.G();
        if (helper != null) {
            helper.setX(-helper.getWidth());
            Animations.slideX(helper, 0, null);
        }
    }

    final void hideSideDrawer() {
        if (!isSideDrawerOpen()) {
            return;
        }
        Animations.fadeBackground(sideDrawerFrame, 0, new SideDrawerHiddenCallback(this));
        View helper = sideDrawerFragment.G();
        if (helper != null) {
            Animations.slideX(helper, -helper.getWidth(), null);
        }
    }

    final void showAppNotice() {
        if (appNoticeDialog != null || noticeDialog != null || updateDialog != null) {
            return;
        }
        appNoticeDialog = InfoDialog.AppNotice.newInstance((InfoDialog.ResultListener) this);
        appNoticeDialog.a(getSupportFragmentManager(), "appnotice");
    }

    private void showNotice(Notices.Item notice, boolean forDialog) {
        if (noticeDialog != null && forDialog) {
            noticeDialog.ja();
            noticeDialog = null;
        }
        if (noticeDialog != null || appNoticeDialog != null || updateDialog != null) {
            return;
        }
        noticeDialog = InfoDialog.Notice.newInstance(notice, true, this);
        noticeDialog.a(getSupportFragmentManager(), "notice");
    }

    static void access$1100(MainActivity activity, Notices.Item notice, boolean forDialog) {
        activity.showNotice(notice, forDialog);
    }

    static void access$1200(MainActivity activity, boolean force, boolean update) {
        activity.togglePowerOff(force, update);
    }

    final void showUpdateInfo() {
        if (appNoticeDialog != null || noticeDialog != null || updateDialog != null) {
            return;
        }
        String body = currentDevice.getDevice().getUpdateInformation();
        if (body.length() > 0) {
            updateDialog = InfoDialog.UpdateNotice.newInstance(currentDevice.getDevice().getUpdateInformation(), this);
            updateDialog.a(getSupportFragmentManager(), "updateinformation");
        }
    }

    /**
     * <p>
     * 指定されたページ種別に応じたページ表示を行う。
     * 既に同じ種別の表示が済んでいる場合は何もしない。
     * </p>
     */
    private void replacePage(PageState.PageType pageType, Integer cellId, int animation) {
        LogUtil.Channel.dbgLogger.debug("*** REPLACE PAGE  cur= " + currentPage + "   new= " + pageType);
        if (currentPage != pageType) {
            BaseFragment newFragment;
            switch (pageType) {
                case UPNP:
                    LogUtil.Channel.dbgLogger.debug("*** PAGE <UPNP>");
                    UpnpFragment upnp = new UpnpFragment();
                    newFragment = upnp;
                    break;
                case NET:
                case USB:
                    if (currentPage == PageState.PageType.USB || currentPage == PageState.PageType.NET) {
                        animation = 0;
                    }
                    LogUtil.Channel.dbgLogger.debug("*** PAGE <NET/USB>");
                    NetUsbFragment page = new NetUsbFragment();
                    newFragment = page;
                    break;
                default:
                    LogUtil.Channel.dbgLogger.debug("*** PAGE <FUNCTIONS>");
                    pageType = PageState.PageType.FUNCTIONS;
                    FunctionsFragment ffs = new FunctionsFragment();
                    newFragment = ffs;
                    ffs.setInitialCell(cellId);
                    break;
            }
            setPowerState(false);
            currentPage = pageType;
            pageFragment = newFragment;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .a();
            fragmentTransaction.d();
            fragmentTransaction.a(animation);
            fragmentTransaction.b(R.id.control_page_container, newFragment, "page");
            fragmentTransaction.a();
        }
    }

    /**
     * 機能選択ページに戻る
     */
    private void showFunctions(Integer animation, int cell) {
        replacePage(PageState.PageType.FUNCTIONS, cell, animation);
    }

    /**
     * PowerOffの表示、非表示をする
     */
    private void togglePowerOff(boolean force, boolean update) {
        if (force) {
            if (powerOffFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .a();
                fragmentTransaction.c(powerOffFragment);
                fragmentTransaction.d();
                fragmentTransaction
                        .a(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.a();
                powerOffFrame.setVisibility(View.INVISIBLE);
                powerOffFragment = null;
                ImageButton sideMenuButton = (ImageButton) findViewById(R.id.sidemenu_button);
                sideMenuButton.setEnabled(true);
                sideMenuButton.setAlpha((float) 1.0);
                if (pageFragment instanceof FunctionsFragment) {
                    ((FunctionsFragment) pageFragment).selectCell(0);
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
            if (powerOffFragment == null || update) {
                powerOffFragment = new PowerOffFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
                fragmentTransaction.b(R.id.power_off_frame,
                        powerOffFragment, "poweroff");
                fragmentTransaction.d();
                fragmentTransaction
                        .a(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.a();
                powerOffFrame.setVisibility(View.VISIBLE);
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

                setPowerState(false);
                if (currentDevice.getNetUsb().getAlexaAuth() != null) {
                    removeAlexa(false);
                    currentDevice.getNetUsb().getAlexaAuth().stop();
                }
            }
        }
    }

    /**
     * 通常のページ表示（リモコン画面）をする
     */
    private void showControlPage() {
        if (powerOffFragment != null) {
            return;
        }
        controlPageShown = true;
        controlPageContainer.setVisibility(View.VISIBLE);
        Animations.fadeAlpha(controlPageContainer, 200, 1.0f,
                new ControlPageShownCallback(this));
    }

    /**
     * プレイヤー枠を表示する
     */
    private void showPlayerFrame() {
        if (powerOffFragment != null) {
            return;
        }
        playerFrame.setVisibility(View.VISIBLE);
        Animations.fadeAlpha(playerFrame, 200, 1.0f,
                new PlayerFrameShownCallback(this));
    }

    /**
     * 通常のプレイヤー表示（プレイヤー画面）をする
     */
    private void showPlayer(boolean animate) {
        if (isPlayerShown()) {
            return;
        }
        if (remoteController != null) {
            remoteController.reset();
        }
        if (currentDevice.isNetUsbActive()) {
            if (currentDevice.getNetUsb().getService() != NetService.THIS_DEVICE
                    && currentDevice.getNetUsb().getScreen() != NetUsb.Screen.PLAYBACK
                    && currentDevice.isNetUsbReady()) {
                currentDevice.getNetUsb().refresh();
            }
        }

        playerPage = new PlayerFragment();
        if (animate) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
            fragmentTransaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.b(R.id.player_frame, playerPage, "player");
            fragmentTransaction.d();
            fragmentTransaction.a();
            if (Brand.current() != Brand.pioneer) {
                FragmentTransaction fragmentTransaction3 = getSupportFragmentManager()
                        .a();
                fragmentTransaction3.a(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction3.c(maskFragment);
                fragmentTransaction3.d();
                fragmentTransaction3.a();
            }
        } else {
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager()
                    .a();
            fragmentTransaction2.b(R.id.player_frame,
                    playerPage, "player");
            fragmentTransaction2.d();
            fragmentTransaction2.a();
            if (Brand.current() != Brand.pioneer) {
                FragmentTransaction fragmentTransaction4 = getSupportFragmentManager()
                        .a();
                fragmentTransaction4.c(maskFragment);
                fragmentTransaction4.d();
                fragmentTransaction4.a();
            }
        }
        hideControlPage(animate);
    }

    private void showMiniPlayer(boolean animate) {
        if (playerPage instanceof PlayerFragment) {
            if (remoteController != null) {
                remoteController.reset();
            }
            if (currentDevice.isNetUsbActive()) {
                if (currentDevice.getNetUsb().getService() == NetService.THIS_DEVICE
                        && pageFragment instanceof UpnpFragment) {
                    ((UpnpFragment) pageFragment).updateMode();
                }
            }
            TipManager.getInstance().hideAll();
            PopupTracker.getInstance().dismissAll();
            PopupTracker.getInstance().clear();
            if (playerPage instanceof PlayerFragment) {
                ((PlayerFragment) (playerPage)).release();
            }
            playerPage = new MiniPlayerFragment();
            if (animate) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .a();
                fragmentTransaction
                        .a(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                fragmentTransaction.b(R.id.player_frame,
                        playerPage, "mini");
                fragmentTransaction.d();
                fragmentTransaction.a();

                if (Brand.current() != Brand.pioneer) {
                    FragmentTransaction fragmentTransaction2 = getSupportFragmentManager()
                            .a();
                    fragmentTransaction2
                            .a(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                    fragmentTransaction2.b(R.id.background_mask_frame,
                            maskFragment, "maskframe");
                    fragmentTransaction2.d();
                    fragmentTransaction2.a();
                }
            } else {
                FragmentTransaction fragmentTransaction3 = getSupportFragmentManager()
                        .a();
                fragmentTransaction3.b(R.id.player_frame,
                        playerPage, "mini");
                fragmentTransaction3.d();
                fragmentTransaction3.a();

                if (Brand.current() != Brand.pioneer) {
                    FragmentTransaction fragmentTransaction4 = getSupportFragmentManager()
                            .a();
                    fragmentTransaction4.b(R.id.background_mask_frame,
                            maskFragment, "maskframe");
                    fragmentTransaction4.d();
                    fragmentTransaction4.a();
                }
            }
            showControlPage();
        }
    }

    /**
     * ミニプレイヤーに戻す（アニメーションなし、コントロールページは表示しない）
     */
    public void switchToMiniPlayer() {
        if (playerPage instanceof PlayerFragment) {
            if (remoteController != null) {
                remoteController.reset();
            }
            playerPage = new MiniPlayerFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
            fragmentTransaction.b(R.id.player_frame, playerPage, "mini");
            fragmentTransaction.d();
            fragmentTransaction.a();
            if (Brand.current() != Brand.pioneer) {
                FragmentTransaction maskTransaction = getSupportFragmentManager().a();
                maskTransaction.b(R.id.background_mask_frame, maskFragment, "maskframe");
                maskTransaction.d();
                maskTransaction.a();
            }
        }
    }

    /**
     * コントロールページの表示を隠す animated=trueならばアニメーションをする
     */
    private void hideControlPage(boolean animated) {
        controlPageShown = false;
        if (animated) {
            Animations.fadeAlpha(controlPageContainer, 200,
                    0.0f, new ControlPageHiddenCallback(this));
        } else {
            controlPageContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * プレイヤーの表示を隠す animated=trueならばアニメーションをする
     */
    private void hidePlayerFrame(boolean animated) {
        if (animated) {
            Animations.fadeAlpha(playerFrame, 200,
                    0.0f, new PlayerFrameHiddenCallback(this));
        } else {
            playerFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {

        ScreenSetup.apply(MainActivity.this);

        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_main);

        initActionBar();

        currentDevice = ZoneManager.getInstance().getCurrentZone();

        backgroundView = (ImageView) findViewById(R.id.background_view);
        controlPageContainer = findViewById(R.id.control_page_container);
        playerFrame = findViewById(R.id.player_frame);
        popupParentFrame = (FrameLayout) findViewById(R.id.popup_parent_frame);

        powerOffFrame = (FrameLayout) findViewById(R.id.power_off_frame);
        powerOffFrame.setVisibility(View.INVISIBLE);

        privacyPolicyFrame = (FrameLayout) findViewById(R.id.gc4a_privacy_policy);
        privacyPolicyFrame.setVisibility(View.INVISIBLE);

        sideDrawerFrame = (FrameLayout) findViewById(R.id.sidedrawer_parent_frame);
        sideDrawerFrame.setBackgroundColor(0);
        sideDrawerFrame.setOnClickListener(new SideDrawerFrameClickListener(this));
        sideDrawerFragment = new SideDrawerFragment();
        FragmentTransaction sideTransaction = getSupportFragmentManager().a();
        sideTransaction.b(R.id.sidedrawer_parent_frame, sideDrawerFragment,
                "sidedrawer");
        sideTransaction.d();
        sideTransaction.a();

        pageFragment = new FunctionsFragment();
        ((FunctionsFragment) pageFragment).setInitialCell(
                SelectorItem.showsNetworkPage(currentDevice.getSelector()) ? 1 : 0);

        FragmentTransaction pageTransaction = getSupportFragmentManager().a();
        pageTransaction.b(R.id.control_page_container, pageFragment, "selector");
        pageTransaction.d();
        pageTransaction.a();

        playerPage = new MiniPlayerFragment();
        FragmentTransaction miniTransaction = getSupportFragmentManager().a();
        miniTransaction.a(R.id.player_frame, playerPage, "mini");
        miniTransaction.d();
        miniTransaction.a();

        // background mask
        if (Brand.current() != Brand.pioneer) {
            maskFragment = new BackgroundMaskFragment();
            FragmentTransaction maskTransaction = getSupportFragmentManager()
                    .a();
            maskTransaction.a(R.id.background_mask_frame, maskFragment,
                    "maskframe");
            maskTransaction.d();
            maskTransaction.a();
            ImageView maskV = (ImageView) findViewById(R.id.background_mask_view);
            maskV.setVisibility(View.INVISIBLE);
        }

        timeoutHandler = new DelayedTasks(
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
        if (activePanel != null) {
            activePanel.close(on);
        }
    }

    private void updateInfoVisibility() {
        if (currentDevice.getDevice().getUpdateInformationState() != UpdateInformation.State.None) {
            updateInfoDummy.setVisibility(View.INVISIBLE);
            updateInfoButton.setVisibility(View.VISIBLE);
        } else {
            updateInfoDummy.setVisibility(View.GONE);
            updateInfoButton.setVisibility(View.GONE);
        }
    }

    public boolean isFunctionsPage() {
        return (currentPage == PageState.PageType.FUNCTIONS);
    }

    @Override
    public void showPopup(View anchor, Popup popup, PopupListener listener) {
        if (activePanel != null) {
            activePanel.close(false);
            activePanel = null;
        }

        if (anchor != null) {
            anchor.setSelected(true);
        }

        final PopupPanel panel = new PopupPanel(this, popup);
        activePanel = panel;
        if (popup instanceof SpotifyPopup) {
            activePanel.expand();
        }
        popup.setAnchor(anchor);
        popup.setOnCloseListener(new PopupCloseListener(this, panel, anchor, listener));

        FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        popupParentFrame.addView(panel.getContentView(), popupParams);
        popupParentFrame.setVisibility(View.VISIBLE);
    }

    public void setPendingDevice(NetService pendingDevice) {
        timeoutHandler.cancel(0);
        timeoutHandler.schedule(0, 15000, new PendingServiceTimeout(this));
        pendingPlayer = null;
        pendingService = pendingDevice;
    }

    @Override
    public void setPendingConnection(Selector pendingPlayer) {
        timeoutHandler.cancel(0);
        timeoutHandler.schedule(0, 15000, new PendingSelectorTimeout(this));
        this.pendingPlayer = pendingPlayer;
        pendingService = null;
    }

    NetService pendingService = null;
    Selector pendingPlayer = null;
    boolean spotifyPending = false;

    public void launchSpotify() {
        if (currentDevice.getNetUsb().getService() == NetService.SPOTIFY) {
            SpotifyPopup popup = new SpotifyPopup(this, currentDevice);
            spotifyPending = true;
            showPopup(null, popup, new SpotifyPopupListener(this, popup));
        }
    }

    public boolean isSpotifyPending() {
        return spotifyPending;
    }

    public void clearSpotifyPending() {
        spotifyPending = false;
    }

    private boolean isUsbDevice(NetService dev) {
        return dev != null && (dev == NetService.USB_FRONT || dev == NetService.USB_REAR);
    }

    private boolean isBluetooth(NetService dev) {
        return dev != null && (dev == NetService.BLUETOOTH);
    }

    private boolean isDlna(NetService dev) {
        return dev != null && (dev == NetService.DLNA);
    }

    @Override
    public void onDeviceChanged(NetServiceItem deviceState,
                                NetServiceItem previousState) {
        if (currentDevice.isNetUsbActive()) {
            if (currentDevice.getDevice().getNetUsb().getService() == NetService.NET_TOP) {
                if (pendingService == null) {
                    showSelectorPage();
                }
                removeAlexa(false);
            } else {
                refreshPage(true);
                if (currentDevice.getDevice().getNetUsb().getService() != NetService.ALEXA) {
                    removeAlexa(false);
                }
                if (currentDevice.getDevice().getNetUsb().isScreenReady()) {
                    if (currentDevice.getDevice().getNetUsb().getScreen() == NetUsb.Screen.PLAYBACK) {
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

    Zone.Listener deviceListener = new MemberZoneListener(this);
    /**
     * 最近追加・削除されたゾーンを監視するリスナー
     */
    Zone.Listener timestampListener = new RecentZoneListener(this);

    void checkUpdate() {
        if (!AppUpdateChecker.getInstance().check(new AppUpdateCallback(this))) {
            AppUpdateInfo update = AppUpdateChecker.getInstance().getResult();
            if (update != null && update.shouldNotify()) {
                showAppNotice();
            }
        }
    }

    void checkNotice() {
        if (!NoticeChecker.getInstance().check(new NoticeCallback(this))) {
            Notices.Item notice = NoticeChecker.getInstance().getLatest();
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
    private PageState.PageType getPageTypeFor(Zone device) {
        PageState.PageType result = PageState.PageType.FUNCTIONS;
        switch (device.getSelector()) {
            case INTERNET_RADIO:
                result = PageState.PageType.NET;
                break;

            case MUSIC_SERVER:
                if (device.getNetUsb().getService() == NetService.THIS_DEVICE) {
                    result = PageState.PageType.UPNP;
                } else {
                    result = PageState.PageType.NET;
                }
                break;
            case NETWORK:
                switch (device.getNetUsb().getService()) {
                    case NONE:
                        result = PageState.PageType.NONE;
                        break;
                    case THIS_DEVICE:
                        result = PageState.PageType.UPNP;
                        break;
                    case NET_TOP:
                        if (device.getNetUsb().getScreen() == NetUsb.Screen.CUSTOM_POPUP) {
                            result = PageState.PageType.NET;
                        }
                        break;
                    default:
                        if (device.isNetUsbReady()) {
                            result = PageState.PageType.NET;
                        }
                        break;
                }
                break;
            case USB:
            case USB_FRONT:
            case USB_REAR:
                result = PageState.PageType.USB;
                break;
            default:
                break;
        }
        LogUtil.Channel.dbgLogger.debug("*** SelectPageType " + device.getId() + ":" + device.getSelector() + "  <" + result + ">");
        return result;
    }

    /**
     * ページを更新する
     */
    private void refreshPage(boolean animated) {
        PageState.PageType pageType = getPageTypeFor(currentDevice);
        replacePage(pageType, null, animated ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : 0);
        if (pageType != PageState.PageType.FUNCTIONS) {
            if (currentDevice.isNetUsbActive()) {
                if (currentDevice.getNetUsb().getService() != NetService.THIS_DEVICE) {
                    if (currentDevice.getNetUsb().getScreen() == NetUsb.Screen.PLAYBACK && currentDevice.isNetUsbReady()) {
                        currentDevice.getNetUsb().refresh();
                    }
                }
            }
        }
    }

    private void updateTitle() {
        final AutoScaleTextWithIcon label = (AutoScaleTextWithIcon) findViewById(R.id.title_label);
        label.setText(currentDevice.getName());
        final Drawable color = ResourceUtils.getColoredDrawable(currentDevice.getColor(), "cmn_header_base");
        if (Brand.current() != Brand.pioneer) {
            color.setAlpha(192);
        }
        colorImage.setImageDrawable(color);
        label.setGroupSize(devices.size());
    }

    private void updateTimer() {
        if (sideMenuButton == null || timerLabel == null || currentDevice.getDevice().getSleepTimer() == null) {
            return;
        }
        if (currentDevice.getDevice().getSleepTimer()
                .isActive()) {
            sideMenuButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_sidetimer));
            timerLabel
                    .setText(String.format(Locale.getDefault(), "%d", currentDevice.getDevice().getSleepTimer().getMinutes()));
            timerLabel.setVisibility(View.VISIBLE);
        } else {
            sideMenuButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.cmn_sidemenu));
            timerLabel.setVisibility(View.INVISIBLE);
        }
    }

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
    public void onZoneLost(Zone device) {
        Navigator.returnToTop(this, false);
    }

    @Override
    public void onChanged(Zone device, Device.Change code) {
        switch (code) {
            case GROUP:
                if (!currentDevice.getGroup().isDisbanded()) {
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
                togglePowerOff(currentDevice.isPowerOn(), false);
                break;
            case SELECTOR:
                if (!currentDevice.isNetUsbActive()) {
                    showSelectorPage();
                    removeAlexa(false);
                    if (pendingPlayer == currentDevice.getSelector()) {
                        onRefresh();
                    }
                    pendingPlayer = null;
                    pendingService = null;
                } else {
                    if (isUsbDevice(currentDevice.getNetUsb().getService())
                            || isBluetooth(currentDevice.getNetUsb().getService())
                            || isDlna(currentDevice.getNetUsb().getService())) {
                        refreshPage(true);
                        if (currentDevice.getNetUsb().getService() != NetService.ALEXA) {
                            removeAlexa(false);
                        }
                        pendingPlayer = null;
                        pendingService = null;
                    }
                }
                if (pageFragment instanceof FunctionsFragment) {
                    if (SelectorItem.showsNetworkPage(currentDevice.getSelector())) {
                        ((FunctionsFragment) pageFragment).selectCell(1);
                    } else {
                        ((FunctionsFragment) pageFragment).selectCell(0);
                    }
                }
                break;
            case UPNP_RENDERER_LOST:
                if (currentDevice.getNetUsb().getService() == NetService.THIS_DEVICE) {
                    refreshPage(true);
                    returnToMiniPlayer();
                    pendingPlayer = null;
                    pendingService = null;
                }
                break;
            case BATTERY:
                if (currentDevice.getDevice().getBatteryLevel()
                        == Device.BatteryLevel.LEVEL_LOW) {
                    showLowBatteryAlert(this, currentDevice);
                }
                break;
            case ROOM_IMAGE:
                ImageLoader.getInstance().loadRoomImage(backgroundView,
                        currentDevice);
                break;
            case MULTIROOM_MESSAGE:
                if (messagePopup != null && multiroomMessageDevice != null && multiroomMessageDevice == device.getDevice()) {
                    messagePopup.dismiss();
                    messagePopup = null;
                }
                messagePopup = MultiroomNotice.showMessage(this, Gravity.CENTER, device.getDevice());
                multiroomMessageDevice = device.getDevice();
                break;
            case MULTIROOM_TRANSMITTABLE:
                if (currentDevice.canTransmit() && device.getTransmitState() != 0) {
                    if (transmitPopup != null) {
                        transmitPopup.dismiss();
                        transmitPopup = null;
                    }
                    transmitPopup = MultiroomNotice.showTransmittable(this, device);
                }
                break;
            case FW_UPDATE:
                switch (currentDevice.getDevice().getFirmwareUpdate().getState()) {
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
    public void onNetUsbList(ListUpdate list) {
        // ignore
    }

    @Override
    public void onNetUsbChanged(final NetUsb.Screen code,
            NetUsb.UpdateType action) {
        if (currentDevice.isNetUsbActive()) {
            if (currentDevice.getNetUsb().getService() != NetService.THIS_DEVICE) {
                if (currentDevice.getNetUsb().getService() == NetService.NET_TOP) {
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

                if (code == NetUsb.Screen.PLAYBACK) {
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
        AlertDialogBuilder dialog = new AlertDialogBuilder(this);
        dialog.setTitleText(ResourceUtils.getStringById(R.string.permission_accessStorage));
        String message = ResourceUtils.getStringById(R.string.permission_needAccessStorage) + "\n"
                + ResourceUtils.getStringById(R.string.permission_message2);

        permissionDialog = dialog.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.goto_appinfo), new PermissionAppInfoListener(this))
                .setNegativeButton(getString(R.string.close), new PermissionCloseListener(this)).show();
    }

    /**
     * <p>
     * バッテリーの残量が少ないことを知らせるアラートダイアログを表示する。
     * </p>
     */
    public void showLowBatteryAlert(Activity parentActivity, Zone parentDevice) {
        if (lastBatteryState != parentDevice.getDevice()) {
            lastBatteryState = parentDevice.getDevice();
            AlertDialogBuilder dialog = new AlertDialogBuilder(parentActivity);
            dialog.setTitleText(parentDevice.getName());
            lowBatteryDialog = dialog
                    .setMessage(ResourceUtils.getStringById(R.string.lowBatteryAlertMessage))
                    .setPositiveButton(ResourceUtils.getStringById(R.string.ok), new LowBatteryOkListener(this))
                    .setOnCancelListener(new LowBatteryCancelListener(this)).show();
        }
    }

    @Override
    public void onStorageChanged(NetUsb.Storage state) {
        // ignore
    }

    @Override
    public void onCellUpdate(CellUpdate update) {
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
    public void onGroupChanged(ZoneManager manager, boolean stillEnabled) {
        if (!stillEnabled) {
            Navigator.returnToTop(this, true);
        }
    }

    @Override
    public void onStringPair(String d1, String d2) {
    }

    public void showSelectorPage() {
        int cell = 0;
        if (!SelectorItem.showsInputPage(currentDevice.getSelector())
                && SelectorItem.showsNetworkPage(currentDevice.getSelector())) {
            cell = 1;
        }
        showFunctions(FragmentTransaction.TRANSIT_FRAGMENT_OPEN, cell);
    }

    @Override
    public void onDialogResult(InfoDialog dialog, boolean positive) {
        if (dialog instanceof InfoDialog.Notice) {
            noticeDialog = null;
            if (!positive) {
                return;
            }
            checkUpdate();
        } else if (dialog instanceof InfoDialog.AppNotice) {
            appNoticeDialog = null;
            if (!positive) {
                return;
            }
            checkNotice();
        } else {
            if (dialog instanceof InfoDialog.UpdateNotice) {
                updateDialog = null;
                currentDevice.getDevice().markUpdateInformationShown();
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
        if (currentDevice.getDevice().getUpdateInformationState() == UpdateInformation.State.ShouldShow) {
            showUpdateInfo();
        }
    }

    public void addListener(OverlayListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OverlayListener listener) {
        listeners.remove(listener);
    }

    public void showPrivacyPolicy() {
        overlayFragment = new PrivacyPolicyFragment();
        FragmentTransaction fragmentTransaction;

        fragmentTransaction = getSupportFragmentManager().a();
        fragmentTransaction.b(R.id.gc4a_privacy_policy,
                overlayFragment, "privacy_policy");

        fragmentTransaction.d();
        fragmentTransaction.a();

        privacyPolicyFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow() {
        currentDevice.getDevice().getCastSetup().startPolicyFlow();
        overlayFragment = new PrivacyPolicyNoticeFragment();
        FragmentTransaction fragmentTransaction;

        fragmentTransaction = getSupportFragmentManager().a();
        fragmentTransaction.b(R.id.gc4a_privacy_policy,
                overlayFragment, "privacy_policy");

        fragmentTransaction.d();
        fragmentTransaction.a();

        privacyPolicyFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void showChromecastInstall() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitleText("Chromecast built-in");
        String message = getString(R.string.c4a_useGoogleHomeApp) +
                        "\n\n" +
                        getString(R.string.c4a_launchGoogleHomeApp);
        builder.setMessage(message)
                .setCancelable(true).setPositiveButton(getString(R.string.ok), new ChromecastPositiveListener(this))
                .setNegativeButton(getString(R.string.cancel), new ChromecastNegativeListener(this))
                .setOnCancelListener(new ChromecastCancelListener(this)).show();
    }

    public void showPrivacyPolicyAgree() {
        overlayFragment = new PrivacyPolicyAgreeFragment();
        FragmentTransaction fragmentTransaction;

        fragmentTransaction = getSupportFragmentManager().a();
        fragmentTransaction.b(R.id.gc4a_privacy_policy,
                overlayFragment, "privacy_policy");

        fragmentTransaction.d();
        fragmentTransaction.a();

        privacyPolicyFrame.setVisibility(View.VISIBLE);
    }

    public boolean hasOverlay() {
        return overlayFragment != null;
    }

    public void showAlexaFragment() {
        showAlexa(true);
    }

    @Override
    public void onResumeReady() {
        activatePanelFrame((FrameLayout) findViewById(R.id.root_frame));
        AnalyticsTracker.getInstance().trackScreen(this, "Main");

        ZoneManager manager = ZoneManager.getInstance();
        currentDevice = manager.getCurrentZone();
        updateTimer();
        if (!currentDevice.getGroup().isDisbanded()
                && currentDevice.getDevice().getAvailability() == Availability.State.ENABLE) {
            if (!manager.isConnected()) {
                Navigator.returnToTop(this, true);
            } else {
                manager.addGroupListener((ZoneManager.GroupListener) this);
                manager.addSessionListener(sessionListener);
                currentDevice.addListener(this);
                currentDevice.getNetUsb().addListener(this);
                remoteController = new HardwareKeyHandler(currentDevice);
                devices = currentDevice.getGroup().getMembers();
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

                timeoutHandler.cancel(1);
                timeoutHandler.schedule(1, 500, new ResumeDelayTask(this));

                if (currentDevice.canTransmit()) {
                    if (transmitPopup != null) {
                        transmitPopup.dismiss();
                        transmitPopup = null;
                    }
                    transmitPopup = MultiroomNotice.showTransmittable(this, currentDevice);
                }

                checkUpdate();
                checkNotice();

                maybeShowUpdateInfo();

                // 再開前に残っている認証結果をここで処理する
                AuthResult result = AuthResult.getPending();
                String deviceId = AuthSession.getInstance().getDeviceId();
                AuthFlow serviceAuth = currentDevice.getNetUsb().getServiceAuth();
                AuthFlow alexaAuth = currentDevice.getNetUsb().getAlexaAuth();

                if (result == null) {
                    if (serviceAuth != null && serviceAuth.getState() == Authorization.State.AUTHORIZE_EXEC) {
                        serviceAuth.abort();
                    }
                    if (alexaAuth != null && alexaAuth.getState() == Authorization.State.AUTHORIZE_EXEC) {
                        alexaAuth.abort();
                    }

                } else {
                    AuthFlow target;
                    if (result.isAlexa()) {
                        target = alexaAuth;
                        if (serviceAuth != null) {
                            serviceAuth.stop();
                        }
                    } else {
                        target = serviceAuth;
                        if (alexaAuth != null) {
                            alexaAuth.stop();
                        }
                    }

                    if (target != null) {
                        switch (result.getResponse().getState()) {
                            case AUTHORIZE_SUCCESS:
                                if (deviceId != null && deviceId.equals(currentDevice.getDevice().getInfo().getDeviceId())) {
                                    target.complete(result.getResponse());
                                    if (target.hasNextStep()) {
                                        target.proceed();
                                    }
                                } else {
                                    target.abort();
                                }
                                break;
                            case AUTHORIZE_ERROR:
                                target.fail(result.getResponse());
                                break;
                            case AUTHORIZE_CANCELED:
                                target.abort();
                                break;
                            default:
                                break;
                        }
                    }
                }

                AuthResult.setPending(null);
                AuthSession.getInstance().setDeviceId(null);
            }
        } else {
            Navigator.returnToTop(this, false);
        }
    }

    @Override
    public void onAfterResume() {

        PageState instance = PageState.getInstance();
        if (instance.getSelector() != null) {
            if (instance.getSelector() == currentDevice.getSelector()) {
                if (!currentDevice.getDevice().getInfo()
                        .hasPages(instance.getSelector())) {
                    showFunctions(0, getDefaultPage());
                    if (instance.isPlayerShown()) {
                        showPlayer(false);
                    } else {
                        showMiniPlayer(false);
                    }
                    removeAlexa(false);
                } else if (instance.getService() != null
                        && instance.getService() == currentDevice.getDevice().getNetUsb().getService()) {
                    switch (instance.getPage()) {
                        case UPNP:
                        case NET:
                        case USB:
                            refreshPage(false);
                            break;
                        default:
                            showFunctions(0, getDefaultPage());
                            break;
                    }

                    if (currentDevice.getNetUsb().getService() == NetService.THIS_DEVICE) {
                        if (instance.isPlayerShown() && currentDevice.getDevice().isPlayerAvailable()) {
                            showPlayer(false);
                        } else {
                            returnToMiniPlayer();
                        }
                    } else {
                        onNetUsbChanged(currentDevice.getNetUsb().getScreen(), NetUsb.UpdateType.REPLACE);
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

        if (pageFragment instanceof FunctionsFragment) {
            ((FunctionsFragment) pageFragment).selectCell(getDefaultPage());
        }
        if (CastSupport.isSupported(CastSupport.Generation.FY18, currentDevice.getDevice())
                && (!currentDevice.getDevice().getCastSetup().isAccepted()
                ? currentDevice.getDevice().getCastSetup().getState() != CastSupport.SetupState.COMPLETE
                : currentDevice.getDevice().getCastSetup().getState() == CastSupport.SetupState.COMPLETE
                        && currentDevice.getDevice().getCastSetup().isPolicyUpdated())) {
            onShow();
        }

        instance.clear();

        if (Navigator.consumeRestartPending()) {
            handleUsbInput();
        }
        deviceStatusChecker = new TipManager.Tip(
                new TipManager.Target(
                        GuideTopics.Kind.SIDE_MENU, sideMenuButton));
        deviceStatusChecker.show();
    }

    private void removeAlexa(boolean animated) {
        if (alexaFragment != null) {
            FragmentTransaction fragmentTransaction;
            if (animated) {
                fragmentTransaction = getSupportFragmentManager().a();
                fragmentTransaction.d();
                fragmentTransaction
                        .a(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            } else {
                fragmentTransaction = getSupportFragmentManager().a();
                fragmentTransaction.d();
                fragmentTransaction.a(0);
            }
            fragmentTransaction.c(alexaFragment);
            fragmentTransaction.a();
            alexaFragment = null;
        }
    }

    private void showAlexa(boolean animate) {
        if (alexaFragment == null) {
            alexaFragment = new AlexaFragment();
            FragmentTransaction fragmentTransaction;
            if (animate) {
                fragmentTransaction = getSupportFragmentManager().a();
                fragmentTransaction
                        .a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            } else {
                fragmentTransaction = getSupportFragmentManager().a();
            }
            fragmentTransaction.b(R.id.alexa_frame, alexaFragment, "alexa");
            fragmentTransaction.d();
            fragmentTransaction.a();
        }
    }

    @Override
    public void onRefresh() {
        if (powerOffFragment == null) {
            showPlayer(true);
            if (currentDevice.isNetUsbActive()
                    && currentDevice.isNetUsbReady()) {
                refreshPage(false);
            }
        }
    }

    @Override
    public void refreshCurrentInput() {
        refreshPage(true);
        if (currentDevice.getDevice().getNetUsb().getScreen() == NetUsb.Screen.PLAYBACK) {
            onRefresh();
        } else {
            returnToMiniPlayer();
        }
    }

    @Override
    public void returnToMiniPlayer() {
        showMiniPlayer(true);
    }

    @Override
    protected void onActivityResult(final int code, final int res, Intent data) {
        super.onActivityResult(code, res, data);
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        switch (code) {
            case 105:
                if (PermissionHelper.hasStoragePermissions((Context) this)) {
                    currentDevice = ZoneManager.getInstance().getCurrentZone();
                    LocalRenderer.getInstance().attach(currentDevice);
                    setPendingDevice(NetService.THIS_DEVICE);
                    currentDevice.selectService(currentDevice.getDevice().getServiceList()
                            .find(NetService.THIS_DEVICE));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isSideDrawerOpen()) {
            hideSideDrawer();
        } else if (hasOverlay()) {
            if (overlayFragment instanceof PrivacyPolicyAgreeFragment) {
                currentDevice.getNetUsb().declinePolicy();
            } else {
                closeOverlay();
            }
        } else if (isPlayerShown()) {
            playerPage.handleBackPressed();
        } else if (alexaFragment != null) {
            alexaFragment.handleBackPressed();
        } else if (!isFunctionsPage()) {
            pageFragment.handleBackPressed();
        } else {
            if (pageFragment instanceof FunctionsFragment) {
                if (((FunctionsFragment) pageFragment).consumeBackPressed()) {
                    return;
                }
            }
            Navigator.returnToTop(this, false);
        }
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        if (remoteController != null) {
            remoteController.onKeyDown(code, keyListener);
        }
        return super.onKeyDown(code, event);
    }

    @Override
    public boolean onKeyUp(int code, KeyEvent event) {
        if (remoteController != null && !event.isCanceled()) {
            remoteController.onKeyUp(code);
        }
        return super.onKeyUp(code, event);
    }

    @Override
    public void onPause() {
        ZoneManager.getInstance().removeGroupListener(this);
        ZoneManager.getInstance().removeSessionListener(sessionListener);
        if (remoteController != null) {
            remoteController.release();
            remoteController = null;
        }
        if (transmitPopup != null) {
            transmitPopup.dismiss();
            transmitPopup = null;
        }
        if (messagePopup != null) {
            messagePopup.dismiss();
            messagePopup = null;
        }
        multiroomMessageDevice = null;

        if (timeoutHandler != null) {
            timeoutHandler.cancelAll();
        }

        if (deviceStatusChecker != null) {
            deviceStatusChecker.hide();
        }
        if (secondaryStatusChecker != null) {
            secondaryStatusChecker.hide();
        }

        if (currentDevice != null) {
            PageState instance = PageState.getInstance();
            instance.setPage(currentPage);
            instance.setPlayerShown(playerPage instanceof PlayerFragment);
            instance.setService(currentDevice.getNetUsb().getService());
            instance.setSelector(currentDevice.getSelector());
            instance.setSaved(true);
            if (pageFragment instanceof FunctionsFragment) {
                instance.setCell(((FunctionsFragment) pageFragment).getCurrentCell());
            } else {
                instance.setCell((Integer) null);
            }
        }

        if (currentDevice != null) {
            currentDevice.removeListener(this);
            currentDevice.getNetUsb().removeListener(this);
            for (Zone device : currentDevice.getGroup().getMembers()) {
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

        setPowerState(false);

        if (backgroundView != null) {
            backgroundView.setImageDrawable(null);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grants) {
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
                if (readGranted && writeGranted) {
                    currentDevice = ZoneManager.getInstance().getCurrentZone();
                    LocalRenderer.getInstance().attach(currentDevice);
                    setPendingDevice(NetService.THIS_DEVICE);
                    currentDevice.selectService(currentDevice.getDevice().getServiceList()
                            .find(NetService.THIS_DEVICE));
                } else {
                    showStoragePermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    public void handleUsbInput() {
        SelectorItem connection = currentDevice.getSelectorList()
                .find(Selector.USB_REAR);
        NetServiceItem selector = currentDevice.getDevice().getServiceList()
                .find(NetService.USB_REAR);
        if (connection != null) {
            if (currentDevice.getCurrentSelectorItem() != connection) {
                setPendingDevice(connection.getService());
                currentDevice.selectInput(connection);
                return;
            }
        } else {
            if (selector == null) {
                return;
            }
            if (!SelectorItem.showsNetworkPage(currentDevice.getSelector())
                    || currentDevice.getNetUsb().getCurrentEntry() == null
                    || currentDevice.getNetUsb().getCurrentEntry().getService() != selector.getService()) {
                setPendingDevice(selector.getService());
                currentDevice.selectService(selector);
                return;
            }
        }
        refreshCurrentInput();
    }

    public void handleGoogleCastInput() {
        if (!currentDevice.hasService(NetService.GOOGLE_CAST)) {
            return;
        }
        if (pageFragment instanceof FunctionsFragment) {
            int index = ((FunctionsFragment) pageFragment).getCurrentCell();
            if (index == 0 || index == 1) {
                ((FunctionsFragment) pageFragment).setInitialCell(
                        SelectorItem.showsNetworkPage(currentDevice.getSelector()) ? 1 : 0);
                if (SelectorItem.showsNetworkPage(currentDevice.getSelector())
                        && currentDevice.getNetUsb().getCurrentEntry() != null
                        && currentDevice.getNetUsb().getCurrentEntry().getService() == NetService.GOOGLE_CAST) {
                    refreshCurrentInput();
                } else {
                    setPendingDevice(NetService.GOOGLE_CAST);
                    NetServiceItem selector = currentDevice.getDevice().getServiceList()
                            .find(NetService.GOOGLE_CAST);
                    currentDevice.selectService(selector);
                }
            }
        }
    }

    public void handleInputIndex() {
        NetService target = currentDevice.getRequestedService();
        if (target == null) {
            return;
        }
        if (pageFragment instanceof FunctionsFragment) {
            int index = ((FunctionsFragment) pageFragment).getCurrentCell();
            if (index == 0 || index == 1) {
                ((FunctionsFragment) pageFragment).setInitialCell(
                        SelectorItem.showsNetworkPage(currentDevice.getSelector()) ? 1 : 0);
                if (SelectorItem.showsNetworkPage(currentDevice.getSelector())
                        && currentDevice.getNetUsb().getCurrentEntry() != null
                        && currentDevice.getNetUsb().getCurrentEntry().getService() == target) {
                    refreshCurrentInput();
                } else {
                    setPendingDevice(target);
                    NetServiceItem selector = currentDevice.getDevice().getServiceList().find(
                            target);
                    currentDevice.selectService(selector);
                }
            }
        }
    }

    public void handleDeviceUi() {
        switch (currentDevice.getDevice().getDeviceUiStatus()) {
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
        removeAlexa(true);
    }
}
