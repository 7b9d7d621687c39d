/*
 * Turns held hardware volume keys into stepped volume changes on a zone. A key press runs
 * startStep, which chooses one of three modes: absolute steps through stepVolume repeated by
 * VolumeStepTask, relative up/down commands through CapCommands repeated by RelativeStepTask, or
 * IGNORE. Releasing the key cancels. The mode lives in the static state field, and the lock guards
 * most transitions. An absolute step changes the active zone and, unless the primary zone's
 * selector is the network SPOTIFY service, scales the same step onto the other unmuted
 * volume-controllable zones. reset rebuilds the zone list and listeners, and ZoneEventHandler
 * calls it on power or group changes.
 */
package com.obmelio.jp.newremote;

import android.os.Handler;
import android.view.KeyEvent;

import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.commands.CapCommands;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.TimerScheduler;

import java.util.ArrayList;
import java.util.List;

public class HwVolumeController
{
    /**
     * NONE is idle. NEXT_UPDOWN means the next step may be sent. WAIT_RESPONSE means a step was
     * sent and the zone's level report is awaited. IGNORE holds until the key is released. RI is
     * the relative-command repeat mode.
     */
    enum ControllerState
    {
        NONE,
        NEXT_UPDOWN,
        WAIT_RESPONSE,
        IGNORE,
        RI
    }

    /**
     * Supplied by the caller on each press. isBusy blocks a start. canStep chooses between
     * stepUp/stepDown and commitVolume sending the levels directly.
     */
    public interface VolumeStepper
    {
        boolean isBusy();
        boolean canStep();
        void stepUp();
        void stepDown();
    }

    final     Object           lock = new Object();
    private   boolean          volumeUp;
    /**
     * Active zone level taken just before each step; onZoneVolumeChanged compares reports against
     * it.
     */
    private   int              startVolume;
    private   TimerScheduler   handler;
    Zone activeZone;
    private   List<Zone> otherZones;

    Zone.Listener activeZoneListener = new ZoneVolumeListener(this);
    Zone.Listener otherZoneListener  = new ZoneEventHandler(this);

    private final Zone  primaryZone;
    /**
     * Zero means the next step may fire at once, without waiting stepDelay.
     */
    private       long  lastStepTime;
    private       int   stepDelay;

    /**
     * Static, so it is shared by every HwVolumeController instance.
     */
    static ControllerState state = ControllerState.NONE;

    /**
     * Returns the new state without storing it; callers assign it to state.
     */
    ControllerState stepVolume(final VolumeStepper stepper)
    {
        ControllerState tmpState = HwVolumeController.state;
        // If no level report arrives within 1500 ms of the last step, the step is treated as
        // answered and the next one is sent immediately.
        if (tmpState == ControllerState.WAIT_RESPONSE && System.currentTimeMillis() > this.lastStepTime + 1500)
        {
            LogUtil.LogTags.dbgLogger.d("HW_VOL: No Response TIME OUT");
            tmpState = ControllerState.NEXT_UPDOWN;
            this.lastStepTime = 0;
            this.stepDelay = 0;
        }

        // Timing example: startStep fires the first step at once and then sets stepDelay to 500,
        // so the second step waits 500 ms. Every later step sets stepDelay to 250.
        if (tmpState == ControllerState.NEXT_UPDOWN && (lastStepTime == 0 || System.currentTimeMillis() - lastStepTime >= stepDelay))
        {
            LogUtil.LogTags.dbgLogger.d("HW_VOL: Volume " + (this.volumeUp ? "Up" : "Down"));
            tmpState = ControllerState.WAIT_RESPONSE;
            this.lastStepTime = System.currentTimeMillis();
            this.startVolume = this.activeZone.getVolumeLevel();

            if (this.volumeUp)
            {
                changeVolume(1);
                if (stepper.canStep()) stepper.stepUp();
                else commitVolume();
            }
            else
            {
                changeVolume(-1);
                if (stepper.canStep()) stepper.stepDown();
                else commitVolume();
            }

            // Read after changeVolume. Upward stepping stops near the middle of the range: with
            // min 0 and max 100 the midpoint is 50, so a level of 49 or above switches to IGNORE.
            // Downward steps have no such limit.
            if (this.volumeUp && this.activeZone.getVolumeLevel() + 1 >= midVolume(this.activeZone)) tmpState = ControllerState.IGNORE;
            else this.stepDelay = 250;
        }
        return tmpState;
    }

