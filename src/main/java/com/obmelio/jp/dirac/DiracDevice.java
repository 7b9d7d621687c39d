/*
 * Wraps a native device object. connect and disconnect run as background actions on the session's
 * ActionRunner, while the info queries call native code directly on the caller's thread and retry
 * on DiracError. Calls must come in order: connect, then updateDeviceInfo, whose counts drive
 * getAllSlotInfo and updateSpeakerInfo. updateSpeakerInfo must then run before getSpeakerInfo,
 * getChannelGainInfo and updateSpeakerName, which read the array it fills. Speaker names from the
 * device map to a place and side through a fixed table, and the native object lives from the
 * constructor until dispose.
 */
package com.obmelio.jp.dirac;

import app.disposable.Disposable;

import com.obmelio.jp.dirac.DiracSpeakerInfo.DiracChannelLR;
import com.obmelio.jp.dirac.DiracSpeakerInfo.DiracChannelPlace;
import com.obmelio.jp.newremote.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class DiracDevice extends Disposable {

    DiracSession _session;
    private long _nativePtr = 0;
    /**
     * Shared with the session, so connecting or disconnecting while any other action of that
     * runner is running throws IllegalStateException.
     */
    ActionRunner _actionRunner;
    private boolean _connected;
    private DeviceInfo _deviceInfo = null;
    private DiracGainInfo _deviceGain;
    private DiracGainInfo _channelGain;
    private DiracGainInfo _subwooferGain;

    private static final class SpAddInfo {
        SpAddInfo(DiracChannelPlace place, DiracChannelLR lr) {
            this.place = place;
            this.lr = lr;
        }

        DiracChannelPlace place;
        DiracChannelLR lr;
    }
    /**
     * Keyed by the exact names the native side reports; any other name gets OTHER and NONE. Both
     * subwoofer entries map to the same place and side.
     */
    private static final HashMap<String, SpAddInfo> _spNameInfoMap = new HashMap<String, SpAddInfo>() {{
        put("Front Left", new SpAddInfo(DiracChannelPlace.FRONT, DiracChannelLR.LEFT));
        put("Front Right", new SpAddInfo(DiracChannelPlace.FRONT, DiracChannelLR.RIGHT));
        put("Center", new SpAddInfo(DiracChannelPlace.CENTER, DiracChannelLR.NONE));
        put("Surround Left", new SpAddInfo(DiracChannelPlace.SURROUND, DiracChannelLR.LEFT));
        put("Surround Right", new SpAddInfo(DiracChannelPlace.SURROUND, DiracChannelLR.RIGHT));
        put("Surround Back Left", new SpAddInfo(DiracChannelPlace.SURROUND_BACK, DiracChannelLR.LEFT));
        put("Surround Back Right", new SpAddInfo(DiracChannelPlace.SURROUND_BACK, DiracChannelLR.RIGHT));
        put("Height1 Left", new SpAddInfo(DiracChannelPlace.HEIGHT1, DiracChannelLR.LEFT));
        put("Height1 Right", new SpAddInfo(DiracChannelPlace.HEIGHT1, DiracChannelLR.RIGHT));
        put("Height2 Left", new SpAddInfo(DiracChannelPlace.HEIGHT2, DiracChannelLR.LEFT));
        put("Height2 Right", new SpAddInfo(DiracChannelPlace.HEIGHT2, DiracChannelLR.RIGHT));
        put("Subwoofer1", new SpAddInfo(DiracChannelPlace.SUBWOOFER, DiracChannelLR.NONE));
        put("Subwoofer2", new SpAddInfo(DiracChannelPlace.SUBWOOFER, DiracChannelLR.NONE));
    }};

    private DiracSpeakerInfo _speakerInfos[];
    public DiracDevice(DiracSession session) {
        _session = session;
        _actionRunner = session._actionRunner;
        // Paired with nativeDestroy in disposeObjects.
        nativeCreate();
    }

    public ActionState actionState() {
        return _actionRunner.state();
    }

    public void connect(String ipAddress, int port) {
        connect(ipAddress, port, null);
    }

    public void connect(String ipAddress, int port, final IDiracCompletion onComplete) {
        // _connected is set only on the worker after nativeConnect returns. A second call made
        // before then passes this check and fails in ActionRunner.run instead.
        if (_connected) {
            throw new IllegalStateException("deivce already connected");
        }
        _actionRunner.run("Device connect",
                () -> {
                    LogUtil.LogTags.drcLogger.info("connect to " + ipAddress + ":" + port);
                    nativeConnect(ipAddress, port);
                    // Skipped when nativeConnect throws, so a failed connect leaves the device
                    // disconnected.
                    _connected = true;
                    return null;
                },
                onComplete);
    }

    public DiracGainInfo deviceGainInfo() {
        return _deviceGain;
    }

    public DeviceInfo deviceInfo() {
        return _deviceInfo;
    }

    public void disconnect() {
        disconnect(null);
    }

    public void disconnect(final IDiracCompletion onComplete) {
        if (_connected) {
            _actionRunner.run(
                    "Device disconnect",
                    () -> {
                        try {
                            LogUtil.LogTags.drcLogger.info("disconnect");
                            nativeDisconnect();
                        }
                        finally {
                            // Anyhow set _connected to false;
                            _connected = false;
                            // Device info must be fetched again after the next connect.
                            _deviceInfo = null;
                        }
                        return null;
                    },
                    onComplete);
        } else if (onComplete != null) {
            // When not connected, the completion runs at once on the caller's thread instead of
            // being posted to the main handler.
            onComplete.run(DiracResult.success(), null);
        }
    }

    @Override
    protected void disposeObjects() {
        // Disconnects synchronously on the disposing thread. Errors are only logged, so
        // nativeDestroy still runs.
        if (_connected) {
            LogUtil.LogTags.drcLogger.warn("Disposing DiracDevice object without calling disconnect, It may cause long time blocking.");
            try {
                nativeDisconnect();
            }
            catch(Exception ex) {
                LogUtil.LogTags.drcLogger.error(ex.toString());
            }
            _connected = false;
        }
        nativeDestroy();
        super.disposeObjects();
    }


    public SlotInfo[] getAllSlotInfo() {
        ArrayList<SlotInfo> slotInfos = new ArrayList<>();
        // Needs updateDeviceInfo to have succeeded first. Each slot gets one attempt, and any
        // failed slot makes the whole result null rather than a partial array; zero slots give an
        // empty array.
        for (int i = 0; i < _deviceInfo.numFilterSlots; i++) {
            SlotInfo slotInfo = getSlotInfo(i, true);
            if (slotInfo == null)
                return null;
            slotInfos.add(slotInfo);
        }
        return slotInfos.toArray(new SlotInfo[slotInfos.size()]);
    }

    public DiracGainInfo getChannelGainInfo(int channelIndex) {
        DiracSpeakerInfo spInfo = getSpeakerInfo(channelIndex);
        // Subwoofers get the -15 to 12 range and other channels -12 to 12. Both are null until
        // updateDeviceInfo succeeds, and a bad index throws in getSpeakerInfo.
        if (spInfo.getType() == DiracSpeakerInfo.DiracSpeakerType.SUBWOOFER) {
            return _subwooferGain;
        } else
            return _channelGain;
    }

    public SlotInfo getSlotInfo(int index) {
        return getSlotInfo(index, false);
    }

    public SlotInfo getSlotInfo(int index, boolean quick) {
        // Up to ten attempts, each with a fresh SlotInfo; in quick mode the first failure returns
        // null.
        for (int i = 0; i < 10; i++) {
            try {
                SlotInfo slotInfo = new SlotInfo();
                nativeGetSlotInfo(index, slotInfo);
                return slotInfo;
            } catch (DiracError e) {
                LogUtil.LogTags.drcLogger.error("dirac getSlotInfo failed: " + e.lastError());

                if (quick)
                    return null;
            }
        }
        return null;
    }

    public DiracSpeakerInfo getSpeakerInfo(int channel) {
        if (_speakerInfos == null || channel < 0 || channel >= _speakerInfos.length)
            throw new IllegalArgumentException("Invalid speaker channel");
        return _speakerInfos[channel];
    }

    public boolean isConnected() {
        return _connected;
    }

    public DiracResult lastResult() {
        return _actionRunner.lastResult();
    }

    void refreshSessionIfNeeded() {
        _session.refreshIfNeeded();
    }

    public DeviceInfo updateDeviceInfo() {
        _deviceInfo = null;
        _deviceGain = null;
        _channelGain = null;
        _subwooferGain = null;
        // Up to ten attempts; the method returns on the first one that finishes without
        // DiracError.
        for (int i = 0; i < 10; i++) {
            try {
                _deviceInfo = new DeviceInfo();
                nativeGetDeviceInfo(_deviceInfo);

                _deviceGain = new DiracGainInfo();
                _channelGain = new DiracGainInfo();
                // Only the device gain is read from the native side; the other two outputs are
                // passed as null.
                nativeGetGainInfo(_deviceGain, null, null);

                // Channel and subwoofer gains use fixed ranges
                _channelGain = new DiracGainInfo();
                _channelGain.minValue = -12.0;
                _channelGain.maxValue = 12.0;
                _channelGain.stepSize = 0.5;

                _subwooferGain = new DiracGainInfo();
                _subwooferGain.minValue = -15.0;
                _subwooferGain.maxValue = 12.0;
                _subwooferGain.stepSize = 0.5;

                return _deviceInfo;
            } catch (DiracError e) {
                LogUtil.LogTags.drcLogger.error("dirac updateDeviceInfo failed: " + e.lastError());
            }
        }

        // A failed attempt can leave new, unfilled objects in these fields, so all of them are
        // reset after the tenth failure.
        _deviceInfo = null;
        _deviceGain = null;
        _channelGain = null;
        _subwooferGain = null;
        return null;
    }

    private DiracSpeakerInfo querySpeakerInfo(int channel) {
        for (int i = 0; i < 10; i++) {
            try {
                DiracSpeakerInfo spInfo = new DiracSpeakerInfo();
                nativeGetSpeakerInfo(channel, spInfo);
                // Set after the native fill, so these defaults replace whatever it left in place
                // and lr before the name lookup.
                spInfo.place = DiracChannelPlace.OTHER;
                spInfo.lr = DiracChannelLR.NONE;
                SpAddInfo spAddInfo = _spNameInfoMap.get(spInfo.name);
                if (spAddInfo != null) {
                    spInfo.place = spAddInfo.place;
                    spInfo.lr = spAddInfo.lr;
                }
                return spInfo;
            } catch (DiracError e) {
                LogUtil.LogTags.drcLogger.error("dirac querySpeakerInfo failed: " + e.lastError());
            }
        }
        return null;
    }
    public DiracSpeakerInfo[] updateSpeakerInfo() {
        ArrayList<DiracSpeakerInfo> spInfos = new ArrayList<>();
        // Needs updateDeviceInfo first. A channel that fails all ten attempts makes this return
        // null and leaves the previous _speakerInfos in place.
        for (int i = 0; i < _deviceInfo.numSpeakers; i++) {
            DiracSpeakerInfo spInfo = querySpeakerInfo(i);
            if (spInfo == null)
                return null;
            spInfos.add(spInfo);
        }
        int subwooferCount = 0;
        DiracSpeakerInfo subwooferOnly = null;
        for (DiracSpeakerInfo spInfo : spInfos) {
            if (spInfo.getType() == DiracSpeakerInfo.DiracSpeakerType.SUBWOOFER) {
                subwooferCount++;
                subwooferOnly = spInfo;
            }
        }
        // With exactly one subwoofer its numbered name is dropped, so a lone "Subwoofer2" becomes
        // "Subwoofer". With two, both keep their names.
        if (subwooferCount == 1) {
            subwooferOnly.name = "Subwoofer";
        }
        _speakerInfos = spInfos.toArray(new DiracSpeakerInfo[spInfos.size()]);
        return _speakerInfos;
    }

    // Update the speaker name to pairs of the place
    public void updateSpeakerName(DiracChannelPlace place, String nameWithoutLR) {
        // Needs updateSpeakerInfo first. Place FRONT with "Main" gives "Main Left" and "Main
        // Right", while a NONE speaker gets the bare name, so two subwoofers end up with the same
        // name.
        for (DiracSpeakerInfo spInfo : _speakerInfos) {
            if (spInfo.place != place)
                continue;
            String name;
            switch (spInfo.lr) {
                case NONE:
                    name = nameWithoutLR;
                    break;
                case LEFT:
                    name = nameWithoutLR + " Left";
                    break;
                case RIGHT:
                    name = nameWithoutLR + " Right";
                    break;
                // Any other side leaves the name unchanged.
                default:
                    continue;
            }
            spInfo.name = name;
        }
    }
    /**
     * Native bindings; the Java callers treat a DiracError from them as a failed attempt.
     */
    private native void nativeCreate();

    private native void nativeDestroy();

    private native void nativeConnect(String ipAddress, int port);

    private native void nativeDisconnect();

    private native void nativeGetDeviceInfo(DeviceInfo deviceInfo);

    private native void nativeGetSpeakerInfo(int channel, DiracSpeakerInfo speakerInfo);

    private native void nativeGetSlotInfo(int slotIndex, SlotInfo slotInfo);

    private native void nativeGetGainInfo(DiracGainInfo deviceGain, DiracGainInfo masterGain, DiracGainInfo muteGain);
}
