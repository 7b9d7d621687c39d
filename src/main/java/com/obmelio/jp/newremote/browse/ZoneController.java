/*
 * Holds the simulated state of one zone of a demo device: power, mute, volume, input, sound mode,
 * speaker levels, tones, a volume limit and group membership. DeviceController passes each parsed
 * command to onCommand. onCommand updates the state and answers through controller.sendResponse
 * with the current value, even when the request was a query or could not be parsed. Grouping is
 * kept in role, groupId and members; a master lists the zones grouped under it. Changes reach
 * other zones, found through the DeviceRegistry, via join and leaveGroup, followed by sendState
 * broadcasts. Each instance registers itself in that registry when constructed.
 */
package com.obmelio.jp.newremote.browse;

import com.obmelio.jp.newremote.app.deviceinfo.ConnectionType;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.app.deviceinfo.SpeakerSetting;
import com.obmelio.jp.newremote.app.deviceinfo.ToneSetting;
import com.obmelio.jp.newremote.app.deviceinfo.TunerBand;
import com.obmelio.jp.newremote.app.deviceinfo.RangeSetting;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.DeviceCommands;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.b.group.DeviceGroup;
import com.obmelio.jp.newremote.b.group.DeviceGroup.DeviceIdentity;
import com.obmelio.jp.newremote.util.LogUtil;

import java.io.CharConversionException;
import java.util.ArrayList;
import java.util.List;

public class ZoneController {

    /**
     * Identities of zones grouped under this zone as master, matched by device id and zone in
     * findIndex.
     */
    private List<DeviceIdentity> members = new ArrayList<>();
    private DeviceGroupInfo config;
    private DeviceController controller;
    private boolean powerOn;
    private boolean muted;
    private int volume;
    private ConnectionType source;
    private ServiceType soundMode;
    /**
     * Speaker level per SpeakerSetting channel index, three entries, all starting at 0.
     */
    int[] levels;
    /**
     * Indexed by ToneSetting channel index; [0] is treble and [1] is bass, matching the T and B
     * letters in applyTone.
     */
    int[][] tones;
    /**
     * Starts at the device's minimum volume limit when the device has limits; only applyMaxVolume
     * changes it.
     */
    int volumeLimit;
    private int offset;
    private int lowLimit;
    private int highLimit;
    private DeviceCommands commands;
    private int groupId;
    private String name;
    private String tag;
    private DeviceGroupInfo.ConnectionStatus role;
    private DeviceGroupInfo.ChannelRole audioType;
    /**
     * Fixed reply to IFA, chosen in the constructor by hasExtendedAudio.
     */
    private final String capabilities;

    /**
     * Linear search that matches device id by equals and zone by identity; returns -1 when absent,
     * which callers treat as not a member.
     */
    private int findIndex(List<DeviceIdentity> list, DeviceIdentity target) {
        for (int x = 0; x < list.size(); ++x) {
            DeviceIdentity de = list.get(x);
            if (de.getDeviceId()
                    .equals(target.getDeviceId()) && de.getZone()==target.getZone()) return x;
        }
        return -1;
    }

    private void applyLevel(Message request, SpeakerSetting.SpeakerChannel aux) {
        // A query leaves the value alone. A set parses the whole parameter with hexValue, and a
        // parse failure keeps the old level, so the reply always carries the stored value.
        if (!request.isQuery()) {
            try {
                levels[aux.getIndex()] = request.getParameter().hexValue();
            }
            catch(CharConversionException e) {
                // ignore
            }
        }
        controller.sendResponse(request.getType(), ResponseValue.formatLevel(levels[aux.getIndex()]));
    }

    private void applyTone(Message request, ToneSetting.ToneChannel seq) {
        // set new value, then generate response
        if (! request.isQuery() && request.getParameter().toString().length()==3) {
            char which = request.getParameter().toString().charAt(0);
            try {
                int value = request.getParameter().hexValueAt(1, 2);
                switch (which) {
                    case 'T':
                        tones[seq.getIndex()][0] = value;
                        break;
                    case 'B':
                        tones[seq.getIndex()][1] = value;
                        break;
                }
            }
            catch(CharConversionException e) {
                // ignore
            }
        }
        // Both values are always returned together, whichever one was set.
        String treble = ResponseValue.formatLevel(tones[seq.getIndex()][0]);
        String bass = ResponseValue.formatLevel(tones[seq.getIndex()][1]);
        controller.sendResponse(request.getType(),
                String.format("T%sB%s", treble, bass));
    }