    /**
     * Example: a +1 step on an active zone with max 100 is 0.01 of its range. Another zone with
     * max 60 then moves by 0.6.
     */
    private void changeVolume(final float relativeLevel)
    {
        this.activeZone.setVolumeFloat(this.activeZone.getVolumeFloat() + relativeLevel);

        if (isSpotifyNetwork()) return;

        // Step relative to the active zone's range, scaled to each other zone's range
        final float activeZoneRelStep = relativeLevel / this.activeZone.getZoneInfo().getMaxVolume();

        for (Zone z : this.otherZones)
        {
            if (!z.isMuted() && z != this.activeZone)
            {
                z.setVolumeFloat(z.getVolumeFloat() + z.getZoneInfo().getMaxVolume() * activeZoneRelStep);
            }
        }
    }

    /**
     * keepIgnoring turns any active state into IGNORE, and startStep refuses to start until
     * onKeyReleased passes false and resets the state to NONE. A state that is already NONE stays
     * NONE.
     */
    void cancelHwVolume(final boolean keepIgnoring)
    {
        if (HwVolumeController.state != ControllerState.NONE) LogUtil.LogTags.dbgLogger.d("HW_VOL: HW Volume cancelled");
        // Slot 0 is the one both repeat tasks are scheduled on.
        this.handler.cancel(0);
        HwVolumeController.state = (HwVolumeController.state == ControllerState.NONE || !keepIgnoring) ? ControllerState.NONE : ControllerState.IGNORE;
        this.lastStepTime = 0;
        this.stepDelay = 0;
    }

    /**
     * Starts only from NONE, so repeated key-down events while a press is active are dropped.
     */
    private void startStep(final boolean up, final VolumeStepper stepper)
    {
        synchronized (this.lock)
        {
            final ControllerState tmpState = HwVolumeController.state;
            if (tmpState != ControllerState.NONE) return;

            // If the stepper is busy or the zone is off or muted, the cancel below runs with state
            // still NONE, so it stays NONE and a later press can retry.
            if (!stepper.isBusy() && this.activeZone.isPowerOn() && !this.activeZone.isMuted())
            {
                if (this.activeZone.getZoneInfo().isVolumeControllable())
                {
                    prepareZones();

                    // NEXT_UPDOWN together with lastStepTime 0 makes stepVolume send the first
                    // step immediately.
                    HwVolumeController.state = ControllerState.NEXT_UPDOWN;
                    this.volumeUp = up;
                    this.lastStepTime = 0L;

                    HwVolumeController.state = stepVolume(stepper);

                    if (HwVolumeController.state == ControllerState.WAIT_RESPONSE)
                    {
                        this.stepDelay = 500;

                        this.handler.scheduleRepeating(0, 50, 50,
                                                       new VolumeStepTask(this, stepper));
                    }
                }
                else if (this.activeZone.getZoneId() == com.obmelio.jp.newremote.app.deviceinfo.Zone.MAIN && this.activeZone.getAdjustable())
                {
                    startRelativeVolume(up);
                }
                else
                {
                    // Nothing can be stepped, so further presses are ignored until the key is
                    // released.
                    HwVolumeController.state = ControllerState.IGNORE;
                }
                return;
            }

            cancelHwVolume(true);
        }
    }

    private int midVolume(final Zone z)
    {
         // Uses integer division: min 0 and max 99 give 49.
         return (z.getZoneInfo().getMaxVolume() + z.getZoneInfo().getMinVolume()) / 2;
    }

    private void startRelativeVolume(final boolean up)
    {
        final Zone z0 = this.activeZone;
        // Sends one command immediately; RelativeStepTask then repeats it on slot 0 until the
        // press is cancelled.
        final CapCommands f1 = CapCommands.create(z0);
        HwVolumeController.state = ControllerState.RI;

        if (up) f1.volumeUp();
        else f1.volumeDown();

        this.handler.scheduleRepeating(0, 500, 250,
                                       new RelativeStepTask(this, up, f1));
    }

