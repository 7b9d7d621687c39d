/*
 * Hosts the net and USB browsing page of the active zone. onAppReady fetches the zone's MediaQueue
 * and PlaybackManager, builds the title bar, registers this fragment with both, then replays the
 * current screen mode. Each onScreenChanged maps the mode and service type to a NetUsbCell, which
 * replaceScreen places in the contents frame, sliding it in when navigating. refreshControls then
 * updates the title and queue button, and it also runs on device and play-state changes. onRefresh
 * either leaves for the selector page, retries the shown list or goes up a level, and
 * onDestroyView unregisters the fragment and hides popups, timers and the dialog.
 */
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
import com.obmelio.jp.newremote.alexa.AmazonAuthorizer;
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
import com.obmelio.jp.newremote.control.PlaybackManager.PlayState;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.ExternalAppUtils;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.main.BaseFragment;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.popup.ActionCallback;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PlayQueueAddPopup;
import com.obmelio.jp.newremote.view.popup.PopupHost;
import com.obmelio.jp.newremote.view.widget.FlickFrame;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.List;

public class NetUsbFragment extends BaseFragment implements NetUsbListener, PlaybackListener, MainActivity.OverlayListener {

    public NetUsbFragment() {
    }


    /**
     * Created in onAppReady. Only task id 0 is used here, for the repeating ViewRefreshTask while
     * the service is changing.
     */
    private TimerScheduler timerHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cp_net_usb, container, false);
    }

    /**
     * contentsFrame receives each new cell's view at index 0; titleFrame holds only the title bar.
     */
    private FrameLayout contentsFrame, titleFrame;
    /**
     * These stay null until onAppReady, which is why onDestroyView checks the managers before
     * unregistering.
     */
    Zone appController;
    MediaQueue netUsbManager;
    private PlaybackManager zoneManager;
    NetUsbTitleView titleView;

    @Override
    public void onDestroyView() {
        if (getActivity() != null)
            ((MainActivity) getActivity()).removeListener(this);

        if (currentScreen != null) {
            currentScreen.reload();
            currentScreen.onRefresh();
        }
        if (devicePopup != null) {
            devicePopup.hide(false);
        }

        // Unregistering stops MediaQueue and PlaybackManager from calling this fragment after its
        // views are gone.
        if (netUsbManager != null)
            netUsbManager.removeListener(this);

        if (zoneManager != null)
            zoneManager.removeListener(this);

        // Cancels the ViewRefreshTask so it does not fire after the view is destroyed.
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

        if (getActivity() != null) {
            final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                final Display display = wm.getDefaultDisplay();
                final Point size = new Point();
                display.getSize(size);

                // A flick has to cover a fifth of the screen width
                float threshold = size.x / 5;
                FlickFrame flick = (FlickFrame) view.findViewById(R.id.flick_frame);
                flick.setDistance(threshold);
                flick.setListener(new FlickCallback(this));
            }
        }
    }

    @Override
    protected void onAppReady() {
        // Every later callback in this class relies on these three being set here.
        appController = DeviceManager.getInstance().getActiveDevice();
        netUsbManager = appController.getSelectorInfo();
        zoneManager = netUsbManager.getPlaybackManager();

        // Starting at UNKNOWN makes the replayed screen below skip the Alexa close check at the
        // end of onScreenChanged.
        currentMode = NetUsbScreen.UNKNOWN;

        titleView = new NetUsbTitleView(getActivity());

        // Clearing first keeps a single title bar if onAppReady runs again.
        titleFrame.removeAllViews();
        titleFrame.addView(titleView.createView(), 0);

        // The timer must exist before onScreenChanged below, which always schedules or cancels
        // task 0.
        timerHandler = new TimerScheduler(new Handler(), 1);
        netUsbManager.addListener(this);
        zoneManager.addListener(this);

        // Shows whatever screen the MediaQueue already reports, as a REPLACE without a slide.
        onScreenChanged(netUsbManager.getScreen(), NetUsbChangeType.REPLACE);

        if (getActivity() != null)
            ((MainActivity) getActivity()).addListener(this);
    }

    /**
     * Swaps the cell shown in the contents frame. Passing the cell already shown only re-runs
     * onReady for the two login cells and changes nothing else.
     */
    private void replaceScreen(NetUsbCell screen, boolean animated, NetUsbChangeType changeType) {
        final NetUsbCell old = currentScreen;
        if (old == screen) {
            if (old instanceof NetUsbLoginView || old instanceof AlexaLoginController) {
                old.onReady();
            }
            return;
        }

        // Any play-queue toast is cancelled once the screen really changes.
        PlayQueueAddPopup.cancelToast();

        FrameLayout parent = contentsFrame;
        // The old cell is reloaded even when there is no frame to hold the new one; in that case
        // currentScreen stays unchanged.
        if (old != null)
            old.reload();

        if (parent == null)
            return;

        if (screen != null) {
            View content = screen.createView();
            // Index 0 puts the new view under the old one, which stays on top until it is slid out
            // or removed.
            parent.addView(content, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        currentScreen = screen;

        // Only navigation between two cells slides. REPLACE, animated false or a missing old cell
        // remove the old view at once. DOWN is passed as slideHorizontally's direction flag.
        if (screen != null && old != null && animated && changeType != NetUsbChangeType.REPLACE) {
            ViewAnimator.slideHorizontally(parent, old.getView(), screen.getView(), changeType == NetUsbChangeType.DOWN, null);
        } else if (old != null)
            parent.removeView(old.getView());
    }

    /**
     * Reuses the shown message cell instead of building another, so only its text changes and
     * replaceScreen then returns early because old equals new. A null text shows "No Control".
     */
    private NetUsbMessageCell createMessageControl(String text) {
        NetUsbMessageCell messageCell;
        if (currentScreen instanceof NetUsbMessageCell)
            messageCell = (NetUsbMessageCell) currentScreen;
        else
            messageCell = new NetUsbMessageCell(getActivity());
        messageCell.setMessage(text != null ? text : "No Control");
        return messageCell;
    }

    /**
     * Storage types without a case here leave resId at 0, so the cell shows the "No Control"
     * fallback.
     */
    private NetUsbMessageCell createUsbStatusMessage() {
        String text;
        int resId = 0;
        switch (netUsbManager.getStorageType()) {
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
        text = resId != 0 ? getResources().getString(resId) : null;
        return createMessageControl(text);
    }

    /**
     * Closes the Alexa panel in MainActivity when the authorizer is in one of the listed setup,
     * authorization or tutorial states. With no authorizer, or in any other state, nothing
     * happens.
     */
    private void closeSetupIfRequired() {
        AmazonAuthorizer authorizer = appController.getSelectorInfo().getAlexaCallback();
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
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).closeAlexa();

                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Rebuilds the title and the right-button state from the current zone and MediaQueue. It runs
     * after each new cell, device change and play-state change.
     */
    private void refreshControls() {
        List<Zone.Item> items = appController.getItems();
        boolean internetRadio = DeviceInfoUtil.isInternetRadio(appController.getSelectorType());
        // Internet radio selectors show the selector's icon with the service name; other sources
        // show the browsed device's title.
        if (internetRadio) {
            titleView.showServiceTitle(appController.getCurrentSelector(), netUsbManager.getDevice(), true);
        } else {
            titleView.showDeviceTitle(netUsbManager.getDevice(), true);
        }

        // The tooltip waits while an overlay is open; onOverlayClosed shows it afterwards.
        if (getActivity() != null && !((MainActivity) getActivity()).hasOverlay()) {
            titleView.showTooltip();
        }

        // Adding to the queue needs all four: a device, an item that allows adding, a host that
        // supports play queue, and the play-queue service enabled.
        boolean queueActive = netUsbManager.getDevice() != null
                && netUsbManager.getDevice().isAddQueue()
                && appController.getHost().getDeviceInfo().supportsPlayQueue()
                && appController.getNetworkInfo().isEnabled(ServiceType.PLAY_QUEUE);

        boolean playQueueActive = netUsbManager.getServiceType() == ServiceType.PLAY_QUEUE;

        Drawable queueIcon;
        // The jump icon wins while browsing a play queue with zone items, even when queueActive is
        // false. Otherwise the plain queue icon appears only if adding is allowed.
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
        // A new callback captures the two flags and this item list as of this refresh, and clicks
        // use them until the next refresh.
        titleView.setListener(new QueueActionCallback(this, queueActive, playQueueActive, items));
    }

    /**
     * Fragment open and close transitions use the slide_in_left and slide_out_right animations;
     * other transitions use the default.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN ||
                transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.slide_in_left : R.anim.slide_out_right);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * currentMode is the last mode onScreenChanged handled, UNKNOWN before the first.
     * currentScreen is the cell whose view the contents frame shows.
     */
    NetUsbScreen currentMode;
    NetUsbCell currentScreen;

    /**
     * Replaced on each onCellChanged after the previous one is hidden.
     */
    NetUsbOverlayPopup devicePopup;

    @Override
    public void onOverlayClosed() {
        // Shows the tooltip that refreshControls held back while the overlay was open.
        titleView.showTooltip();
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo2 oldDevice, DeviceInfo2 newDevice) {
        // Any device change closes the shortcut popup. The controls are refreshed unless the new
        // device's service type is THIS_DEVICE.
        if (shortcutPopup != null) {
            shortcutPopup.hide(false);
            shortcutPopup = null;
        }

        if(newDevice.getServiceType() == ServiceType.THIS_DEVICE)
            return;

        refreshControls();
    }

    private AlertDialog dialog;

    /**
     * Only one cell popup is kept. The root view must be a FrameLayout, as the cast below
     * requires.
     */
    @Override
    public void onCellChanged(CellModel itemContent) {
        if (devicePopup != null) {
            devicePopup.hide(true);
        }
        devicePopup = new NetUsbOverlayPopup(getActivity(), itemContent);
        devicePopup.setListener(new ViewReleaseListener(this));

        FrameLayout container = (FrameLayout) getView();
        devicePopup.show(container);
    }

    @Override
    public void onListChanged(NetUsbList list) {
    }

    @Override
    public void onScreenChanged(NetUsbScreen newMode, NetUsbChangeType changeType) {
        // the page shows the receiver's screen again as it resumes (UNKNOWN before): no change that ends the Alexa setup
        NetUsbScreen shownMode = currentMode;
        // With no cell shown there is nothing to slide from, so the change is treated as REPLACE.
        if (currentScreen == null) {
            changeType = NetUsbChangeType.REPLACE;
        }
        // The refresh task is scheduled as repeating (5000, 5000) when SERVICE_CHANGING begins.
        // Repeated SERVICE_CHANGING events do not restart it, and any other mode stops it.
        if (newMode == NetUsbScreen.SERVICE_CHANGING) {
            if (!timerHandler.isScheduled(0))
                timerHandler.scheduleRepeating(0, 5000, 5000, new ViewRefreshTask(this));
        } else
            timerHandler.cancel(0);
        // newScreen stays null when the shown cell should remain, for example on a list update or
        // on playback over a list.
        NetUsbCell newScreen = null;
        boolean animated = true;
        // Without an activity no cell is built, and currentMode keeps its old value.
        if (getActivity() != null) {
            switch (newMode) {
                case SERVICE_CHANGING:
                    LogUtil.LogTags.viewLogger.debug("NetUsb UI Service Change");
                    newScreen = createMessageControl(getResources().getString(R.string.connecting));
                    break;
                case LIST:
                case MENU:
                case MENU_LIST:
                    LogUtil.LogTags.viewLogger.debug("NetUsb UI open LIST/MENU/MENU_LIST");
                    // Menus of favorites and the net top page show an empty message panel
                    if ((netUsbManager.getServiceType() != ServiceType.FAVORITE
                            && netUsbManager.getServiceType() != ServiceType.NET_TOP)
                            || (newMode != NetUsbScreen.MENU && newMode != NetUsbScreen.MENU_LIST)) {
                        // NET_TOP lists get no list view: internet radio selectors fall through to
                        // an empty message, and others keep the current cell. Other services need
                        // a list. Play queue gets NetUsbListView; for other services an UPDATE
                        // keeps the current cell instead of building a NetUsbListView2.
                        if (netUsbManager.getServiceType() != ServiceType.NET_TOP) {
                            if (netUsbManager.getList() != null) {
                                if (netUsbManager.getServiceType() == ServiceType.PLAY_QUEUE) {
                                    newScreen = new NetUsbListView(getActivity(), appController, this);
                                    ((NetUsbListView) newScreen).setListener((MainActivity) getActivity());
                                } else if (changeType != NetUsbChangeType.UPDATE) {
                                    newScreen = new NetUsbListView2(getActivity(), appController, this);
                                    ((NetUsbListView2) newScreen).setHost((MainActivity) getActivity());
                                }
                            }
                            break;
                        }
                        if (!DeviceInfoUtil.isInternetRadio(appController.getSelectorType())) {
                            break;
                        }
                    }
                    // Reached for favorite or net-top menus, for example FAVORITE with MENU, which
                    // fails the test above. Also reached for net-top lists of internet radio
                    // selectors.
                    newScreen = createMessageControl("");
                    break;
                case PLAYBACK:
                    LogUtil.LogTags.viewLogger.debug("NetUsb UI open PLAYBACK");
                    // Playback opened from a list keeps the list on screen; from any other mode an
                    // empty cell replaces it.
                    if (currentMode != NetUsbScreen.LIST) {
                        newScreen = new NetUsbEmptyCell(getActivity());
                    }
                    break;
                case USB_NON_CONTROLABLE:
                    LogUtil.LogTags.viewLogger.debug("NetUsb UI open NON_CONTROLABLE");
                    newScreen = createUsbStatusMessage();
                    break;
                case CUSTOM_POPUP:

                    // For Amazon Music OAuth, an installed or old LWA app opens the login view,
                    // and no app opens the install prompt.
                    if (netUsbManager.getServiceType() == ServiceType.AMAZON_MUSIC && netUsbManager.getCustomPopup().hasOauthLogin()) {
                        ExternalAppUtils.LwaStatus status = ExternalAppUtils.getLwaStatus(getActivity());
                        LogUtil.LogTags.dbgLogger.info("##! status = " + status);
                        switch (status) {
                            case INSTALLED:
                            case OLDVER:
                                newScreen = new NetUsbLoginView(getActivity(), appController);
                                break;
                            case NONE:
                                newScreen = new AmazonInstallController(getActivity());
                                break;
                        }
                    } else if (netUsbManager.getAlexaCallback() != null &&
                            netUsbManager.getCustomPopup().hasAlexaSetup()
                            ) {
                        // Alexa setup runs only on the main zone and on SDK levels above
                        // JELLY_BEAN_MR2. Older systems get the unsupported panel, and other zones
                        // get the zone panel.
                        if (appController.getZoneId().equals(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN)) {
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                ExternalAppUtils.LwaStatus status = ExternalAppUtils.getLwaStatus(getActivity());
                                LogUtil.LogTags.dbgLogger.info("##! status = " + status);
                                switch (status) {
                                    case INSTALLED:
                                        newScreen = new AlexaLoginController(getActivity(), appController);
                                        break;
                                    case OLDVER:
                                        newScreen = new AlexaUpdateController(getActivity());
                                        break;
                                    case NONE:
                                        newScreen = new AlexaInstallController(getActivity());
                                        break;
                                }
                            } else
                                newScreen = new AlexaUnsupportedController(getActivity());
                        } else
                            newScreen = new AlexaZoneController(getActivity(), appController);
                    } else if (netUsbManager.getCustomPopup().hasTidalStageLogin()) {
                        // The flag is true for the stage login and false for the normal one.
                        newScreen = new TidalLoginPanel(getActivity(), appController, true);
                    } else if (netUsbManager.getCustomPopup().hasTidalLogin()) {
                        newScreen = new TidalLoginPanel(getActivity(), appController, false);
                    } else {
                        // A terms popup first returns the activity to the mini player, then shows
                        // like any other custom popup.
                        if (netUsbManager.getCustomPopup().hasTosPopup()) {
                            ((MainActivity) getActivity()).returnToMiniPlayer();
                        }

                        LogUtil.LogTags.viewLogger.debug("NetUsb UI open CUSTOM_POPUP");
                        NetUsbCell customPopup = new NetUsbCustomPopupCell(getActivity(), netUsbManager.getCustomPopup());
                        newScreen = customPopup;
                    }
                    break;
            }
            // Leaving PLAYBACK turns the slide off. PLAYBACK then LIST gives animated false, so
            // the old view is removed at once.
            animated = !(currentMode == NetUsbScreen.PLAYBACK && newMode != NetUsbScreen.PLAYBACK);

            // Recorded even when newScreen is null, so playback over a list still counts as
            // PLAYBACK on the next call.
            currentMode = newMode;
        }
        if (newScreen != null) {
            if (currentScreen != null) {
                // onHide runs on the outgoing cell. It also runs on a reused message cell, which
                // replaceScreen then keeps.
                currentScreen.onHide();
            }
            replaceScreen(newScreen, animated, changeType);
            refreshControls();
        }

        // The Alexa close check skips the first screen after onAppReady, when shownMode is
        // UNKNOWN. It also needs the Alexa service on the main zone.
        if (netUsbManager.getAlexaCallback() != null && shownMode != NetUsbScreen.UNKNOWN &&
                netUsbManager.getServiceType() == ServiceType.ALEXA &&
                appController.getZoneId().equals(com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN)) {
            closeSetupIfRequired();
        }
    }



    FrameLayout shortcutPopupFrame;
    /**
     * Holds at most one shortcut popup. Showing another, changing device or destroying the view
     * hides the previous one.
     */
    PopupHost shortcutPopup;

    /**
     * The dismiss callback receives the container and the caller's callback. The frame becomes
     * visible only after the popup view is added.
     */
    public void showShortcutPopup(PopupBase popup, ActionCallback callback) {
        if (shortcutPopup != null) {
            shortcutPopup.hide(false);
            shortcutPopup = null;
        }

        PopupHost popupContainer = new PopupHost(getActivity(), popup);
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

    /**
     * Play-state changes rerun refreshControls so the title and queue button follow the new state.
     */
    @Override
    public void onPlayStateChanged(PlayState state) {
        refreshControls();
    }

    @Override
    public void onMessage(String message, String detail) {
    }

    @Override
    public void onRepeatShuffleChanged() {
    }

    /**
     * Leaves for the selector page at the top of a list or on a non-controllable USB. That means
     * the screen is null, LIST or USB_NON_CONTROLABLE, and there is no list or its depth is at
     * most 1. For example, LIST at depth 1 leaves, but at depth 2 it does not.
     */
    @Override
    public void onRefresh() {
        if ((netUsbManager.getScreen() == null ||
                netUsbManager.getScreen() == NetUsbScreen.LIST ||
                netUsbManager.getScreen() == NetUsbScreen.USB_NON_CONTROLABLE) &&
                (netUsbManager.getList() == null ||
                        netUsbManager.getList().getDepth() <= 1)) {
            if (getActivity() != null) {
                MainActivity parent = (MainActivity) getActivity();
                parent.showSelectorPage();
            }
            return;
        }

        // Otherwise the shown cell reloads. A net-top custom popup is then closed and list views
        // retry. Anything else, or no cell at all, goes up one level.
        if (currentScreen != null) {
            currentScreen.reload();

            if (netUsbManager.getScreen() == NetUsbScreen.CUSTOM_POPUP &&
                    netUsbManager.getServiceType() == ServiceType.NET_TOP) {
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
