/*
 * Parses one group's channel-level record and stores a map of channel levels in data.levelMaps
 * under the group code. It checks the declared channel count, then reads one signed byte per
 * channel from a view that starts 3 bytes into the record. The channel count decides which blocks
 * are present: standard channels, a second subwoofer, extended channels and rear-height channels.
 * A single out-of-range byte rejects the whole record, so a partly invalid group is never stored.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.ChannelLevels;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.jp.newremote.util.LogUtil.LogTags;

public class ChannelLevelParser extends MemoryHandler {

    ChannelLevelParser(CalibrationData data) {
        super(data);
    }

    /**
     * Accepts raw values -30..30 and stores half of each, so the stored range is -15.0..+15.0; for
     * example, raw 7 gives 3.5. An out-of-range value is logged and returns false, which makes
     * parseSpeaker give up on the record.
     */
    private boolean putLevel(ChannelLevels levels, SpeakerChannel channel, int value) {
        if (!(-30 <= value && value <= 30)) {
            LogTags.dbgLogger.log("parseLV invalid level");
            return false;
        }
        levels.put(channel, 0.5f * value); // raw value is twice the level
        return true;
    }

    @Override
    boolean parseSpeaker(int groupCode, ByteReader reader, int channels) {
        // Only these five counts have a known layout; any other count is rejected before any byte
        // is read.
        if (channels != 10 && channels != 15 && channels != 19
                && channels != 25 && channels != 27) return false;

        final ChannelLevels levels = new ChannelLevels();

        ByteReader r3 = new ByteReader(reader, 3);

        for (int i = 0; i < standardChannels.length; i++) {
            if (!putLevel(levels, standardChannels[i], r3.readSignedByte(i))) return false;
        }

        // Byte offsets are fixed per block: the standard channels start at 0, the second subwoofer
        // is at 14, the extended channels start at 15 and the rear-height channels start at 25.
        if (channels >= 15 && !putLevel(levels, SpeakerChannel.SUBWOOFER2, r3.readSignedByte(14))) return false;

        if (channels >= 25) {
            for (int i = 0; i < extendedChannels.length; i++) {
                if (!putLevel(levels, extendedChannels[i], r3.readSignedByte(i + 15))) return false;
            }
        }

        if (channels >= 27) {
            for (int i = 0; i < rearHeightChannels.length; i++) {
                if (!putLevel(levels, rearHeightChannels[i], r3.readSignedByte(i + 25))) return false;
            }
        }

        // Reached only after every value passed putLevel.
        data.levelMaps.put(groupCode, levels);

        return true;
    }
}
