package com.obmelio.jp.newremote.view.main.netusb;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.alexa.AmazonAuthorizer;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbChangeType;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbListener;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbScreen;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbStorageType;
import com.obmelio.jp.newremote.control.NetUsbItem;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.control.PlaybackManager;
import com.obmelio.jp.newremote.control.PlaybackManager.ContentField;
import com.obmelio.jp.newremote.control.PlaybackManager.PlaybackListener;
import com.obmelio.jp.newremote.control.PlaybackManager.PlaybackState;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.main.BaseFragment;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupContainer;
import com.obmelio.jp.newremote.view.popup.PopupManager;
import com.obmelio.jp.newremote.view.widget.FlickFrame;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.List;

public class NetUsbFragment extends BaseFragment implements NetUsbListener, PlaybackListener, MainActivity.Listener {

    public NetUsbFragment() {
    }


    private TimerScheduler timerHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cp_net_usb, container, false);
    }

    private FrameLayout contentsFrame, titleFrame;
    Zone appController;
    MediaQueue netUsbManager;
    private PlaybackManager zoneManager;
    NetUsbTitleView titleView;

    @Override
    public void onDestroyView() {
        if (j() != null)
            ((MainActivity) j()).removeListener(this);

        if (currentScreen != null) {
            currentScreen.reload();
            currentScreen.onRefresh();
        }
        if (devicePopup != null) {
            devicePopup.hide(false);
        }

        if (netUsbManager != null)
            netUsbManager.removeListener(this);

        if (zoneManager != null)
            zoneManager.removeListener(this);

        if (timerHandler != null) {
            timerHandler.cancelAll();
        }

        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }

        if (shortcutPopup != null) {
            shortcutPopup.hide(false);
            shortcutPopup = null;
        }

        super.onDestroyView();
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        contentsFrame = (FrameLayout) view.findViewById(R.id.contents_frame);
        titleFrame = (FrameLayout) view.findViewById(R.id.title_frame);
        shortcutPopupFrame = (FrameLayout) view.findViewById(R.id.shortcut_popup_frame);

        if (j() != null) {
            final WindowManager wm = (WindowManager) j().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                final Display display = wm.getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);

                // A flick has to cover a fifth of the screen width
                float threshold = size.x / 5;
                FlickFrame flick = (FlickFrame) view.findViewById(R.id.flick_frame);
                flick.setDistance(threshold);
                flick.setListener(new ScreenFlickListener(this));
            }
        }
    }

    @Override
    protected void onAppReady() {
        appController = DeviceManager.getInstance().getActiveDevice();
        netUsbManager = appController.getSelectorInfo();
        zoneManager = netUsbManager.getPlaybackManager();

        currentMode = NetUsbScreen.UNKNOWN;

        titleView = new NetUsbTitleView(j());

        titleFrame.removeAllViews();
        titleFrame.addView(titleView.createView(), 0);

        timerHandler = new TimerScheduler(new Handler(), 1);
        netUsbManager.addListener(this);
        zoneManager.addListener(this);

        onServiceStateChanged(netUsbManager.getScreen(), NetUsbChangeType.REPLACE);

        if (j() != null)
            ((MainActivity) j()).addListener(this);
    }

    private void replaceScreen(NetUsbCell screen, boolean animated, NetUsbChangeType changeType) {
        final NetUsbCell old = currentScreen;
        if (old == screen) {
            if (old instanceof NetUsbLoginView || old instanceof AlexaLoginController) {
                old.onReselected();
            }
            return;
        }

        PopupManager.dismissAll();

        FrameLayout parent = contentsFrame;
        if (old != null)
            old.reload();

        if (parent == null)
            return;

        if (screen != null) {
            View content = screen.createView();
            parent.addView(content, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        currentScreen = screen;

        if (screen != null && old != null && animated && changeType != NetUsbChangeType.REPLACE) {
            ViewAnimator.slideHorizontally(parent, old.getContentView(), screen.getContentView(), changeType == NetUsbChangeType.DOWN, null);
        } else if (old != null)
            parent.removeView(old.getContentView());
    }

    private NetUsbMessageCell createMessageControl(String text) {
        NetUsbMessageCell messageCell;
        if (currentScreen instanceof NetUsbMessageCell)
            messageCell = (NetUsbMessageCell) currentScreen;
        else
            messageCell = new NetUsbMessageCell(j());
        messageCell.setMessage2(text != null ? text : "No Control");
        return messageCell;
    }

    private NetUsbMessageCell createUsbStatusMessage() {
        String text;
        int resId = 0;
        switch (netUsbManager.getUsbStatus()) {
            case NONE:
                resId = R.string.usbNoDevice;
                break;
            case WIRELESS_ADAPTER:
                resId = R.string.usbWirelessAdapterConnected;
                break;
            case BLUETOOTH_ADAPTER:
                resId = R.string.usbBluetoothAdapterConnected;
                break;
            case DISABLED:
                resId = R.string.usbDisabled;
                break;
        }
        text = resId != 0 ? B().getString(resId) : null;
        return createMessageControl(text);
    }

    private void closeSetupIfRequired() {
        AmazonAuthorizer authorizer = appController.getSelectorInfo().getAuthorizer();
        if (authorizer != null) {
            switch (authorizer.getState()) {
                case DEVICE_NAME_SELECT:
                case AUTHORIZE_EXEC:
                case AUTHORIZE_SUCCESS:
                case SEND_NAC_EXEC:
                case AUTHORIZE_ERROR:
                case TUTORIAL1:
                case TUTORIAL2:
                case TUTORIAL3:
                    if (j() != null)
                        ((MainActivity) j()).closeSetup();

                    break;
                default:
                    break;
            }
        }
    }


    private void refreshControls() {
        List<NetUsbItem> items = appController.getItems();
        boolean internetRadio = DeviceInfoUtil.isInternetRadio(appController.getSelectorType());
        if (internetRadio || DeviceInfoUtil.isPandora(appController.getSelectorType())
                || DeviceInfoUtil.isMediaPortal(appController.getSelectorType())) {
            titleView.showServiceTitle(appController.getCurrentSelector(), netUsbManager.getCurrentService(), true);
        } else {
            titleView.showDeviceTitle(netUsbManager.getCurrentService(), true);
        }

        if (j() != null && !((MainActivity) j()).isTooltipShown()) {
            titleView.showTooltip();
        }

        boolean queueActive = netUsbManager.getCurrentService() != null
                && netUsbManager.getCurrentService().supportsQueue()
                && appController.getHost().getCapabilities().supportsPlayQueue()
                && appController.getNetworkInfo().isServiceAvailable(ServiceType.PLAY_QUEUE);

        boolean playQueueActive = netUsbManager.getCurrentServiceType() == ServiceType.PLAY_QUEUE;

        Drawable queueIcon;
        if (playQueueActive && items.size() != 0) {
            queueIcon = ResourceUtils.getDrawableCompat(R.drawable.playqueue_jump);
        } else if (queueActive) {
            queueIcon = ResourceUtils.getDrawableCompat(R.drawable.cmn_queue);
        } else {
            queueIcon = null;
        }
        titleView
                .setLeftButtonVisible(true)
                .setRightButtonVisible(queueActive || playQueueActive)
                .setRightButtonDrawable(queueIcon);
        titleView.setListener(new QueueActionCallback(this, queueActive, playQueueActive, items));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN ||
                transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            Animation anim = AnimationUtils.loadAnimation(enter ? j() : j(), enter ? R.anim.slide_in_left : R.anim.slide_out_right);
            return anim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    NetUsbScreen currentMode;
    NetUsbCell currentScreen;

    NetUsbOverlayPopup devicePopup;

    @Override
    public void onChanged() {
        titleView.showTooltip();
    }

    @Override
    public void onDeviceChanged(DeviceInfo2 oldDevice, DeviceInfo2 newDevice) {
        if (shortcutPopup != null) {
            shortcutPopup.hide(false);
            shortcutPopup = null;
        }

        if(newDevice.getServiceType() == ServiceType.THIS_DEVICE)
            return;

        refreshControls();
    }

    private AlertDialog dialog;

    @Override
    public void onListPresented(CellModel itemContent) {
        if (devicePopup != null) {
            devicePopup.hide(true);
        }
        devicePopup = new NetUsbOverlayPopup(j(), itemContent);
        devicePopup.setListener(new ViewReleaseListener(this));

        FrameLayout container = (FrameLayout) G();
        devicePopup.show(container);
    }

    @Override
    public void onListUpdated(NetUsbList list) {
    }

    @Override
    public void onServiceStateChanged(NetUsbScreen newMode, NetUsbChangeType changeType) {
        if (currentScreen == null) {
            changeType = NetUsbChangeType.REPLACE;
        }
        if (newMode == NetUsbScreen.SERVICE_CHANGING) {
            if (!timerHandler.isScheduled(0))
                timerHandler.scheduleRepeating(0, 5000, 5000, new ViewRefreshTask(this));
        } else
            timerHandler.cancel2(0);
        NetUsbCell newScreen = null;
        boolean animated = true;
        if (j() != null) {
            switch (newMode) {
                case SERVICE_CHANGING:
                    LogUtil.LogTags.viewLogger.debug("NetUsb UI Service Change");
                    newScreen = createMessageControl(B().getString(R.string.connecting));
                    break;
                case LIST:
                case MENU:
                case MENU_LIST:
                    LogUtil.LogTags.viewLogger.debug("NetUsb UI open LIST/MENU/MENU_LIST");
                    // Menus of favorites and the net top page show an empty message panel
                    if ((netUsbManager.getCurrentServiceType() != ServiceType.FAVORITE
                            && netUsbManager.getCurrentServiceType() != ServiceType.NET_TOP)
                            || (newMode != NetUsbScreen.MENU && newMode != NetUsbScreen.MENU_LIST)) {
                        if (netUsbManager.getCurrentServiceType() != ServiceType.NET_TOP) {
                            if (netUsbManager.getList() != null) {
                                if (netUsbManager.getCurrentServiceType() == ServiceType.PLAY_QUEUE) {
                                    newScreen = new NetUsbListView(j(), appController, this);
                                    ((NetUsbListView) newScreen).attachActivity((MainActivity) j());
                                } else if (changeType != NetUsbChangeType.UPDATE) {
                                    newScreen = new NetUsbListView2(j(), appController, this);
                                    ((NetUsbListView2) newScreen).attachActivity((MainActivity) j());
                                }
                            }
                            break;
                        }
                        if (!DeviceInfoUtil.isInternetRadio(appController.getSelectorType())) {
                            break;
                        }
                    }
                    newScreen = createMessageControl("");
                    break;
                case PLAYBACK:
                    LogUtil.LogTags.viewLogger.debug("NetUsb UI open PLAYBACK");
                    if (currentMode != NetUsbScreen.LIST) {
                        newScreen = new NetUsbEmptyCell(j());
                    }
                    break;
                case USB_NON_CONTROLABLE:
                    LogUtil.LogTags.viewLogger.debug("NetUsb UI open NON_CONTROLABLE");
                    newScreen = createUsbStatusMessage();
                    break;
                case CUSTOM_POPUP:

                    if (netUsbManager.getLoginRequest() != null && netUsbManager.getLoginRequest().isActive()) {
                        ExternalAppUtils.LwaStatus status = ExternalAppUtils.getLwaStatus(j());
                        LogUtil.LogTags.dbgLogger.info("##! status = " + status);
                        switch (status) {
                            case INSTALLED:
                            case OLDVER:
                                newScreen = new NetUsbLoginView(j(), appController);
                                break;
                            case NONE:
                                newScreen = new AmazonInstallController(j());
                                break;
                        }
                    } else if (netUsbManager.getAuthorizer() != null &&
                            netUsbManager.getCustomPopup().isAlexaLogin()
                            ) {
                        if (appController.getZoneId().equals(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN)) {
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                ExternalAppUtils.LwaStatus status = ExternalAppUtils.getLwaStatus(j());
                                LogUtil.LogTags.dbgLogger.info("##! status = " + status);
                                switch (status) {
                                    case INSTALLED:
                                        newScreen = new AlexaLoginController(j(), appController);
                                        break;
                                    case OLDVER:
                                        newScreen = new AlexaUpdateController(j());
                                        break;
                                    case NONE:
                                        newScreen = new AlexaInstallController(j());
                                        break;
                                }
                            } else
                                newScreen = new AlexaUnsupportedController(j());
                        } else
                            newScreen = new AlexaZoneController(j(), appController);
                    } else if (netUsbManager.getCustomPopup().isSignIn()) {
                        newScreen = new TidalLoginPanel(j(), appController, true);
                    } else if (netUsbManager.getCustomPopup().isSignOut()) {
                        newScreen = new TidalLoginPanel(j(), appController, false);
                    } else {
                        if (netUsbManager.getCustomPopup().needsMainScreen()) {
                            ((MainActivity) j()).showMainScreen();
                        }

                        LogUtil.LogTags.viewLogger.debug("NetUsb UI open CUSTOM_POPUP");
                        NetUsbCell customPopup = new NetUsbCustomPopupCell(j(), netUsbManager.getCustomPopup());
                        newScreen = customPopup;
                    }
                    break;
            }
            animated = !(currentMode == NetUsbScreen.PLAYBACK && newMode != NetUsbScreen.PLAYBACK);

            currentMode = newMode;
        }
        if (newScreen != null) {
            if (currentScreen != null) {
                currentScreen.onHide();
            }
            replaceScreen(newScreen, animated, changeType);
            refreshControls();
        }

        if (netUsbManager.getAuthorizer() != null &&
                netUsbManager.getCurrentServiceType() == ServiceType.ALEXA &&
                appController.getZoneId().equals(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN)) {
            closeSetupIfRequired();
        }
    }



    FrameLayout shortcutPopupFrame;
    PopupContainer shortcutPopup;

    public void showShortcutPopup(PopupBase popup, ActionCallback callback) {
        if (shortcutPopup != null) {
            shortcutPopup.hide(false);
            shortcutPopup = null;
        }

        PopupContainer popupContainer = new PopupContainer(j(), popup);
        shortcutPopup = popupContainer;

        popup.setDismissCallback(new ChildViewRemovedCallback(this, popupContainer, callback));

        View popupView = shortcutPopup.showAtAnchor();

        shortcutPopupFrame.addView(popupView);
        shortcutPopupFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStorageChanged(NetUsbStorageType newMode) {
    }

    @Override
    public void onContentChanged(ContentField field) {
    }

    @Override
    public void onPlaybackChanged(PlaybackState state) {
        refreshControls();
    }

    @Override
    public void onStatusUpdated(String message, String detail) {
    }

    @Override
    public void onItemPlayed() {
    }

    @Override
    public void onBackPressed() {
        if ((netUsbManager.getScreen() == null ||
                netUsbManager.getScreen() == NetUsbScreen.LIST ||
                netUsbManager.getScreen() == NetUsbScreen.USB_NON_CONTROLABLE) &&
                (netUsbManager.getList() == null ||
                        netUsbManager.getList().getDepth() <= 1)) {
            if (j() != null) {
                MainActivity parent = (MainActivity) j();
                parent.goBack();
            }
            return;
        }

        if (currentScreen != null) {
            currentScreen.reload();

            if (netUsbManager.getScreen() == NetUsbScreen.CUSTOM_POPUP &&
                    netUsbManager.getCurrentServiceType() == ServiceType.NET_TOP) {
                netUsbManager.closePopup();
                return;
            }

            if (currentScreen instanceof NetUsbListView2) {
                ((NetUsbListView2) currentScreen).scheduleRetry();
                return;
            } else if (currentScreen instanceof NetUsbListView) {
                ((NetUsbListView) currentScreen).startRetry();
                return;
            }
        }

        netUsbManager.goUp();
    }
}
