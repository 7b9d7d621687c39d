/*
 * Fragment that hosts one mini player panel inside a FlickFrame and swaps the panel to match the
 * active zone's current input. onViewReady prepares the frame, onAppReady binds the active zone
 * and registers for zone and selector-info changes, and selector, UPnP renderer and device-info
 * changes then rebuild the panel through updateMiniPlayer. A flick up and a tap on the panel both
 * call MainActivity.onRefresh, and onDestroyView unregisters and removes the panel.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands.CdPlayerControl;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbChangeType;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbListener;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbScreen;
import com.obmelio.jp.newremote.control.MediaQueue.NetUsbStorageType;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.audio.RemoteController.Change;
import com.obmelio.jp.newremote.view.widget.FlickFrame;
import com.obmelio.pioneer.pioneerremote.R;

public class MiniPlayerFragment extends AnimatedPlayerPage implements Zone.Listener,
        NetUsbListener {
    /**
     * The panel currently shown in flickFrame; null before the first build and after
     * onDestroyView.
     */
    private NowPlayingItemView miniPlayer;
    /**
     * Assigned in onViewReady; setMiniPlayer dereferences it, so panels can only be built after
     * that call.
     */
    FlickFrame flickFrame;

    private void setMiniPlayer( NowPlayingItemView player) {
        // Guards only against the same instance; updateMiniPlayer always passes a newly
        // constructed panel, so each update replaces the view.
        if (this.miniPlayer == player) {
            return;
        }
        if (player != null) {
            // Index 0 puts the new view beneath the frame's other children, and it is added before
            // the old view is removed, so the frame never lacks a panel in between.
            flickFrame.addView(player.createView(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        NowPlayingItemView oldPlayer = this.miniPlayer;
        this.miniPlayer = player;
        if (this.miniPlayer != null) {
            this.miniPlayer.setClickListener(new MainActivityCloseListener(this));
        }
        if (oldPlayer != null) {
            this.flickFrame.removeView(oldPlayer.getView());
        }
    }

    private void updateMiniPlayer() {
        // Without a current selector, the shown panel stays as it is.
        if (this.zone.getCurrentSelector() != null) {
            // Network sources are tested first, so the tuner and CD branches only see non-network
            // inputs.
            if (this.zone.isNetworkSource()) {
                if (this.zone.getSelectorInfo().getServiceType() == ServiceType.THIS_DEVICE) {
                    // For the THIS_DEVICE service, a registered room gets the UPnP playback panel;
                    // an unregistered one gets only a title panel.
                    if (this.zone.getHost().isRoomRegistered()) {
                        setMiniPlayer(new PlaybackPlayerView( getActivity(),
                                R.layout.layout_player_mini_cnt_upnp, this.zone));
                    } else {
                        setMiniPlayer(new TitleOnlyPanel( getActivity(),
                                R.layout.layout_player_mini_cnt_general, this.zone));
                    }
                } else if (this.zone.isControlled()) {
                    // Controlled network sources get a Spotify art panel or a general now-playing
                    // panel; uncontrolled ones fall to the title-only panel.
                    if (this.zone.getSelectorInfo().getServiceType() == ServiceType.SPOTIFY) {
                        setMiniPlayer(new SpotifyArtView( getActivity(),
                                R.layout.layout_player_mini_cnt_netusb, this.zone));
                    } else {
                        setMiniPlayer(new NowPlayingPanel(getActivity(), R.layout
                                .layout_player_mini_cnt_netusb, this.zone));
                    }
                } else {
                    setMiniPlayer(new TitleOnlyPanel( getActivity(),
                            R.layout.layout_player_mini_cnt_general, this.zone));
                }
            } else if (DeviceInfoUtil.isTuner(this.zone.getCurrentSelector().getType
                    ())) {
                // DAB tuners get the station-text panel; every other tuner type uses the frequency
                // panel.
                if (this.zone.getCurrentSelector().getType() == ConnectionType
                        .TUNER_DAB) {
                    setMiniPlayer(new DabTunerMiniPlayer( getActivity(),
                            R.layout.layout_player_mini_cnt_dab_tuner, this
                                    .zone));
                } else {
                    setMiniPlayer(new RadioFreqPanel(getActivity(), R.layout
                            .layout_player_mini_cnt_tuner, this.zone));
                }
            } else if (this.zone.getCurrentSelector().getType() == ConnectionType
                    .TV_CD && this.zone.getFeatures().getCdPlayerControl() != CdPlayerControl.NONE) {
                // Reached only for a TV_CD input whose features report a CD player control other
                // than NONE; every remaining input gets SelectorTitleView.
                setMiniPlayer(new CdPlayerView2( getActivity(), R.layout
                        .layout_player_mini_cnt_cd_player, this.zone));
            } else {
                setMiniPlayer(new SelectorTitleView(getActivity(), R.layout
                        .layout_player_mini_cnt_general, this.zone));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // zone stays null when onAppReady never ran, so unregistering is skipped.
        if (this.zone != null) {
            this.zone.removeListener(this);
            this.zone.getSelectorInfo().removeListener(this);
        }
        if (this.miniPlayer != null) {
            // The panel's click callback is cleared and its view detached before
            // super.onDestroyView runs.
            this.miniPlayer.setClickListener(null);
            this.flickFrame.removeView(this.miniPlayer.getView());
            this.miniPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_mini, container, false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnimId) {
        // Slide only for fragment open (4097) and close (8194) transitions
        if (transit == 4097 || transit == 8194) {
            // Entering slides in with slide_in_buttom and leaving slides out with slide_out_top;
            // all other transitions use the default from super.
            return AnimationUtils.loadAnimation( getActivity(), enter ? R
                    .anim.slide_in_buttom : R.anim.slide_out_top);
        }
        return super.onCreateAnimation(transit, enter, nextAnimId);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo2 cached, DeviceInfo2 received) {
        updateMiniPlayer();
    }

    @Override
    public void onReady(Zone zone) {

    }

    @Override
    public void onChanged(Zone zone, Change change) {
        // Renderer discovery or loss and a selector change can alter which panel applies, so each
        // rebuilds it; other changes are ignored.
        switch (change) {
            case UPNP_RENDERER_DISCOVERED:
            case UPNP_RENDERER_LOST:
            case SELECTOR:
                updateMiniPlayer();
                break;
            default:
                break;
        }
    }

    /**
     * The NetUsbListener callbacks here have no effect in this fragment.
     */
    @Override
    public void onCellChanged(CellModel cell) {

    }

    @Override
    public void onListChanged(NetUsbList netUsbList) {

    }

    @Override
    public void onScreenChanged(NetUsbScreen currentScreen, NetUsbChangeType changeType) {

    }

    @Override
    public void onMessage(String trackMode, String repeatMode) {

    }

    @Override
    public void onStorageChanged(NetUsbStorageType currentStorage) {

    }

    @Override
    public void refreshContent() {

    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        float distance = ResourceUtils.getDimensionValue(R.dimen
                .mini_player_cnt_height);
        flickFrame = (FlickFrame) view.findViewById(R.id.control_frame);
        flickFrame.setDistance(distance);
        // Flicking up calls MainActivity.onRefresh through FlickToMainListener.
        flickFrame.setListener(new FlickToMainListener(this));
    }

    @Override
    protected void onAppReady() {
        // Binds whichever zone DeviceManager reports as active now; this is the only place zone is
        // assigned here.
        zone = DeviceManager.getInstance().getActiveDevice();
        zone.addListener(this);
        zone.getSelectorInfo().addListener(this);
        // Registration comes first, so any change arriving after this first build triggers a
        // rebuild.
        updateMiniPlayer();
    }
}