    /**
     * Used on a master. Dropping the last member turns it back to neutral with group id 0 and
     * broadcasts the new state; an unknown identity is ignored.
     */
    private void removeMember(DeviceIdentity id) {
        int index = findIndex(members, id);
        if (index >= 0) {
            members.remove(index);
            if (members.size() == 0) {
                role = DeviceGroupInfo.ConnectionStatus.NEUTRAL;
                groupId = 0;
                controller.sendState();
            }
        }
    }

    private void applyMute(Message request) {
        if (! request.isQuery()) {
            // TG toggles; any other parameter must parse as a boolean, otherwise the old state is
            // kept and sent back.
            if (request.getParameter().toString().equals("TG"))
                muted = !muted;
            else
                try {
                    muted = request.getParameter().booleanValue();
                } catch (CharConversionException e) {
                    // will pass back previous... this is not valid
                }
        }
        // generate response
        controller.sendResponse(commands.mute, ResponseValue.formatBoolean(muted));
    }

    private void applyInput(Message request) {
        try {
            if (!request.isQuery()) {
                // The sound mode code is the first two parameter characters. No reply is sent
                // here; the controller is only called when the mode differs.
                ServiceType type = ServiceType.fromCode(request.getParameter().hexValueAt(0, 2));
                if (soundMode != type) {
                    // Called with the old soundMode before it is replaced, so the controller
                    // receives both the old and the new mode.
                    controller.moveZoneInput(config.getZone(), source, soundMode, type);
                    soundMode = type;
                }
            }
        } catch (CharConversionException e) {
            // ignored
        }
    }

    private void applyPower(Message request) {
        if (! request.isQuery()) {
            if (request.getParameter().toString().equals("TG"))
                powerOn = !powerOn;
            else
                try {
                    powerOn = request.getParameter().booleanValue();
                } catch (CharConversionException e) {
                    // will pass back previous... this is not valid
                }
        }
        // generate response
        controller.sendResponse(commands.power, ResponseValue.formatBoolean(powerOn));
        // Powering a non-main zone on pulls the main zone out of any group. A master main zone
        // disbands, and a slave main zone leaves through rejoinMaster. A neutral or missing main
        // zone is left alone.
        if (! request.isQuery() && getZoneType() != Zone.MAIN && powerOn) {
            ZoneController main = getController()
                    .getZoneStates().get(Zone.MAIN);
            if (main != null) {
                switch (main.getRole()) {
                    case MASTER:
                        // disband a master group
                        main.disband();
                        break;
                    case SLAVE:
                        // leave the current group
                        main.rejoinMaster();
                         break;
                }

            }
        }
    }

    private void applySourceCode(Message request) {
        // Kept so a change can be detected after the request is handled.
        ConnectionType previous = source;
        if (! request.isQuery()) {
            try {
                ConnectionType type = ConnectionType.fromCode(request.getParameter().hexValue());

                // A null type is rejected. So is a type not offered by any device input in this
                // zone, tested by ANDing the input's zone bits with this zone's mask. In both
                // cases source stays unchanged.
                if (type != null) {
                    // valid input; accept change
                    for (DeviceInfoUtil input : controller.getDevice().getInputs()) {
                        if ((input.getZone() & config.getZone().getMask()) != 0
                            && input.getType() == type) {
                            source = type;
                            break;
                        }
                    }
                }
            }
            catch(CharConversionException e) {
                // will pass back previous... this is not valid
            }
        }
        // generate response
        controller.sendResponse(commands.input,
                String.format("%02X", source.getCode()));

        // On a real change, the sound mode is cleared and the controller moves the zone to the new
        // source. Selecting an FM or AM tuner source also sets the shared tuner band.
        if (previous != source) {
            soundMode = null;

            controller.changeZoneSource(config.getZone(), previous, source);

            if (source == ConnectionType.TUNER_FM)
                controller.getCommonHandler().setBand(TunerBand.FM);
            else if (source == ConnectionType.TUNER_AM)
                controller.getCommonHandler().setBand(TunerBand.AM);
        }

    }

