/*
 * Yes-button handler for the transmit-code dialog: if the weakly held zone still exists, it calls
 * saveMmt09 on the zone's host; otherwise the click does nothing.
 */
package com.obmelio.jp.newremote.view.popup;

import android.content.DialogInterface;

import com.obmelio.jp.newremote.audio.Zone;

import java.lang.ref.WeakReference;

class ZonePowerOffListener implements DialogInterface.OnClickListener
{
    final WeakReference zoneRef;

    ZonePowerOffListener(WeakReference zoneRef) {
        this.zoneRef = zoneRef;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if ( zoneRef.get() != null ) {
            ((Zone) zoneRef.get()).getHost().saveMmt09();
        }
    }
}
