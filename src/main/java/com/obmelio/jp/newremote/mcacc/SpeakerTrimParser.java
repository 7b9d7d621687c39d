/*
 * Decodes a speaker crossover and trim page of calibration memory into CalibrationData group maps.
 * parseSpeaker accepts only a checksum argument of 28. It reads one CrossoverBands set per
 * ChannelGroup from consecutive 3-byte records, then reads a trim byte that is applied to the
 * subwoofer bands, and finally stores the map under the page.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.util.LogUtil;

public class SpeakerTrimParser extends MemoryHandler {

    SpeakerTrimParser(CalibrationData target) {
        super(target);
    }

    @Override
    boolean parseSpeaker(int page, ByteReader reader, int checksum) {
        if (checksum != 28) {
            return false;
        }

        ByteReader tail = new ByteReader(reader, 3);
        CalibrationData.ChannelGroupMap groupMap = data.getGroupMap(page);
        // Reuses any map already stored for the page; otherwise it starts a new one.
        if (groupMap == null) {
            groupMap = new CalibrationData.ChannelGroupMap();
        }

        for (CalibrationData.ChannelGroup group : CalibrationData.ChannelGroup.values()) {
            CalibrationData.CrossoverBands bands = new CalibrationData.CrossoverBands();

            // Each band is stored as a 3-byte record.
            for (int band = 0; band < bands.getCapacity(); ++band) {
                CalibrationData.CrossoverBand crossoverBand = new CalibrationData.CrossoverBand();
                int crossHigh = tail.readSignedByte(0);
                int crossIndex = tail.readUnsignedByte(1);
                int crossLow = tail.readSignedByte(2);
                // Raw bytes are scaled into gains: a high byte of -4 gives -2.0, and a low byte of
                // 5 gives 2.0 + 1.0 = 3.0.
                crossoverBand.highGain = crossHigh * 0.5f;
                crossoverBand.index = crossIndex;
                crossoverBand.lowGain = 2.0f + (crossLow * 0.2f);
                bands.set(band, crossoverBand);
                tail.skip(3);
            }
            groupMap.put(group, bands);
        }

        int trim = tail.readSignedByte(0);

        // A trim outside -30..30 rejects the page before the map is stored.
        if (-30 > trim || trim > 30) {
            LogUtil.LogTags.dbgLogger.log("ParserST invalid trim");
            return false;
        }
        // The trim value applies to every subwoofer band.
        CalibrationData.CrossoverBands subs = groupMap.get(CalibrationData.ChannelGroup.SW);
        if (subs != null) {
            for (CalibrationData.CrossoverBand band : subs) {
                // For example, a trim byte of -6 gives an offset of -3.0.
                band.gainOffset = trim * 0.5f;
            }
        }
        data.groupMaps.put(page, groupMap);

        return true;
    }
}
