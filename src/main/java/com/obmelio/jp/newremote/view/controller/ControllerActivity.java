/*
 * Hosts one of several control screens for the main device. onInitialize picks the panel from the
 * integer ControlType extra of the launching intent and adds its view to the page container.
 * onResumeReady checks the connection and power state, then registers this activity, a master-zone
 * listener and per-member room listeners, builds the hardware volume key handler and paints the
 * header. onPause undoes each of these registrations, so the two methods must stay paired. Zone
 * events close the screen, return to the top screen or resync the group list, and popups are shown
 * one at a time in a shared overlay frame.
 */
package com.obmelio.jp.newremote.view.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.Navigator;
import com.obmelio.jp.newremote.HwVolumeController;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.HintController;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.controller.audio.AudioInfoView;
import com.obmelio.jp.newremote.view.controller.audio.AudioSettingsView;
import com.obmelio.jp.newremote.view.controller.audio.EqualizerController;
import com.obmelio.jp.newremote.view.controller.audio.SpeakerLevelView;
import com.obmelio.jp.newremote.view.controller.audio.StereoAssignModeView;
import com.obmelio.jp.newremote.view.controller.cdplayer.CdPlayerHelpView;
import com.obmelio.jp.newremote.view.controller.cdplayer.CursorRemoteView;
import com.obmelio.jp.newremote.view.controller.cdplayer.SegmentTabPanel;
import com.obmelio.jp.newremote.view.controller.download.DownloadRootController;
import com.obmelio.jp.newremote.view.controller.download.DownloadStateController;
import com.obmelio.jp.newremote.view.controller.download.EonkyoAuthKeyView;
import com.obmelio.jp.newremote.view.controller.download.EonkyoDownloadPanel;
import com.obmelio.jp.newremote.view.controller.mcacc.McaccSettingsController;
import com.obmelio.jp.newremote.view.popup.MessageToaster;
import com.obmelio.jp.newremote.view.popup.PopupBase;
import com.obmelio.jp.newremote.view.popup.PopupHost;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ControllerActivity extends ToolbarActivity implements Zone.Listener, DeviceManager.GroupListener {
    /**
     * Panel chosen in onInitialize; its concrete type decides what back presses and window focus
     * changes forward to it.
     */
    private com.obmelio.jp.newremote.view.widget.InflatedPanel currentControl;

    /** 現在のデバイスのキャッシュ */
    Zone currentDevice;

    /**
     * Overlay frame that receives popup shader views; made visible by showPopup and set invisible
     * by PopupCloseListener when the current popup is dismissed.
     */
    FrameLayout popupParentFrame;

    /** ポップアップ可能なレイアウト。動的に変更して使用する */
    PopupHost popupView;

    /** メインデバイスのキャッシュ */
    Zone masterDevice;
    /**
     * Enabled slaves of the master, set in onResumeReady and kept in step by syncGroupDevices;
     * null outside the resumed period, which makes syncGroupDevices do nothing.
     */
    List<Zone> groupDevices = null;
    /**
     * Group members that carry roomListener, each with the time it was last registered; null
     * outside the resumed period.
     */
    private List<RoomEntry> roomEntries = null;

    /**
     * Exists only from onResumeReady, when a powered master is found, until onPause or a firmware
     * update event releases it; key events skip it while it is null.
     */
    HwVolumeController keyHandler = null;

    /** 最後にマルチルームメッセージを表示したデバイス */
    RemoteController lastMultiroomDevice = null;

    private View remoteFrame1;
    private View remoteFrame2;
    private FrameLayout controlPageContainer;
    /**
     * Holds the isSlave result read in onInitialize; onResumeReady lets a true value skip its
     * enable check, and onReady and the GROUP event branch on it.
     */
    private boolean isMainRoom;
    /**
     * Set for the four download screens, whose views are added in onResumeReady and removed in
     * onPause instead of being added once in onInitialize.
     */
    private boolean isEonkyoScreen = false;
    private ControlType controlType;
    /**
     * Returned by getNavigationMode; BACK for the equalizer, speaker level and stereo assign
     * screens, CLOSE for all others.
     */
    private NavigationMode backAction = NavigationMode.CLOSE;


    /**
     * Static so that both zone listeners and onPause reach the same toast handles; each new toast
     * overwrites the stored handle.
     */
    static MessageToaster.ToastHandle multiroomMessageSession;
    static MessageToaster.ToastHandle multiroomTransmitSession;


    /**
     * Pairs a member zone with the time roomListener was attached, so trackRoomEntries can expire
     * it after 5 seconds.
     */
    private static class RoomEntry {
        final Zone device;
        final long timestamp;

        RoomEntry(Zone device, long timestamp) {
            this.device = device;
            this.timestamp = timestamp;
        }
    }

    /**
     * グループメンバーの増減をgroupDevicesに反映する。
     */
    final void syncGroupDevices() {
        // groupDevices is null before onResumeReady and after onPause, so group events arriving
        // then change nothing.
        if (groupDevices == null) return;
        // Reads the enabled slaves of currentDevice and compares membership with contains, so Zone
        // equality decides which members match.
        List<Zone> controller = currentDevice.getRemoteControl().getEnabledSlaves();
        List<Zone> addDevices = new ArrayList<Zone>();
        List<Zone> deleteDevices = new ArrayList<Zone>();
        for (Zone candidate: controller) {
            if (!groupDevices.contains(candidate))
                addDevices.add(candidate);
        }
        for (Zone candidate: groupDevices) {
            if (!controller.contains(candidate))
                deleteDevices.add(candidate);
        }
        for (Zone deleteDevice: deleteDevices)
            groupDevices.remove(deleteDevice);

        // Removed members are passed to trackRoomEntries too, which gives them a fresh entry; they
        // keep roomListener until a later call finds that entry older than 5 seconds or onPause
        // clears all entries.
        trackRoomEntries(deleteDevices);

        for (Zone addDevice : addDevices) {
            groupDevices.add(addDevice);
        }

        // New members get an entry and roomListener; a member that still has an entry from an
        // earlier call is replaced, not registered twice.
        trackRoomEntries(addDevices);
    }


    private void updateHeader() {
        // The header color comes from the master when the current device is a slave, so every room
        // of a group shows the master's color.
        Zone target = currentDevice.getRemoteControl().isSlave() ?
                        currentDevice.getRemoteControl().getMasterDevice() : currentDevice;

        int color = target.getRoomColor();
        Drawable drawable = ResourceUtils.getColoredDrawable(color, "cmn_header_base");
        super.setColorImage(drawable);

        // 表示用の名前を設定
        Intent inputIntent = getIntent();
        int type = inputIntent.getIntExtra("ControlType", ControlType.NOP.getCode());
        ControlType paneType = ControlType.fromCode(type);
        // Only the audio settings screen shows the device name here; other screens keep the title
        // set in onInitialize.
        switch (paneType) {
            case AUDIOSETTING:
                setTitle(currentDevice.getNameOrDefault());
                break;
            default:
                break;
        }
    }

    private void showEonkyoImage() {
        ((ImageView) findViewById(R.id.eonkyo_dummy_image)).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.eonkyo_image)).setVisibility(View.VISIBLE);
    }

    /**
     * TitleBar付きタイトルのセット.
     */
    private void setTitle(String title) {
        ((TextView) findViewById(R.id.title_label)).setText(title);
    }

    /**
     * マルチルーム情報の監視。
     * 渡されたデバイスのリスナーを登録し直し、
     * 5秒経過したエントリは削除する。
     */
    private void trackRoomEntries(List<Zone> group) {
        // Does nothing before onResumeReady creates the list or after onPause clears it.
        if (roomEntries == null) return;
        long currentTime = System.currentTimeMillis();
        List<RoomEntry> removals = new ArrayList<RoomEntry>();
        for (RoomEntry e : roomEntries) {
            // Example: an entry stamped at 1000 ms and checked at 7000 ms is 6000 ms old, so it is
            // dropped with its listener even when its device is not in group.
            if (currentTime - e.timestamp > 5000L) {  // 5秒経過したエントリは破棄
                removals.add(e);
                e.device.removeListener(roomListener);
            } else for (Zone d : group) {
                if (e.device == d) {
                    removals.add(e);
                    e.device.removeListener(roomListener);
                }
            }
        }

        // Removal waits until the loop ends because changing roomEntries while iterating it would
        // throw ConcurrentModificationException.
        roomEntries.removeAll(removals);
        for (Zone d : group) {
            RoomEntry e = new RoomEntry(d, currentTime);
            e.device.addListener(roomListener);
            roomEntries.add(e);
        }
    }


    /**
     * A click opens the remote help screen through HelpClickListener.
     */
    public void showHelpButton() {
        ImageButton helpButton = (ImageButton) findViewById(R.id.help_button);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(new HelpClickListener(this));
    }


    public void hideHelpButton() {
        ImageButton helpButton = (ImageButton) findViewById(R.id.help_button);
        helpButton.setVisibility(View.INVISIBLE);
    }


    /**
     * Screens this activity can show; the code travels as the ControlType intent extra and the
     * label is sent as the analytics screen name.
     */
    public enum ControlType {
        NOP(0, "nop"),
        AUDIOSETTING(1,"Audio Setting"),
        DEVICE_CURSOL(2,"Device Cursor"),
        DEVICE_REMOTE(3,"Device Remote"),
        DEVICE_REMOTE_HELP(4,"Device Remote Help"),
        AUDIOINFO(5,"AudioInfo"),
        ALL_CHANNEL_EQ(6, "All Channel EQ"),
        TEMP_SPEAKER_LEVEL(7,"Temp Speaker Level"),
        EONKYO_HOW_TO_USE(8, "e-obmelio How To Use"),
        EONKYO_DOWNLOAD_ROOT(9, "e-obmelio Download Root"),
        EONKYO_DOWNLOAD_EXE(10, "e-obmelio Download Exe"),
        EONKYO_DOWNLOAD_HIST(11, "e-obmelio Download Hist"),
        MCACC(12, "MCACC"),
        STEREO_ASSIGN_MODE(13, "Stereo Assign Mode")
        ;

        final int code;
        String label;

        ControlType(int value, String label) {
            code = value;
            this.label = label;
        }

        private static final Map<Integer, ControlType> typeMap
                = new HashMap<Integer, ControlType>();

        static {
            // Filled once when the enum class initializes, after every constant exists.
            for (ControlType s : ControlType.values())
                typeMap.put(s.getCode(), s);
        }

        /**
         * Unknown codes map to NOP; for example 99 gives NOP, which onInitialize shows as the
         * audio settings screen.
         */
        public static ControlType fromCode(int code) {
            ControlType type = typeMap.get(code);
            return (type != null) ? type : NOP;
        }

        public  String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }



    /** {@inheritDoc} */
    @Override
    protected void onInitialize(Bundle savedInstanceState){

        //　戻るタップ時の動作は画面ごとに設定
        Intent inputIntent = getIntent();
        // The back mode is chosen before super.onInitialize, so getNavigationMode already returns
        // it while the base initialization runs.
        int type = inputIntent.getIntExtra("ControlType", ControlType.NOP.getCode());
        controlType = ControlType.fromCode(type);
        switch (controlType){
            case ALL_CHANNEL_EQ:
            case TEMP_SPEAKER_LEVEL:
            case STEREO_ASSIGN_MODE:
                backAction = NavigationMode.BACK;
                break;
        }

        super.onInitialize(savedInstanceState);


        popupParentFrame = (FrameLayout) findViewById(R.id.popup_parent_frame);
        controlPageContainer = (FrameLayout) findViewById(R.id.control_page_container);
        remoteFrame1 = findViewById(R.id.remote_frame1);
        remoteFrame2 = findViewById(R.id.remote_frame2);
        // Taken here for building the panel and fetched again in onResumeReady, because onPause
        // sets it to null.
        currentDevice = DeviceManager.getInstance().getMainDevice();

        isMainRoom = currentDevice.getRemoteControl().isSlave();

        switch (controlType) {
            case ALL_CHANNEL_EQ:
                setTitle("ALL CHANNEL EQ");
                currentControl = new EqualizerController(this, currentDevice);
                break;
            case TEMP_SPEAKER_LEVEL:
                setTitle("SPEAKER LEVEL");
                // This screen, stereo assign and MCACC cast currentDevice to AudioSettings, so the
                // main device must implement it or the cast throws ClassCastException.
                currentControl = new SpeakerLevelView(this, (AudioSettings)currentDevice);
                break;
            case STEREO_ASSIGN_MODE:
                setTitle("Stereo Assign Mode");
                currentControl = new StereoAssignModeView(this, (AudioSettings)currentDevice);
                break;
            default:
                // NOP and unknown codes reach the final else and show audio settings.
                if (controlType == ControlType.AUDIOSETTING) {
                    setTitle(currentDevice.getNameOrDefault());
                    currentControl = new AudioSettingsView(this, currentDevice);
                } else if (controlType == ControlType.DEVICE_CURSOL) {
                    setTitle(ResourceUtils.getStringById(R.string.sd_deviceRemote));
                    currentControl = new CursorRemoteView(this, currentDevice);
                } else if (controlType == ControlType.DEVICE_REMOTE) {
                    setTitle(ResourceUtils.getStringById(R.string.sd_externalRemote));
                    currentControl = new SegmentTabPanel(this, currentDevice);
                } else if (controlType == ControlType.DEVICE_REMOTE_HELP) {
                    setTitle(ResourceUtils.getStringById(R.string.sd_externalRemote));
                    currentControl = new CdPlayerHelpView(this);
                } else if (controlType == ControlType.AUDIOINFO) {
                    setTitle(ResourceUtils.getStringById(R.string.sd_avInfo));
                    currentControl = new AudioInfoView(this, currentDevice);
                } else if (controlType == ControlType.EONKYO_HOW_TO_USE) {
                    // Download screens also swap the placeholder image for the download image and
                    // defer adding their view.
                    isEonkyoScreen = true;
                    setTitle(ResourceUtils.getStringById(R.string.eonkyoHowToUse));
                    showEonkyoImage();
                    currentControl = new EonkyoAuthKeyView(this, currentDevice);
                } else if (controlType == ControlType.EONKYO_DOWNLOAD_ROOT) {
                    isEonkyoScreen = true;
                    setTitle(ResourceUtils.getStringById(R.string.download));
                    showEonkyoImage();
                    currentControl = new DownloadRootController(this, currentDevice);
                } else if (controlType == ControlType.EONKYO_DOWNLOAD_EXE) {
                    isEonkyoScreen = true;
                    setTitle(ResourceUtils.getStringById(R.string.eonkyoExeDownload));
                    showEonkyoImage();
                    currentControl = new EonkyoDownloadPanel(this, currentDevice);
                } else if (controlType == ControlType.EONKYO_DOWNLOAD_HIST) {
                    isEonkyoScreen = true;
                    setTitle(ResourceUtils.getStringById(R.string.eonkyoDownloadHistory));
                    showEonkyoImage();
                    currentControl = new DownloadStateController(this, currentDevice);
                } else if (controlType == ControlType.MCACC) {
                    setTitle("MCACC Pro");
                    currentControl = new McaccSettingsController(this, (AudioSettings) currentDevice);
                } else {
                    // その他
                    setTitle(currentDevice.getNameOrDefault());
                    currentControl = new AudioSettingsView(this, currentDevice);
                }
                break;
        }

        // Download screens add their view in onResumeReady instead, since onPause removes it on
        // every pause.
        if (!isEonkyoScreen)
            controlPageContainer.addView(currentControl.createView());
    }

    @Override
    public void onReady(Zone device) {
        // Returns to the top screen when isMainRoom is false; otherwise only this screen is
        // closed.
        if (!isMainRoom)
            Navigator.returnToTop(this, false);
        else
            finish();
    }


    /** {@inheritDoc} */
    @Override
    public void onChanged(Zone device, RemoteController.Change type) {
        switch (type) {
        case GROUP:
            // Returns to the top only when isMainRoom is false and the current device has now
            // become a slave.
            if (!isMainRoom && currentDevice.getRemoteControl().isSlave())
                Navigator.returnToTop(this, false);
            break;

        case POWER:
            // Power off of the current device closes the screen; the master's power is watched by
            // MultiroomEventListener.
            if(!currentDevice.isPowerOn()){
                finish();
            }
            break;

        case ROOM_NAME:
        case ROOM_COLOR:
            updateHeader();
            break;

        case FW_UPDATE: {
            // Forced update, updating, success and error states send the user back to the top
            // screen; any other state keeps the screen open.
            switch (currentDevice.getHost().getUpdateState().getState()) {
            case FORCE_UPDATE:
            case UPDATING:
            case SUCCESS:
            case ERROR:
                Navigator.returnToTop(this, false);
                break;

            default:
                break;
            }
            break;
        }
        default:
            break;
        }

    }

    /** {@inheritDoc} */
    @Override
    public void onGroupChanged(DeviceManager manager, boolean floating) {
        // Only a non-floating group change returns to the top, passing true, where the zone event
        // paths pass false.
        if (!floating)
            Navigator.returnToTop(this, true);
    }


    public void showPopup(PopupBase base) {
        // Only one popup is kept: an earlier host is hidden with hide(false) and dropped before
        // the new one is built.
        if(this.popupView != null){
            this.popupView.hide(false);
            this.popupView = null;
        }
        this.popupView = new PopupHost(this, base);
        // The dismiss callback is bound to this host, so PopupCloseListener can tell whether it is
        // still the current one.
        base.setDismissCallback(new PopupCloseListener(this, this.popupView));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        // The shader view from showAtAnchor fills the overlay frame, which is made visible only
        // after the view is added.
        View shader = this.popupView.showAtAnchor();
        this.popupParentFrame.addView(shader, params);
        this.popupParentFrame.setVisibility(View.VISIBLE);
    }

    public void setPopupVisible(boolean visible) {
        // Passes the flag straight to hide; does nothing when no popup is shown.
        if (popupView != null)
            popupView.hide(visible);
    }

    @Override
    public void onBackPressed() {
        // Download panels hear about the back press before the popup check, so they are notified
        // even when back only closes a popup.
        if (currentControl instanceof EonkyoDownloadPanel)
            ((EonkyoDownloadPanel) currentControl).notifyPanel();

        if (currentControl instanceof DownloadStateController)
            ((DownloadStateController) currentControl).refreshCurrentView();

        // With a popup open, back goes to the popup instead of leaving the activity.
        if (this.popupView != null)
            setPopupVisible(false);
        else super.onBackPressed();
    }

    /** Activityレベルのキー操作用リスナー */
    HwVolumeController.VolumeStepper volumeStepper = new EmptyKeyListener(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Presses reach the volume handler only while it exists; the event still goes to super, so
        // default handling runs as well.
        if (this.keyHandler != null) {
            this.keyHandler.onKeyPressed(keyCode, volumeStepper);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // キャンセルされたキー操作はリリースを通知しない
        if (this.keyHandler != null && !(event.isCanceled())) {
            this.keyHandler.onKeyReleased(keyCode);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_controller;
    }

    @Override
    protected final NavigationMode getNavigationMode() {
        return backAction;
    }

    @Override
    protected final String getTitleText() {
        return "";
    }

    @Override
    public void onPause() {
        // Hints are dismissed and stopped on every pause.
        HintController.getInstance().dismiss();
        HintController.getInstance().stopHints();
        // Removes the download view added in onResumeReady, so the next resume adds it again
        // without a duplicate.
        if (isEonkyoScreen)
            controlPageContainer.removeAllViews();

        DeviceManager manager = DeviceManager.getInstance();
        // Everything registered in onResumeReady is undone here in turn; a registration added
        // there without a removal here would outlive the pause.
        manager.removeGroupListener(this);


        // MasterVolumeの監視を停止
        if (this.keyHandler != null) {
            this.keyHandler.release();
            this.keyHandler = null;
        }

        // The toast handles are static, so they are cancelled and cleared here and the next screen
        // starts with none stored.
        if (multiroomMessageSession != null) {
            multiroomMessageSession.cancel3();
            multiroomMessageSession = null;
        }
        if (multiroomTransmitSession != null) {
            multiroomTransmitSession.cancel3();
            multiroomTransmitSession = null;
        }

        lastMultiroomDevice = null;

        // groupDevices is cleared before currentDevice, so a late group event sees null and
        // syncGroupDevices returns before reading currentDevice.
        this.groupDevices = null;
        if (roomEntries != null) {
            for (RoomEntry e : roomEntries)
                e.device.removeListener(roomListener);
            roomEntries = null;
        }


        // Both references are nulled after their listeners are removed; onResumeReady fetches them
        // again.
        if (currentDevice != null) {
            currentDevice.removeListener(this);
            currentDevice = null;
        }
        if (masterDevice != null) {
            masterDevice.removeListener(deviceListener);
            masterDevice = null;
        }

        // ポップアップの後始末
        setPopupVisible(false);

        super.onPause();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Frame heights are read on focus change rather than in onInitialize, where the views are
        // not yet measured and report 0.
        if (currentControl instanceof SegmentTabPanel) {
            int height1 = remoteFrame1.getHeight();
            int height2 = remoteFrame2.getHeight();
            ((SegmentTabPanel) currentControl).setPendingValues(height1, height2);
        } else if (currentControl instanceof EqualizerController) {
            ((EqualizerController) currentControl).alignLines();
        } else if (currentControl instanceof McaccSettingsController) {
            ((McaccSettingsController) currentControl).rememberPageWidth();
        }
    }

    /**
     * Listener for the master zone; attached in onResumeReady and removed in onPause.
     */
    Zone.Listener deviceListener = new MultiroomEventListener(this);


    /** グループメンバーのマルチルームメッセージ通知用リスナー */
    private final Zone.Listener roomListener = new MultiroomMessageListener(this);


    /**
     * Runs on every resume: sends the analytics label, resolves the current and master devices,
     * then either leaves the screen or registers the listeners and handlers that onPause removes.
     */
    @Override
    public void onResumeReady() {
        //======================================================================
        //Analitics
        AnalyticsTracker.getInstance().trackScreen(this, controlType.getLabel());
        // ====================================================================

        attachContainer((FrameLayout) findViewById(R.id.root_frame));

        DeviceManager manager = DeviceManager.getInstance();
        // Fetched again because onPause set it to null.
        currentDevice = manager.getMainDevice();
        masterDevice = currentDevice;
        // masterDevice stays the current device unless that device is a slave, in which case its
        // master is used.
        if(masterDevice.getRemoteControl().isSlave())
            masterDevice = currentDevice.getRemoteControl().getMasterDevice();

        // Continues when isMainRoom is true, or when the device is not a slave and its host is
        // enabled; otherwise the screen returns to the top.
        if (isMainRoom || (!currentDevice.getRemoteControl().isSlave()
                    && currentDevice.getHost().getEnableState() == RemoteConnection.EnableState.ENABLE)) {
            // Without Wi-Fi the screen returns to the top; with both current and master powered on
            // it registers everything; otherwise it closes.
            if (!manager.isWifiConnected()) {
                Navigator.returnToTop(this, true);
            } else if (currentDevice.isPowerOn() && (masterDevice == null || masterDevice.isPowerOn())) {
                manager.addGroupListener(this);
                currentDevice.addListener(this);
                // The initial group list comes from the master, while syncGroupDevices later reads
                // the slaves of currentDevice.
                groupDevices = masterDevice.getRemoteControl().getEnabledSlaves();
                roomEntries = new ArrayList<RoomEntry>();
                // Every initial member gets roomListener stamped with the current time.
                trackRoomEntries(groupDevices);
                updateHeader();
                if (masterDevice != null) {
                    masterDevice.addListener(deviceListener);
                    this.keyHandler = new HwVolumeController(masterDevice);
                }

                if(isEonkyoScreen && currentControl != null){
                    // e-onkyo画面はここでviewを追加
                    controlPageContainer.addView(currentControl.createView());
                }
            } else {
                finish();
            }
        } else {
            Navigator.returnToTop(this, false);
        }
    }
}
