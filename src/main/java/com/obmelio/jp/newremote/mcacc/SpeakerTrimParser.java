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
        CalibrationData.ChannelGroupMap groupMap = calibration.getGroupMap(page);
        if (groupMap == null) {
            groupMap = new CalibrationData.ChannelGroupMap();
        }

        for (CalibrationData.ChannelGroup group : CalibrationData.ChannelGroup.values()) {
            CalibrationData.CrossoverBands bands = new CalibrationData.CrossoverBands();

            // Each band is stored as a 3-byte record.
            for (int band = 0; band < bands.bandCount(); ++band) {
                CalibrationData.CrossoverBand crossoverBand = new CalibrationData.CrossoverBand();
                int crossHigh = tail.readValue(0);
                int crossIndex = tail.readIndex(1);
                int crossLow = tail.readValue(2);
                crossoverBand.highGain = crossHigh * 0.5f;
                crossoverBand.index = crossIndex;
                crossoverBand.lowGain = 2.0f + (crossLow * 0.2f);
                bands.set(band, crossoverBand);
                tail.skip(3);
            }
            groupMap.put(group, bands);
        }

        int trim = tail.readValue(0);

        if (-30 > trim || trim > 30) {
            LogUtil.LogTags.Log2.log("ParserST invalid trim");
            return false;
        }
        // The trim value applies to every subwoofer band.
        CalibrationData.CrossoverBands subs = groupMap.get(CalibrationData.ChannelGroup.SW);
        if (subs != null) {
            for (CalibrationData.CrossoverBand band : subs) {
                band.gainOffset = trim * 0.5f;
            }
        }
        calibration.groupMaps.put(page, groupMap);

        return true;
    }
}
