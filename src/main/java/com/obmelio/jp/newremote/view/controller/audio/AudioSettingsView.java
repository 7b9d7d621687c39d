/*
 * Builds the audio settings panel for one zone and keeps its cells in step with the zone's state.
 * createView creates only the cells the zone's feature flags allow, adds them to a vertical
 * container (some nest inside the tone-direct cell), and keeps each in a field. onChanged then
 * refreshes only the cells tied to the reported change kind. onAttached registers this panel with
 * the zone and its selector info, and onDetached removes it, so refreshes arrive only while the
 * panel is attached. Fields stay null for cells the device does not support, which is why every
 * refresh is null-checked.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.SpeakerSetting;
import com.obmelio.jp.newremote.app.deviceinfo.ToneSetting;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.control.CellModel;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.control.NetUsbList;
import com.obmelio.jp.newremote.view.controller.ControllerActivity;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;

public class AudioSettingsView extends InflatedPanel implements Zone.Listener, MediaQueue.NetUsbListener {
    /**
     * A weak reference does not keep the activity reachable by itself, so each use calls get() at
     * that moment.
     */
    WeakReference<ControllerActivity> activityRef;

    private LinearLayout containerLayout;

    private ListeningModeController masterVolumeCell;
    private AudioItemView balanceCell;
    /**
     * Index i matches position i in ToneSetting.ToneChannel.all() and bit i of the tone mask in
     * createView. Entries stay null for channels that were not built.
     */
    private AudioItemView[] channelLevelCells = new AudioItemView[7];
    /**
     * Index i matches position i in SpeakerSetting.SpeakerChannel.all(). These stay all null when
     * the speaker level shortcut is shown instead of sliders.
     */
    private AudioItemView[] speakerLevelCells = new AudioItemView[3];
    AudioItemView stereoAssignCell;
    AudioItemView phaseControlCell;
    AudioItemView phaseDetailCell;
    AudioItemView pmbCell;
    AudioItemView musicOptimizerCell;
    AudioItemView toneDirectCell;
    AudioItemView hibitConvertCell;
    AudioItemView upsamplingCell;
    AudioItemView autoSoundRetrieverCell;
    AudioItemView lockRangeCell;
    AudioItemView pBassCell;
    AudioItemView sBassCell;
    AudioItemView dynamicRangeCell;
    AudioItemView diracSlotCell;

    /**
     * The view produced by phaseControlCell, kept so updatePhaseControl can find its position in
     * containerLayout and replace it.
     */
    private View phaseControlView;

    Zone deviceState;

    public AudioSettingsView(ControllerActivity activity, Zone deviceState) {
        super(activity);

        this.deviceState = deviceState;
        activityRef = new WeakReference<ControllerActivity>(activity);
    }

    /**
     * The && short-circuits, so the cast to AudioSettings is only reached when the zone is MAIN.
     */
    private boolean isMainWithEq() {
        return deviceState.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN &&
                ((AudioSettings) deviceState).getAceSettings() != null;
    }

    /**
     * True only for the main zone when both speaker info and TCL settings exist. In that case
     * createView shows a shortcut row instead of level sliders.
     */
    private boolean hasSpeakerLevelControl() {
        return deviceState.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN &&
                ((AudioSettings) deviceState).getSpeakerInfo() != null &&
                ((AudioSettings) deviceState).getTclSettings() != null;
    }

    /**
     * Runs on device info changes, on GROUP and SELECTOR changes, and at the end of createView.
     */
    private void refreshLinkedCells() {
        if (phaseControlCell != null)
            phaseControlCell.refresh();
        if (musicOptimizerCell != null)
            musicOptimizerCell.refresh();
    }

    /**
     * Swaps the phase control cell class to match isOptionE(). A PhaseControlPanel becomes a
     * PhaseControlView when the option is on, and a PhaseControlView becomes a PhaseControlPanel
     * when it is off. If the class already matches, valid stays false and the layout is untouched.
     * Does nothing unless the zone is pro, the same condition under which createView builds the
     * cell.
     */
    private void updatePhaseControl() {
        if (deviceState.getFeatures().isPro()) {
            boolean shouldOptionE = deviceState.isOptionE();

            // At this point valid means only that a panel must become a view. The else branch sets
            // it for the reverse swap.
            boolean valid = (phaseControlCell instanceof PhaseControlPanel) && shouldOptionE;
            if (valid) {
                phaseControlCell = new PhaseControlView(getContext(), deviceState);
            } else if ((phaseControlCell instanceof PhaseControlView) && !shouldOptionE) {
                phaseControlCell = new PhaseControlPanel(getContext(), deviceState);
                valid = true;
            }
            if (valid) {
                // The index is read before removal so the replacement lands in the same slot. For
                // example, if the old view was child 5, the new one is inserted at 5 and the cell
                // order is kept.
                int i = containerLayout.indexOfChild(phaseControlView);
                containerLayout.removeView(phaseControlView);
                // The new cell has no listener yet. It is set before createView, in the same order
                // createView uses when it first builds this cell.
                phaseControlCell.setHintListener(new PhaseControlListener2(this));
                phaseControlView = phaseControlCell.createView();
                containerLayout.addView(phaseControlView, i);
            }
        }
    }

    /**
     * Each addListener here must be matched by the removeListener in onDetached, or the zone would
     * keep calling a detached panel.
     */
    @Override
    protected void onAttached(View view) {
        if (masterVolumeCell != null)
            masterVolumeCell.updateLabel();

        deviceState.addListener(this);
        deviceState.getSelectorInfo().addListener(this);
    }

    /**
     * Device info changes only affect the cells that refreshLinkedCells covers.
     */
    @Override
    public void onDeviceInfoChanged(DeviceInfo2 old, DeviceInfo2 cur) {
        refreshLinkedCells();
    }

    /**
     * Maps each change kind to the cells that show it. Kinds not listed are ignored. TONE_DIRECT
     * also refreshes hi-bit, auto sound retriever and upsampling, the three cells that createView
     * may nest inside the tone-direct cell.
     */
    @Override
    public void onChanged(Zone zone, RemoteController.Change change) {
        switch (change) {
            case TONE:
                for (int i = 0; i < 7; ++i)
                    if (channelLevelCells[i] != null)
                        channelLevelCells[i].refresh();
                break;
            case SP_LEVEL:
                for (int i = 0; i < 3; ++i)
                    if (speakerLevelCells[i] != null)
                        speakerLevelCells[i].refresh();
                break;
            case BALANCE:
                if (balanceCell != null)
                    balanceCell.refresh();
                break;
            case P_BASS:
                if (pBassCell != null)
                    pBassCell.refresh();
                break;
            case S_BASS:
                if (sBassCell != null)
                    sBassCell.refresh();
                break;
            case PHASE_CONTROL:
                // Runs before the refresh so that, if the cell was swapped, the refresh reaches
                // the new cell.
                updatePhaseControl();
                if (phaseControlCell != null)
                    phaseControlCell.refresh();
                if (phaseDetailCell != null)
                    phaseDetailCell.refresh();
                break;
            case PMB:
                if (pmbCell != null)
                    pmbCell.refresh();
                break;
            case MUSIC_OPTIMIZER:
                if (musicOptimizerCell != null)
                    musicOptimizerCell.refresh();
                break;
            case TONE_DIRECT:
                if (toneDirectCell != null)
                    toneDirectCell.refresh();
                if (hibitConvertCell != null)
                    hibitConvertCell.refresh();
                if (autoSoundRetrieverCell != null)
                    autoSoundRetrieverCell.refresh();
                if (upsamplingCell != null)
                    upsamplingCell.refresh();
                break;
            case UPSAMPLING_MODE:
                if (upsamplingCell != null)
                    upsamplingCell.refresh();
                break;
            case AUTO_SOUND_RETRIEVER:
                if (autoSoundRetrieverCell != null)
                    autoSoundRetrieverCell.refresh();
                break;
            case LOCK_RANGE_ADJUST:
                if (lockRangeCell != null)
                    lockRangeCell.refresh();
                break;
            case HIBIT_CONVERT:
                if (hibitConvertCell != null)
                    hibitConvertCell.refresh();
                break;
            case DIRAC_SLOT_SELECTION:
                if (diracSlotCell != null)
                    diracSlotCell.refresh();
                break;
            case STEREO_ASSIGN_MODE:
                if (stereoAssignCell != null)
                    stereoAssignCell.refresh();
                break;
            case GROUP:
            case SELECTOR:
                refreshLinkedCells();
                break;
        }
    }

    /**
     * These callbacks and the media-queue ones below are empty. The panel reacts only through
     * onChanged and onDeviceInfoChanged.
     */
    @Override
    public void onReady(Zone zone) {
    }

    @Override
    public void onListChanged(NetUsbList nr) {
    }

    @Override
    public void onScreenChanged(MediaQueue.NetUsbScreen ss, MediaQueue.NetUsbChangeType nc) {
    }

    @Override
    public void onStorageChanged(MediaQueue.NetUsbStorageType st) {
    }

    @Override
    public void onCellChanged(CellModel cm) {
    }

    @Override
    public void onMessage(String code, String msg) {
    }

    @Override
    protected void onDetached(View view) {
        if (masterVolumeCell != null)
            masterVolumeCell.stopTimer();

        deviceState.removeListener(this);
        deviceState.getSelectorInfo().removeListener(this);
    }

    /**
     * Each block adds its cell only when the feature flags allow it, so the on-screen order
     * follows the block order. Cells are kept in fields for onChanged.
     */
    @Override
    public View createView() {
        View outframe = inflateLayout(R.layout.layout_audio_setting);
        LinearLayout container = (LinearLayout) outframe.findViewById(R.id.audio_setting_parent);
        Zone.Features features = deviceState.getFeatures();
        // Stored before any cell is added, so updatePhaseControl can later locate and replace the
        // phase control view.
        containerLayout = container;

        if (features.isAudio()) {
            masterVolumeCell = new ListeningModeController(getContext(), deviceState);
            container.addView(masterVolumeCell.createView());
            masterVolumeCell.setHintListener(new ListeningModeInfoListener(this));
        }


        /*
         * BALANCE.
         */
        if (features.isPreset()) {
            balanceCell = new BalanceItem(getContext(), deviceState);
            container.addView(balanceCell.createView());
            balanceCell.setHintListener(new BalanceListener(this));
        }

        /*
         * TONE, one cell per available channel.
         */
        ToneSetting.ToneChannel[] channels = ToneSetting.ToneChannel.all();
        // getVolumeMax() is read as a bitmask: bit i enables channel i. For example, 5 (binary
        // 101) allows the channels at index 0 and 2, and each still needs a non-null getInput.
        int availableSpeaker = features.getVolumeMax();
        for (int i = 0; i < channels.length; ++i) {
            ToneSetting speaker = deviceState.getInput(channels[i]);
            if (speaker == null)
                continue;

            // The null check means that if createView runs again on this panel, a channel that
            // already has a cell gets no second one.
            if ((availableSpeaker & (1 << i)) != 0 && channelLevelCells[i] == null) {
                AudioItemView child;
                // The subwoofer gets a BassToneController with no hint listener. The front channel
                // on a source-capable zone gets a ToneControlPanel, and every other channel gets a
                // ToneController.
                if (channels[i] == ToneSetting.ToneChannel.SUBWOOFER) {
                    child = new BassToneController(getContext(), deviceState, speaker);
                } else {
                    if (speaker.getChannel() == ToneSetting.ToneChannel.FRONT && features.isSource())
                        child = new ToneControlPanel(getContext(), deviceState, speaker);
                    else
                        child = new ToneController(getContext(), deviceState, speaker);
                    child.setHintListener(new ToneListener(this, child));
                }
                container.addView(child.createView());
                channelLevelCells[i] = child;
            }
        }

        /*
         * SPEAKER LEVEL: link to a separate screen
         */
        if (hasSpeakerLevelControl()) {
            // With speaker info and TCL settings on the main zone, a shortcut row opens a separate
            // screen. speakerLevelCells then stay null, so SP_LEVEL changes refresh nothing here.
            ShortcutCell cell = new ShortcutCell(getContext(), ControllerActivity.ControlType.TEMP_SPEAKER_LEVEL);
            container.addView(cell.createView());
        }

        /*
         * SPEAKER LEVEL: sliders
         */
        else {
            SpeakerSetting.SpeakerChannel[] levelChannels = SpeakerSetting.SpeakerChannel.all();
            LinearLayout list = null;
            // The variable is reused: getBalanceRange() becomes the bitmask for speaker channels,
            // tested bit by bit as in the tone loop.
            availableSpeaker = features.getBalanceRange();
            for (int i = 0; i < levelChannels.length; ++i) {
                SpeakerSetting sp = deviceState.getSpeaker(levelChannels[i]);
                if (sp == null)
                    continue;

                if ((availableSpeaker & (1 << i)) != 0 && speakerLevelCells[i] == null) {
                    // The titled frame is inflated on the first enabled channel only. No empty
                    // SPEAKER LEVEL frame appears when no channel qualifies, and the sliders go
                    // into its content frame rather than the container.
                    if (list == null) {
                        View child = inflateLayout(R.layout.layout_audio_sp_level_frame);
                        ((TextView) child.findViewById(R.id.title_label)).setText("SPEAKER LEVEL");
                        list = (LinearLayout) child.findViewById(R.id.content_frame);
                        container.addView(child);
                    }

                    SpeakerLevelCell item = new SpeakerLevelCell(
                            getContext(), deviceState, sp);
                    item.setHintListener(new SpeakerLevelCallback(this));
                    list.addView(item.createView());
                    speakerLevelCells[i] = item;
                }
            }
        }

        /*
         * Stereo assign mode
         */
        if (deviceState.getFeatures().isQuality() && deviceState.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN) {
            // Unlike the other cells, this one receives the activity from activityRef rather than
            // getContext().
            stereoAssignCell = new StereoAssignModeItem(activityRef.get(), (AudioSettings) deviceState);
            stereoAssignCell.setHintListener(new StereoAssignModeListener(this));
            container.addView(stereoAssignCell.createView());
        }

        /*
         * All Channel EQ
         */
        if (isMainWithEq()) {
            ShortcutCell cell = new ShortcutCell(getContext(), ControllerActivity.ControlType.ALL_CHANNEL_EQ);
            container.addView(cell.createView());
        }

        /*
         * PHASE CONTROL
         */
        if (features.isPro()) {
            // Both branches use the same listener type. Only the cell class depends on
            // isOptionE(), matching the swap rule in updatePhaseControl.
            AudioItemView.ItemCallback callback;
            if (deviceState.isOptionE()) {
                phaseControlCell = new PhaseControlView(getContext(), deviceState);
                callback = new PhaseControlListener2(this);
            } else {
                phaseControlCell = new PhaseControlPanel(getContext(), deviceState);
                callback = new PhaseControlListener2(this);
            }
            phaseControlCell.setHintListener(callback);
            phaseControlView = phaseControlCell.createView();
            container.addView(phaseControlView);
        }
        // This check is independent of isPro(), so the detail cell can appear with or without the
        // phase control cell.
        if (features.isProFlag()) {
            phaseDetailCell = new PhaseControlPlusPanel(getContext(), deviceState);
            phaseDetailCell.setHintListener(new PhaseControlPlusListener(this));
            container.addView(phaseDetailCell.createView());
        }

        /*
         * P.M.BASS
         */
        if (features.isProOnly()) {
            pmbCell = new PhaseMatchingBassView(getContext(), deviceState);
            pmbCell.setHintListener(new PhaseMatchingBassListener(this));
            container.addView(pmbCell.createView());
        }

        /*
         * MUSIC OPTIMIZER
         */
        if (features.isDisplay()) {
            musicOptimizerCell = new SoundRetrieverController(getContext(), deviceState);
            musicOptimizerCell.setHintListener(new MusicOptimizerListener(this));
            container.addView(musicOptimizerCell.createView());
        }

        // Defaults to the container. When the tone-direct cell exists, hi-bit, upsampling and auto
        // sound retriever are added inside its nest frame instead. Lock range and the cells after
        // it always go to the container.
        LinearLayout qualityList = container;

        /*
         * TONE DIRECT: the following cells nest inside it when present
         */
        if (features.isToneDirect()) {
            toneDirectCell = new ToneDirectView(getContext(), deviceState);
            toneDirectCell.setHintListener(new ToneDirectListener(this));
            container.addView(toneDirectCell.createView());
            // getNestFrame is only set inside SwitchCell.createView, so createView must run first,
            // as it does on the line above.
            qualityList = ((SwitchCell) toneDirectCell).getNestFrame();
        }

        /*
         * HI-BIT
         */
        if (features.getHiBitSupport() != DeviceBrands.HiBitSupport.NONE) {
            hibitConvertCell = new HibitConvertView(getContext(), deviceState);
            hibitConvertCell.setHintListener(new HibitConvertListener(this));
            qualityList.addView(hibitConvertCell.createView());
        }

        /*
         * UPSAMPLING
         */
        if (features.getUpsamplingCaps() == DeviceBrands.UpsamplingCaps.CAPS_1X2X4X) {
            // Each of the two capability values selects its own cell class and hint listener. Any
            // other value leaves upsamplingCell null.
            upsamplingCell = new UpSamplingView(getContext(), deviceState);
            upsamplingCell.setHintListener(new UpSamplingHelpListener(this));
            qualityList.addView(upsamplingCell.createView());
        } else if (features.getUpsamplingCaps() == DeviceBrands.UpsamplingCaps.CAPS_1X8X) {
            upsamplingCell = new UpSamplingPanel(getContext(), deviceState);
            upsamplingCell.setHintListener(new UpSamplingInfoListener(this));
            qualityList.addView(upsamplingCell.createView());
        }

        /*
         * AUTO SOUND RETRIEVER
         */
        if (features.isAutoSoundRetriever()) {
            autoSoundRetrieverCell = new SoundRetrieverItem(getContext(), deviceState);
            autoSoundRetrieverCell.setHintListener(new AutoSoundRetrieverListener(this));
            qualityList.addView(autoSoundRetrieverCell.createView());
        }

        /*
         * LOCK RANGE ADJUST
         */
        if (features.isLockRange()) {
            lockRangeCell = new LockRangeController(getContext(), deviceState);
            lockRangeCell.setHintListener(new LockRangeInfoListener(this));
            container.addView(lockRangeCell.createView());
        }

        /*
         * P-BASS
         */
        if (features.isPBass()) {
            pBassCell = new PBassController(getContext(), deviceState);
            pBassCell.setHintListener(new PBassInfoListener(this));
            container.addView(pBassCell.createView());
        }

        /*
         * S-BASS
         */
        if (features.isSBass()) {
            sBassCell = new SuperBassView(getContext(), deviceState);
            sBassCell.setHintListener(new SBassInfoListener(this));
            container.addView(sBassCell.createView());
        }

        if (features.getAvDirectMode() != DeviceBrands.AvDirectMode.NONE) {
            dynamicRangeCell = new ModeItem(getContext(), deviceState);
            dynamicRangeCell.setHintListener(new AvDirectInfoListener(this));
            container.addView(dynamicRangeCell.createView());
        }

        /*
         * DIRAC SLOT
         */
        if (features.isDiracSlot()) {
            diracSlotCell = new DiracSlotView(getContext(), deviceState);
            diracSlotCell.setHintListener(new DiracFilterListener(this));
            container.addView(diracSlotCell.createView());
        }

        // The label shows only when no row was added directly to the container. Nested cells sit
        // inside the tone-direct row, and the speaker frame counts as one child.
        View emptyLabel = outframe.findViewById(R.id.no_tone_control);
        if (container.getChildCount() > 0)
            emptyLabel.setVisibility(View.GONE);
        else
            emptyLabel.setVisibility(View.VISIBLE);

        deviceState.clearOptions();
        // Runs after all cells exist, so phase control and music optimizer show current state when
        // the panel first appears.
        refreshLinkedCells();
        return outframe;
    }

    /**
     * A row that shows a title for its control type. launchActivity opens another
     * ControllerActivity screen for that type. Here no hint listener is set before createView, so
     * the hint icon keeps its layout default.
     */
    class ShortcutCell extends AudioItemView {
        private final ControllerActivity.ControlType controlType;

        ShortcutCell(Context context, ControllerActivity.ControlType controlType) {
            super(context);
            this.controlType = controlType;
        }

        /**
         * Passes controlType.getCode() under the "ControlType" extra. Android applies
         * overridePendingTransition to the transition just started, so it must follow
         * startActivity directly.
         */
        final void launchActivity() {
            Intent intent = new Intent(activityRef.get(), ControllerActivity.class);
            intent.putExtra("ControlType", controlType.getCode());

            activityRef.get().startActivity(intent);
            activityRef.get().overridePendingTransition(R.anim.slide_in_left_half, R.anim.slide_out_fade);
        }

        @Override
        public View createView() {
            View view = inflateLayout(R.layout.layout_audio_text_cell);

            ((TextView) view.findViewById(R.id.title_label)).setText(getTitle());
            ImageView hint = (ImageView) view.findViewById(R.id.hint_icon);
            if (callback != null) {
                hint.setVisibility(View.VISIBLE);
                hint.setOnClickListener(new ToneHintClickListener(this));
            }
            view.findViewById(R.id.cell_accessory).setOnClickListener(new ItemRefreshClick(this));
            view.setOnClickListener(new ItemRefreshClick(this));
            return view;
        }

        @Override
        public String getTitle() {
            // Only ALL_CHANNEL_EQ and TEMP_SPEAKER_LEVEL have titles. Any other type gives an
            // empty string.
            switch (controlType) {
                case ALL_CHANNEL_EQ:
                    return "ALL CHANNEL EQ";
                case TEMP_SPEAKER_LEVEL:
                    return "SPEAKER LEVEL";
            }
            return "";
        }
    }
}