    private void applyMaxVolume(Message request) {
        RangeSetting vol = getController().getDevice().getVolumeLimits();
        // Only the main zone answers, and only when the device reports volume limits; otherwise
        // the request gets no reply at all.
        if (config.getZone() == Zone.MAIN && vol != null) {
            if (!request.isQuery()) {
                // A set needs exactly two characters and a value within the device's min..max
                // inclusive; anything else keeps the previous limit.
                if (request.getParameter().toString().length() == 2) {
                    try {
                        int value = request.getParameter().hexValue();

                        if (vol.getMin() <= value && value <= vol.getMax())
                            volumeLimit = value;

                        // will pass back previous... this is not valid
                    } catch (CharConversionException e) {
                    }
                }
            }
            // generate response
            controller.sendResponse(request.getType(),
                    String.format("%02X", volumeLimit));
        }
    }

    private void applyVolume(Message request) {
        // UP and DOWN step by one from the current volume, and any other parameter is parsed as a
        // full value. Every result goes through config.clampVolume before being stored, e.g. UP at
        // volume 40 stores clampVolume(41).
        if (! request.isQuery()) {
            int vol = volume;
            if (request.getParameter().toString().equals("UP"))
                ++vol;
            else if (request.getParameter().toString().equals("DOWN"))
                --vol;
            else
                try {
                    vol = request.getParameter().hexValue();
                } catch (CharConversionException e) {
                    // will pass back previous... this is not valid
                }
            volume = config.clampVolume(vol);
        }
        // generate response
        controller.sendResponse(commands.volume,
                String.format("%02X", volume));
    }

    /**
     * Used when this zone is master. The member list is copied before clearing, so each former
     * member can still be found in the registry and told to leave. Then the neutral state is
     * broadcast and an MRM reply of 00 is sent.
     */
    private void disband() {
        List<DeviceIdentity> saveList = new ArrayList<>(members);
        role = DeviceGroupInfo.ConnectionStatus.NEUTRAL;
        members.clear();
        // notify them all to resync (set group as neutral)
        DeviceRegistry registry = DeviceRegistry.getInstance();
        for (DeviceIdentity id : saveList) {
            ZoneController zone = registry.findByIdentity(id);
            if (zone != null) {
                zone.leaveGroup(groupId);
            }
        }
        // rebroadcast our state
        controller.sendState();
        // generate response
        controller.sendResponse(MessageType.MRM, "00");
    }

    /**
     * Turns off every powered non-main zone of this device, ORing their zone masks into one MRM
     * reply. For example, powered zones with masks 2 and 4 give turnOff 6 and the reply "06". No
     * reply is sent if nothing was on.
     */
    private void syncSlaves() {
        int turnOff = 0;
        boolean change = false;
        // Shadows the field; getController() returns the same object.
        DeviceController controller = getController();
        for (ZoneController slave : controller.getZoneStates().values()) {
            if (slave.getZoneType() != Zone.MAIN && slave.isPowerOn()) {
                turnOff |= slave.getZoneType().getMask();
                slave.setPowerOn(false);
                change = true;
            }
        }
        if (change) {
            controller.sendResponse(MessageType.MRM,
                    String.format("%02X", turnOff));
        }
    }

    /**
     * Takes this slave zone out of its group. The master is looked up before leaveGroup, because
     * leaveGroup resets groupId to 0 and findMaster could then no longer find it. The master then
     * drops this zone and rebroadcasts its own state.
     */
    private void rejoinMaster() {
        DeviceIdentity idMaster = new DeviceIdentity(
                getController().getDevice().getDeviceId(), config.getZone());
        ZoneController master = DeviceRegistry.getInstance()
                .findMaster(groupId);
        leaveGroup(groupId);
        if (master != null) {
            master.removeMember(idMaster);
            master.getController().sendState();
        }
        controller.sendResponse(MessageType.MRM, "00");
    }

    protected DeviceGroupInfo.ChannelRole getAudioType() {
        return audioType;
    }

