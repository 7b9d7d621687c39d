/*
 * Builds a row of preset buttons for either personal presets or "my input" slots and keeps them in
 * sync with the audio settings. createView reads the mode and slot count from the host's device
 * info, inflates one PersonalPresetButton per slot, and sets each button's selection and room
 * color. While attached, the panel listens to the settings: PERSONAL_PRESET changes refresh every
 * button's selection, and ROOM_COLOR changes recolor them. The per-button click listeners reach
 * back through outer for the activity and title.
 */
package com.obmelio.jp.newremote.view.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.InputPresetSetting;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.AudioSettings.PresetMemory;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.settings.SettingsStore.Tip;
import com.obmelio.jp.newremote.view.HintOverlayManager.HintEntry;
import com.obmelio.jp.newremote.view.HintOverlayManager.HintGroup;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PersonalPresetView extends InflatedPanel implements Zone.Listener {
    /**
     * Set in createView and passed by the long-click listener as the save dialog's title.
     */
    String titleText;
    /**
     * Listeners read it with get(), which returns null once the activity has been collected.
     */
    WeakReference<MainActivity> activityRef;
    private TextView titleLabel;
    private ArrayList<PersonalPresetButton> presetButtons;
    /**
     * Created by startBlink; null until then, and cancelled by stopBlink or on detach.
     */
    private HintGroup blinkHandle;
    private AudioSettings presetSet;

    /**
     * Only stores the settings; registering as their listener waits until onAttached.
     */
    PersonalPresetView(MainActivity context, AudioSettings settings) {
        super(context);

        activityRef=new WeakReference<>(context);
        presetSet=settings;
    }

    @Override
    protected void onAttached(View view) {
        // Paired with removeListener in onDetached, so updates reach the buttons only while the
        // view is attached.
        presetSet.addListener(this);
    }

    @Override
    public void onReady(Zone device) { }

    @Override
    public void onChanged(Zone device, RemoteController.Change change) {
        switch (change) {
            case PERSONAL_PRESET:
                // presetButtons is filled in createView, so changes are expected only after the
                // view exists.
                for (PersonalPresetButton btn : presetButtons) {
                    btn.updateSelection();
                }
                break;

            case ROOM_COLOR:
                for (PersonalPresetButton btn : presetButtons) {
                    btn.applyColor(presetSet.getRoomColor());
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDetached(View view) {
        // Null checks let detach run in any state; cancelling the handle stops a blink that
        // startBlink scheduled.
        if (null!=presetSet) {
            presetSet.removeListener(this);
        }

        if (null!=blinkHandle) {
            blinkHandle.cancel();
        }
    }

    @Override
    public View createView() {
        View v=inflateLayout(R.layout.layout_personal_preset);
        int titleId;

        titleLabel=(TextView)v.findViewById(R.id.title_label);

        LinearLayout buttonLayout = (LinearLayout)v.findViewById(R.id.preset_button_parent);
        presetButtons=new ArrayList<>();
        PresetMemory memory;
        // Mode and slot count come from the device info, while the stored or empty state of each
        // slot comes from the settings' PresetMemory.
        InputPresetSetting settings=presetSet.getHost().getDeviceInfo().getPresetInfo();

        memory=presetSet.getPresetMemory();
        // MY_INPUT titles the panel myInput; every other mode falls back to personalPreset.
        switch (settings.getMode()) {
            case MY_INPUT:
                titleId=R.string.myInput;
                break;

            default:
                titleId=R.string.personalPreset;
                break;
        }

        titleText= ResourceUtils.getStringById(titleId);
        titleLabel.setText(titleText);

        // Zero width with weight 1 gives each button an equal share of the row; with 4 slots, each
        // takes a quarter. One params object is shared by all buttons.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight=1.f;

        for (int index=0; index<settings.getCount(); ++index) {
            PersonalPresetButton itemButton = new PersonalPresetButton(getContext(), memory, index);

            // The button's view must exist before updateSelection and applyColor, which set state
            // on its inner views.
            buttonLayout.addView(itemButton.createView(), layoutParams);
            itemButton.updateSelection();
            itemButton.applyColor(presetSet.getRoomColor());
            presetButtons.add(itemButton);
        }

        return v;
    }

    void stopBlink() {
        if (null!=blinkHandle) {
            blinkHandle.cancel();
        }
    }

    /**
     * Does nothing until createView has set titleLabel; otherwise schedules the personal-preset
     * tip over the title.
     */
    void startBlink() {
        if (null!=titleLabel) {
            blinkHandle = new HintGroup(new HintEntry(Tip.tipPersonalPreset, titleLabel));
            blinkHandle.scheduleShow();
        }
    }

    /**
     * One preset slot. It inflates its own layout, shows the slot number, and wires click and
     * long-click listeners that recall or save preset `index` in the shared memory.
     */
    class PersonalPresetButton extends InflatedPanel {
        // Enclosing view, reachable from the button's listeners.
        final PersonalPresetView outer=PersonalPresetView.this;
        final int index;
        private View button;
        private TextView numberLabel;

        /**
         * Shared PresetMemory; the constructor parameter named presetSet is this memory, not the
         * panel's AudioSettings.
         */
        PresetMemory presetSelection;

        PersonalPresetButton(Context context, PresetMemory presetSet, int index) {
            super(context);

            this.presetSelection =presetSet;
            this.index=index;
        }

        /**
         * Room color codes 1 to 5 map to their own text colors; any other value, including 0 or a
         * negative one, uses c00.
         */
        private ColorStateList colorForIndex(int color) {
            int textId;

            switch (color) {
                case 1:
                    textId=R.color.personal_preset_text_c01;
                    break;
                case 2:
                    textId=R.color.personal_preset_text_c02;
                    break;
                case 3:
                    textId=R.color.personal_preset_text_c03;
                    break;
                case 4:
                    textId=R.color.personal_preset_text_c04;
                    break;
                case 5:
                    textId=R.color.personal_preset_text_c05;
                    break;
                default:
                    textId=R.color.personal_preset_text_c00;
                    break;
            }

            return ResourceUtils.getColorStateList2(textId);
        }

        /**
         * The background drawable is picked from the color and the base name personal_preset_btn,
         * and the number text takes colorForIndex. createView must have run first.
         */
        void applyColor(final int color) {
            button.setBackgroundDrawable(ResourceUtils.getColoredDrawable(color, "personal_preset_btn"));
            numberLabel.setTextColor(colorForIndex(color));
        }

        @Override
        public View createView() {
            View view= inflateLayout(R.layout.layout_personal_preset_button);
            button=view.findViewById(R.id.preset_btn);
            numberLabel=(TextView)view.findViewById(R.id.preset_num_label);
            // Shows the 1-based slot number in hexadecimal: index 9 shows "a" and index 15 shows
            // "10".
            numberLabel.setText(String.format("%x",(index+1)));
            button.setOnClickListener(new PresetButtonClickListener(this));
            button.setOnLongClickListener(new PresetButtonLongClickListener(this));
            return view;
        }

        /**
         * The button and its label are both selected exactly when a preset is stored in slot
         * `index`.
         */
        void updateSelection() {
            button.setSelected(presetSelection.isPresetSet(index));
            numberLabel.setSelected(presetSelection.isPresetSet(index));
        }
    }
}
