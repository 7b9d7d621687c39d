/*
 * Builds one speaker level row for a single speaker position, with mute, minus and plus buttons
 * and a slider. Each control changes the channel level settings of the AudioSettings model. The
 * listener classes read model and channel straight from this cell and call notifyParent after
 * their changes, which passes a null value to the item callback. createView sets the slider range
 * from the channel's LevelRange and then loads the current level and mute state.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.AudioSettings;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.channellevel.ChannelLevel.LevelRange;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout.SpeakerPosition;
import com.obmelio.jp.newremote.view.widget.StepSlideBar;
import com.obmelio.pioneer.pioneerremote.R;

public class SpeakerLevelCell2  extends AudioItemView{
    AudioSettings model;
    SpeakerPosition channel ;

    SpeakerLevelCell2(Context context, AudioSettings x,SpeakerPosition pos) {
        super(context);
        this.model = x;
        this.channel = pos;
    }

    /*******************************************
     * UI Manipulation
     */

    @Override
    public View createView() {
        View base = inflateLayout(R.layout.layout_audio_temp_sp_level_cell);
        TextView titleLabel = (TextView) base.findViewById(R.id.type_label);
        titleLabel.setText(getTitle());
        valueLabel = (TextView) base.findViewById(R.id.value_label);
        muteButton = (ImageView)base.findViewById(R.id.mute_button);
        muteButton.setOnClickListener(new MuteClickListener(this));
        ImageView minusButton = (ImageView)base.findViewById(R.id.minus_button);
        minusButton.setOnClickListener(new VolumeDownClickListener(this));
        ImageView plusButton = (ImageView)base.findViewById(R.id.plus_button);
        plusButton.setOnClickListener(new VolumeUpClickListener(this));

        seekBar = (StepSlideBar) base.findViewById(R.id.seekbar);
        LevelRange limit =  model.getTclSettings().getRange(channel);
        // A step of 1 gives one slider position per level unit; for example, a range of -12 to 12
        // gives 25 positions.
        seekBar.setRange(limit.getMinLevel(), limit.getMaxLevel(),
                1.f);
        seekBar.setDelegate(new VolumeSliderDelegate(this));
        seekBar.setValueIndicator(new ValueLabelProvider(this));


        // In a slave setup the bar colour comes from the master zone's room colour.
        Zone t = model.getRemoteControl().isSlave() ? model.getRemoteControl().getMasterDevice() : model;
        int color = t.getRoomColor();
        seekBar.setValueDrawable(ResourceUtils.getColoredDrawable(color, "pb_volume_bar"));
        seekBar.setValueIndicatorColor(color);
        seekBar.setHoldTime(0);
        seekBar.setUnit(true);

        // Both calls read views assigned above, so they must stay after those assignments.
        refresh();
        refreshMuteState();

        return base;
    }

    @Override
    public String getTitle() {
        SpeakerLayout sl = model.getSpeakerInfo();
        // Returns an empty title while no speaker layout is known.
        return   (sl != null) ? sl.positionLabel(channel) : "";
    }

    private TextView valueLabel;
    private StepSlideBar seekBar;
    private ImageView muteButton;

    @Override
    public void refreshMuteState() {
        if ( model.getTclSettings().isMuted(channel) )
        {
            muteButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_mute_on));
            // The content description gives accessibility services the mute state along with the
            // icon.
            muteButton.setContentDescription("Mute On");
        }
        else
        {
            muteButton.setImageDrawable(ResourceUtils.getDrawableCompat(R.drawable.pb_mute_off));
            muteButton.setContentDescription("Mute Off");
        }
    }

    @Override
    public void refresh() {
        int level =model.getTclSettings().getLevel(channel);
        // The label text is the model's formatted level with dB appended, not the raw integer
        // level.
        String label = model.getTclSettings().formatLevel(channel)+"dB";
        // Before createView the views are null, so refresh then only reads the model and updates
        // nothing.
        if ( seekBar != null && valueLabel != null ) {
            seekBar.setValue(level);
            valueLabel.setText(label);
        }
    }

    @Override
    public void notifyParent()
    {
        // Requires callback to be set, since it is called without a check; null is passed as the
        // selected value.
        callback.onSelect(null);
    }
}