    /**
     * Makes this zone a slave of group id. A slave moving from another group is first removed from
     * its old master, found by the old groupId before it is overwritten. State is broadcast and
     * other zones are powered off only when role or group id actually changed, so joining the same
     * group twice does nothing.
     */
    protected final void join(int id) {
        boolean notify = false;
        if (role == DeviceGroupInfo.ConnectionStatus.SLAVE && groupId != id) {
            ZoneController master = DeviceRegistry.getInstance()
                    .findMaster(groupId);
            if (master != null) {
                LogUtil.LogTags.dbgLogger.error("MOVED "+controller.getDevice().getDeviceId()+" "+config
                        .getZone());
                DeviceIdentity idMaster = new DeviceIdentity(
                        getController().getDevice().getDeviceId(), config.getZone());
                master.removeMember(idMaster);
            }
        }
        if (role != DeviceGroupInfo.ConnectionStatus.SLAVE) {
            role = DeviceGroupInfo.ConnectionStatus.SLAVE;
            notify = true;
        }
        if (groupId != id) {
            groupId = id;
            notify = true;
        }
        if (notify) {
            LogUtil.LogTags.dbgLogger.error("JOINED "+controller.getDevice().getDeviceId()+" "+config
                    .getZone());
            controller.sendState();
            syncSlaves();
        }
    }

    protected void setAudioType(DeviceGroupInfo.ChannelRole audioType) {
        this.audioType = audioType;
    }

    /**
     * Sends an input reply only when the source actually changes; unlike applySourceCode, it does
     * not check the device's inputs or reset the sound mode.
     */
    protected void setSource(ConnectionType source) {
        if (source != this.source) {
            this.source = source;
            controller.sendResponse(commands.input,
                    String.format("%02X", this.source.getCode()));
        }
    }

    public void setTunerBand(TunerBand band) {
            // Only acts while the current source is a tuner; bands other than FM and AM are
            // ignored.
            if (DeviceInfoUtil.isTuner(source)) {
                ConnectionType newSource;
                switch (band) {
                    case FM:
                        newSource = ConnectionType.TUNER_FM;
                        break;
                    case AM:
                        newSource = ConnectionType.TUNER_AM;
                        break;
                    default:
                        return;
                }
                setSource(newSource);
            }
    }

    /**
     * Applies a saved zone state, which may update the input.
     * @param zoneSetting saved input, volume and power state.
     */
    void restoreState(DeviceController.ZoneSettingsMap.ZoneSetting
            zoneSetting) {
        // A null input, as snapshot produces for a powered-off zone, leaves the current source
        // unchanged.
        if (zoneSetting.getInput() != null) {
            setSource(zoneSetting.getInput());
        }
        // Volume and power are set directly, without clampVolume, and each is echoed as a reply.
        volume = zoneSetting.getValue();
        controller.sendResponse(commands.volume,
                String.format("%02X", volume));
        powerOn = zoneSetting.isEnabled();
        controller.sendResponse(commands.power,
                ResponseValue.formatBoolean(powerOn));
    }

    public void onCommand(Message request) {

        MessageType command = request.getType();
        // Messages of type nul are ignored without a reply.
        if (command == MessageType.nul) {
            return;
        }
        // The zone-specific command types come from DeviceCommands for this zone, so the same
        // dispatch serves every zone.
        if (command == commands.power) {
            applyPower(request);
        }
        else if (command == commands.mute) {
            applyMute(request);
        }
        else if (command == commands.volume) {
            applyVolume(request);
        }
        else if (command == commands.input) {
            applySourceCode(request);
        }
        else if (command == MessageType.NSV) {
            applyInput(request);
        }
        else if (command == MessageType.IFA) {
            this.controller.sendResponse(MessageType.IFA,
                    capabilities);
        }
        else if (command == MessageType.IFV) {
            this.controller.sendResponse(MessageType.IFV,
                    "HDMI1,1920x1080 24Hz,RGB,24bit,Main,1920x1080 24Hz,RGB,24bit,Picture Mode,HDR,");
        }
        else {
            // is command for an input level adjust?
            for (SpeakerSetting.SpeakerChannel level : SpeakerSetting.SpeakerChannel
                    .all()) {
                if (command == commands.levels[level.getIndex()]) {
                    // response will be requested level, same command
                    applyLevel(request, level);
                    return;
                }
            }
            // is command for tone adjust
            for (ToneSetting.ToneChannel seq : ToneSetting.ToneChannel.all()) {
                if (command == commands.tones[seq.getIndex()]) {
                    // response will be requested sequence, same command
                    applyTone(request, seq);
                    return;
                }
            }
        }
        // Reached only after the other branches, including the full scan of levels and tones, so
        // VOC is handled when it matched none of them.
        if (command == MessageType.VOC) {
            applyMaxVolume(request);
        }
    }

