/*
 * On/off cell for a zone's P.Bass setting: the switch state is read from and written to the zone's
 * PBass flag.
 */
package com.obmelio.jp.newremote.view.controller.audio;

import android.content.Context;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class PBassController extends SwitchCell {
    PBassController(Context activity, Zone zone) {
        super(activity, zone);
    }
    @Override
    void setOn(boolean isOn) {
        deviceState.setPBass(isOn);
    }
    @Override
    public String getTitle() {
        // The Pioneer brand uses the pBass string; any other brand uses pBass_o.
        return ResourceUtils.getStringById(
                Brand.current() == Brand.pioneer ? 
                        R.string.pBass :
                        R.string.pBass_o);
    }
    
    @Override
    boolean isChecked() {
        return deviceState.isPBass();
    }
}