    /**
     * Collects the volume-controllable zones of the primary zone's host. The list may be empty.
     */
    private List<Zone> findVolumeZones()
    {
        final List<Zone> zones = new ArrayList<Zone>();
        for (Zone z : primaryZone.getHost().getZones().values())
        {
            if (z.getZoneInfo().isVolumeControllable()) zones.add(z);
        }
        return zones;
    }

    private void prepareZones()
    {
        // Syncs the zones before the first step, so that changeVolume adds to current levels.
        this.activeZone.syncVolume();

        if (isSpotifyNetwork()) return;

        for (Zone z : this.otherZones)
        {
            if (z != this.activeZone) z.syncVolume();
        }
    }

    private boolean isSpotifyNetwork()
    {
        return this.primaryZone.getSelectorType() == ConnectionType.NETWORK &&
               this.primaryZone.getSelectorInfo().getServiceType() == ServiceType.SPOTIFY;
    }

    /**
     * Used when the stepper cannot step. It sends the rounded levels of the active zone and the
     * unmuted other zones directly.
     */
    private void commitVolume()
    {
        this.activeZone.sendVolumeChange(this.activeZone.getVolumeRounded());

        if (isSpotifyNetwork()) return;

        for (Zone z : this.otherZones)
        {
            if (!z.isMuted() && z != this.activeZone)
            {
                z.sendVolumeChange(z.getVolumeRounded());
            }
        }
    }

    public HwVolumeController(final Zone activeZone)
    {
        // Created before reset runs, because reset calls cancelHwVolume, which uses the handler.
        // The no-argument Handler is tied to the calling thread's Looper.
        this.handler = new TimerScheduler(new Handler(), 1);
        this.primaryZone = activeZone;
        this.reset();
        this.lastStepTime = 0L;
        this.stepDelay = 0;
    }

    public void cancel()
    {
        synchronized (this.lock)
        {
            cancelHwVolume(true);
        }
    }

    public void onKeyReleased(final int keyCode)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            // Passing false returns the state to NONE, so the next press can start.
            cancelHwVolume(false);
            AnalyticsTracker.getInstance().getAudioConfig().trackSelection("volume_hw");
        }
    }

    /**
     * Key codes other than volume up and volume down are ignored.
     */
    public void onKeyPressed(int keyCode, final VolumeStepper stepper)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            startStep(true, stepper);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            startStep(false, stepper);
        }
    }

    public void onZoneVolumeChanged(final Zone z)
    {
        synchronized (this.lock)
        {
            if (z == this.activeZone && HwVolumeController.state == ControllerState.WAIT_RESPONSE)
            {
                // Keep stepping only while the reported level stays within one step of the start
                if (Math.abs(this.activeZone.getVolumeLevel() - this.startVolume) <= 1)
                {
                    HwVolumeController.state = ControllerState.NEXT_UPDOWN;
                }
                else cancelHwVolume(true);
            }
        }
    }

    /**
     * Stops all timers and detaches every listener; the null checks cover each field that can be
     * unset.
     */
    public void release()
    {
        synchronized (this.lock)
        {
            this.cancelHwVolume(true);

            if (this.handler != null)
            {
                this.handler.cancelAll();
            }

            if (this.activeZone != null)
            {
                this.activeZone.removeListener(this.activeZoneListener);
            }

            if (this.otherZones != null)
            {
                for (Zone z : this.otherZones)
                {
                    z.removeListener(this.otherZoneListener);
                }
            }
        }
    }

    public void reset()
    {
        synchronized (this.lock)
        {
            // Listeners on the old zones are removed before the list is rebuilt, so repeated
            // resets do not leave duplicate registrations.
            cancelHwVolume(true);

            if (this.activeZone != null)
            {
                 this.activeZone.removeListener(this.activeZoneListener);
            }

            if (this.otherZones != null)
            {
                for (Zone z : this.otherZones)
                {
                    z.removeListener(this.otherZoneListener);
                }
            }

            this.otherZones = findVolumeZones();

            this.activeZone = this.primaryZone;
            // The primary zone is not necessarily the one with hw volume
            if (!this.activeZone.getZoneInfo().isVolumeControllable() && this.otherZones.size() != 0)
            {
                this.activeZone = this.otherZones.get(0);
            }

            this.activeZone.addListener(this.activeZoneListener);

            for (Zone z : this.otherZones)
            {
                z.addListener(this.otherZoneListener);
            }
        }
    }
}
