package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.RemoteLink;
import com.obmelio.jp.newremote.model.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class SoundRetrieverController extends SwitchCell {
    SoundRetrieverController(Context activity, Zone zone) {
        super(activity, zone);
    }
    @Override
    void setOn(boolean isOn) {
        deviceState.setSoundRetriever(isOn);
    }
    @Override
    public String getTitle() {
       return ResourceUtils.getStringById(
                deviceState.getHost().getDeviceInfo().isSoundRetriever()
                        ? Brand.current() == Brand.pioneer ? R.string.advancedSoundRetriever : R.string.soundRetriever
                        : R.string.musicOpt); 
    }
    @Override
    public void updateViews() {
 
        super.setActive(
                (deviceState.getRemoteControl() == null
                || deviceState.getRemoteControl().getConnectionStatus() == RemoteLink.ConnectionStatus.NEUTRAL)
                && !deviceState.isGoogleCast() && !deviceState.isPlayFiSource());
        super.updateViews();
    }    
    @Override
    boolean isChecked() {
        return deviceState.isSpecial();
    }
    
}
