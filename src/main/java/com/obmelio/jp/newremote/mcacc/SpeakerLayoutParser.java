/*
 * Handles speaker-configuration commands 0x0b, 0x0e and 0x0f. Byte 0 chooses the subwoofer type.
 * Size codes starting 3 bytes in are turned into SpeakerSettings by SubwooferSizeResolver and
 * stored by speaker type. The active channel list is then cleared and rebuilt from those settings:
 * a channel is added when its type has a label other than NONE. Higher command numbers carry more
 * speaker types, with 0x0e adding the top speakers and 0x0f also adding rear height.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerSetting;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerSetting.SettingLabel;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerSetting.SettingValueResolver;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerType;
import com.obmelio.jp.newremote.mcacc.McaccParser.CommandHandler;

class SpeakerLayoutParser extends CommandHandler {

    /**
     * One stateless resolver instance is shared by every setting this class creates.
     */
    private static final SettingValueResolver SIZE_RESOLVER = new SubwooferSizeResolver();

    SpeakerLayoutParser(CalibrationData data) {
        super(data);
    }

    /**
     * Adds the channel to the active list when the type's setting exists and has a label other
     * than NONE. A null label comes from an unrecognised size code and adds nothing. SUBWOOFER2 is
     * added only for the two-unit labels YESx2 and PLUSx2.
     */
    private void clearSpeakerIfNone(SpeakerChannel channel, SpeakerType type) {
        SpeakerSetting setting = data.getSpeakerSettings().get(type);
        if (setting != null && setting.getLabel() != null) {
            if (setting.getLabel() != SettingLabel.NONE) {
                if (channel == SpeakerChannel.SUBWOOFER2) {
                    switch (setting.getLabel()) {
                        case YESx2:
                        case PLUSx2:
                            break;
                        default:
                            return;
                    }
                }
                data.getSpeakerSettings().addChannel(channel);
            }
        }
    }

    void addSpeaker(SpeakerSetting speaker) {
        data.getSpeakerSettings().put(speaker.getType(), speaker);
    }

    @Override
    boolean handle(String strGroupCode, ByteReader reader, int cmd) {
        // Other command numbers are left unhandled.
        if (cmd != 0x0b && cmd != 0x0e && cmd != 0x0f) return false;

        final SubwooferType sw;

        // 0 means TYPE1 and 1 means TYPE2. Any other value gives null, which takes the TYPE2
        // branch below because only TYPE1 is tested there.
        switch (reader.readUnsignedByte(0)) {
            case 0:
                sw = SubwooferType.TYPE1;
                break;
            case 1:
                sw = SubwooferType.TYPE2;
                break;
            default:
                sw = null;
                break;
        }


        // This must run before the clearSpeakerIfNone calls below, since those calls rebuild the
        // list that is cleared here.
        data.getSpeakerSettings().clearChannels();

        final ByteReader r3 = new ByteReader(reader, 3);

        // Size codes are read at offsets 0..4 and 9..14 of the view; offsets 5..8 are not read.
        addSpeaker(new SpeakerSetting(SpeakerType.FRONT, r3.readUnsignedByte(0), SIZE_RESOLVER));
        addSpeaker(new SpeakerSetting(SpeakerType.SURR, r3.readUnsignedByte(1), SIZE_RESOLVER));
        addSpeaker(new SpeakerSetting(SpeakerType.CENTER, r3.readUnsignedByte(2), SIZE_RESOLVER));

        addSpeaker(new SpeakerSetting(SpeakerType.SURR_BACK, r3.readUnsignedByte(3), SIZE_RESOLVER));
        // Only one subwoofer type is written per message. For example, byte 0 = 1 with code 2 at
        // offset 4 gives SUBWOOFER_TYPE2 labelled YESx2.
        addSpeaker(sw == SubwooferType.TYPE1
                ? new SpeakerSetting(SpeakerType.SUBWOOFER_TYPE1, r3.readUnsignedByte(4), SIZE_RESOLVER)
                : new SpeakerSetting(SpeakerType.SUBWOOFER_TYPE2, r3.readUnsignedByte(4), SIZE_RESOLVER));

        addSpeaker(new SpeakerSetting(SpeakerType.FRONT_HEIGHT, r3.readUnsignedByte(9), SIZE_RESOLVER));
        addSpeaker(new SpeakerSetting(SpeakerType.FRONT_WIDE, r3.readUnsignedByte(10), SIZE_RESOLVER));
        // Only 0x0b, 0x0e and 0x0f get this far, so this branch covers 0x0e and 0x0f.
        if (cmd >= 0x0e) {
            addSpeaker(new SpeakerSetting(SpeakerType.TOP_FRONT, r3.readUnsignedByte(11), SIZE_RESOLVER));
            addSpeaker(new SpeakerSetting(SpeakerType.TOP_MIDDLE, r3.readUnsignedByte(12), SIZE_RESOLVER));
            addSpeaker(new SpeakerSetting(SpeakerType.TOP_REAR, r3.readUnsignedByte(13), SIZE_RESOLVER));
        }
        if (cmd >= 0x0f) {
            addSpeaker(new SpeakerSetting(SpeakerType.REAR_HEIGHT, r3.readUnsignedByte(14), SIZE_RESOLVER));
        }

        clearSpeakerIfNone(SpeakerChannel.FRONT_LEFT, SpeakerType.FRONT);
        clearSpeakerIfNone(SpeakerChannel.FRONT_RIGHT, SpeakerType.FRONT);
        clearSpeakerIfNone(SpeakerChannel.SURR_LEFT, SpeakerType.SURR);
        clearSpeakerIfNone(SpeakerChannel.SURR_RIGHT, SpeakerType.SURR);
        clearSpeakerIfNone(SpeakerChannel.SURR_BACK_LEFT, SpeakerType.SURR_BACK);
        clearSpeakerIfNone(SpeakerChannel.SURR_BACK_RIGHT, SpeakerType.SURR_BACK);
        clearSpeakerIfNone(SpeakerChannel.CENTER, SpeakerType.CENTER);
        clearSpeakerIfNone(SpeakerChannel.FRONT_HEIGHT_LEFT, SpeakerType.FRONT_HEIGHT);
        clearSpeakerIfNone(SpeakerChannel.FRONT_HEIGHT_RIGHT, SpeakerType.FRONT_HEIGHT);
        clearSpeakerIfNone(SpeakerChannel.FRONT_WIDE_LEFT, SpeakerType.FRONT_WIDE);
        clearSpeakerIfNone(SpeakerChannel.FRONT_WIDE_RIGHT, SpeakerType.FRONT_WIDE);
        clearSpeakerIfNone(SpeakerChannel.TOP_FRONT_LEFT, SpeakerType.TOP_FRONT);
        clearSpeakerIfNone(SpeakerChannel.TOP_FRONT_RIGHT, SpeakerType.TOP_FRONT);
        clearSpeakerIfNone(SpeakerChannel.TOP_MIDDLE_LEFT, SpeakerType.TOP_MIDDLE);
        clearSpeakerIfNone(SpeakerChannel.TOP_MIDDLE_RIGHT, SpeakerType.TOP_MIDDLE);
        clearSpeakerIfNone(SpeakerChannel.TOP_REAR_LEFT, SpeakerType.TOP_REAR);
        clearSpeakerIfNone(SpeakerChannel.TOP_REAR_RIGHT, SpeakerType.TOP_REAR);
        clearSpeakerIfNone(SpeakerChannel.REAR_HEIGHT_LEFT, SpeakerType.REAR_HEIGHT);
        clearSpeakerIfNone(SpeakerChannel.REAR_HEIGHT_RIGHT, SpeakerType.REAR_HEIGHT);

        // SUBWOOFER1 is tried against both subwoofer types because either one may hold the
        // setting. For example, TYPE2 with YESx2 adds SUBWOOFER1 and SUBWOOFER2, while PLUSx1 adds
        // only SUBWOOFER1.
        clearSpeakerIfNone(SpeakerChannel.SUBWOOFER1, SpeakerType.SUBWOOFER_TYPE1);
        clearSpeakerIfNone(SpeakerChannel.SUBWOOFER1, SpeakerType.SUBWOOFER_TYPE2);
        clearSpeakerIfNone(SpeakerChannel.SUBWOOFER2, SpeakerType.SUBWOOFER_TYPE2);

        return true;
    }

    enum SubwooferType {
        TYPE1, TYPE2
    }
}
