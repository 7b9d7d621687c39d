/*
 * On/off cell for the zone's music optimizer, titled by device capability and brand, and enabled
 * only when the zone's grouping and source allow it.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class SoundRetrieverController extends SwitchCell {
    SoundRetrieverController(Context activity, Zone zone) {
        super(activity, zone);
    }
    @Override
    void setOn(boolean isOn) {
        deviceState.setMusicOptimizer(isOn);
    }
    @Override
    public String getTitle() {
       // Devices reporting sound retriever get advancedSoundRetriever on the Pioneer brand and
       // soundRetriever otherwise; all other devices get musicOpt.
       return ResourceUtils.getStringById(
                deviceState.getHost().getDeviceInfo().isSoundRetriever()
                        ? Brand.current() == Brand.pioneer ? R.string.advancedSoundRetriever : R.string.soundRetriever
                        : R.string.musicOpt); 
    }
    @Override
    public void refresh() {
 
        // Active only when the zone has no remote control or its role is NEUTRAL, and neither
        // isGoogleCast nor isPlayFiSource is true; the flag is set before the base refresh runs.
        super.setActive(
                (deviceState.getRemoteControl() == null
                || deviceState.getRemoteControl().getRole() == DeviceGroupInfo.ConnectionStatus.NEUTRAL)
                && !deviceState.isGoogleCast() && !deviceState.isPlayFiSource());
        super.refresh();
    }    
    @Override
    boolean isChecked() {
        return deviceState.isMusicOptimizer();
    }
    
}