    protected void setName(String name) {
        this.name = name;
    }

    /**
     * Also replies with the new state, so a change made from syncSlaves is reported just like one
     * made by a command.
     */
    protected void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
        controller.sendResponse(commands.power,
                ResponseValue.formatBoolean(this.powerOn));
    }

    /**
     * Applies a group update and returns whether this zone's role, group id or members changed.
     * Nothing happens unless the device supports grouping.
     */
    protected boolean updateGroup(DeviceGroup group) {
        boolean notify = false;
        if (getController().getDevice().supportsGrouping()) {
            List<DeviceIdentity> addList = null;
            List<DeviceIdentity> delList = null;
            // Group id 0 removes members. A master with an empty device list drops all members and
            // becomes neutral; otherwise it drops only the listed ones. A slave hands the update
            // to its master, and a neutral zone ignores it.
            if (group.getGroupId() == 0) {
                // group id 0: the listed members leave the group
                switch (role) {
                    case MASTER:
                        if (group.getDevices().size() == 0) {
                            // we are no longer a master
                            role = DeviceGroupInfo.ConnectionStatus.NEUTRAL;
                            delList = new ArrayList<>(members);
                            members.clear();
                            notify = true;
                        }
                        else {
                            for (DeviceIdentity id : group.getDevices()) {
                                int index = findIndex(members, id);
                                if (index >= 0) {
                                    // removed from this group
                                    members.remove(index);
                                    if (delList == null)
                                        delList = new ArrayList<>();
                                    delList.add(id);
                                    notify = true;
                                }
                            }
                        }
                        break;
                    case SLAVE:
                        // forward the change to our master
                        ZoneController master = DeviceRegistry.getInstance()
                                .findMaster(groupId);
                        // The master's result is not passed back, so notify stays false for a
                        // slave.
                        if (master != null)
                            master.updateGroup(group);
                        break;
                }
            }
            else {
                // A nonzero id makes this zone master of that group. It powers off its other zones
                // via syncSlaves when it first becomes master, and adds listed identities that are
                // not yet members; duplicates are skipped by findIndex.
                if (role != DeviceGroupInfo.ConnectionStatus.MASTER) {
                    role = DeviceGroupInfo.ConnectionStatus.MASTER;
                    syncSlaves();
                    notify = true;
                }
                if (group.getGroupId() != groupId) {
                    groupId = group.getGroupId();
                    notify = true;
                }
                for(DeviceIdentity id : group.getDevices()) {
                    int ix = findIndex(members, id);
                    if (ix < 0) {
                        members.add(id);
                        if (addList == null)
                            addList = new ArrayList<>();
                        addList.add(id);
                        notify = true;
                    }

                }
            }
            // Removed zones are told to leave and new ones to join; identities not found in the
            // registry are skipped.
            if ((addList != null && addList.size() > 0) || (delList
                != null && delList.size() > 0)) {
                DeviceRegistry registry = DeviceRegistry.getInstance();
                if (delList != null) {
                    // withdraw each one that's been deleted
                    for (DeviceIdentity id : delList) {
                        ZoneController zone = registry.findByIdentity(id);
                        if (zone != null) {
                            zone.leaveGroup(groupId);
                        }
                    }
                }
                if (addList != null) {
                    // join each one that's been added
                    for (DeviceIdentity id : addList) {
                        ZoneController zone = registry.findByIdentity(id);
                        if (zone != null) {
                            zone.join(groupId);
                        }
                    }
                }
            }
        }
        return notify;
    }

    protected int getLowLimit() {
        return lowLimit;
    }

    /**
     * Only a slave leaves: it becomes neutral with group id 0 and broadcasts its state. A master
     * or neutral zone is unaffected.
     */
    protected final void leaveGroup(int id) {
        if (role == DeviceGroupInfo.ConnectionStatus.SLAVE) {
            role = DeviceGroupInfo.ConnectionStatus.NEUTRAL;
            groupId=0;
            LogUtil.LogTags.dbgLogger.error("WITHDRAW "+controller.getDevice().getDeviceId()+" "+config
                    .getZone());
            controller.sendState();
        }
    }

    protected int getHighLimit() {
        return highLimit;
    }

    protected void setLowLimit(int lowLimit) {
        this.lowLimit = lowLimit;
    }

    protected DeviceController getController() {
        return controller;
    }

    protected void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The input is saved only while powered on, so restoreState keeps the current source for a
     * zone that was saved while off.
     */
    DeviceController.ZoneSettingsMap.ZoneSetting snapshot() {
        // input (only while powered), volume, power
        return new DeviceController.ZoneSettingsMap.ZoneSetting(
            powerOn ? source : null, volume, powerOn);
    }

    protected int getGroupId() {
        return groupId;
    }

    protected String getTag() {
        return tag;
    }

    protected int getOffset() {
        return offset;
    }

    public Zone getZoneType() {
        return config.getZone();
    }

    protected boolean isPowerOn() {
        return powerOn;
    }

    protected DeviceGroupInfo.ConnectionStatus getRole() {
        return role;
    }

    protected String getName() {
        return name;
    }

    protected ConnectionType getSource() {
        return source;
    }

    /**
     * The main zone starts powered on and every other zone off. Volume starts at the midpoint of
     * the configured range using integer division, e.g. 0 to 80 gives 40.
     */
    protected ZoneController(DeviceController controller,
            DeviceGroupInfo config) {
        this.controller = controller;
        this.config = config;
        this.commands = DeviceCommands.forDevice(config.getZone());

        this.powerOn = config.getZone()==Zone.MAIN;
        this.muted = false;
        this.volume = (config.getMinVolume() + config.getMaxVolume())/2;
        // Defaults to the first input's type; a non-main zone switches to SOURCE if any input
        // offers it.
        this.source = controller.getDevice().getInputs().get(0)
                .getType();
        this.soundMode=null;
        if (config.getZone() != Zone.MAIN) {
            for (DeviceInfoUtil inputDetails : controller.getDevice()
                    .getInputs()) {
                if (inputDetails.getType() == ConnectionType.SOURCE) {
                    source = ConnectionType.SOURCE;
                    break;
                }
            }
        }

        // create stub capabilities
        if (controller.getDevice().hasExtendedAudio())
            capabilities = "HDMI1,PCM,48kHz,2.1ch,Stereo,2.1ch,48kHz,Multich,0ms,Normal,No";
        else
            capabilities = "HDMI1,PCM,48kHz,2.1ch,Stereo,2.1ch";

        levels = new int[3];
        for (int i=0; i<3; ++i)
            levels[i]=0;
        tones = new int[7][2];
        for (int i=0; i<7; ++i) {
            tones[i][1] = tones[i][0] = 0;
        }

        // Without device volume limits, volumeLimit stays 0.
        if (getController().getDevice().getVolumeLimits()!=null)
            volumeLimit = getController().getDevice().getVolumeLimits().getMin();

        groupId = 0;
        // Falls back to the device display name plus " -" and the zone label when the config has
        // no name.
        name = config.getName()!=null? config.getName() :
                getController().getDevice().getDisplayName()+
                        " -"+config.getZoneLabel();
        tag = "";
        role = DeviceGroupInfo.ConnectionStatus.NEUTRAL;
        audioType = DeviceGroupInfo.ChannelRole.ST;
        // Offset and both limits keep their default of 0 when the config leaves them null.
        if (config.getOffset()!=null)
            offset = config.getOffset();

        if (config.getLowLimit()!=null)
            lowLimit = config.getLowLimit();

        if (config.getHighLimit()!=null)
            highLimit = config.getHighLimit();

        // Registered last, after every field is set, so a zone looked up through the registry is
        // fully initialised.
        DeviceRegistry.getInstance().add(this);
    }

}
