/*
 * Decodes one speaker's band-level record into a BandLevels and files it in data.bandMaps under
 * the group code and channel. The record is read in order: a channel id byte, a curve-type byte,
 * one signed byte per active band, a master offset and a target level. Every level is stored at
 * half-step resolution. An unknown channel id, an unknown curve type or any out-of-range value
 * rejects the record before anything is stored.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.BandLevels;
import com.obmelio.jp.newremote.mcacc.CalibrationData.CurveType;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.jp.newremote.util.LogUtil.LogTags;

public class SpeakerDistanceParser extends MemoryHandler {

    SpeakerDistanceParser(CalibrationData data) {
        super(data);
    }

    @Override
    int readLength(ByteReader reader, int length) {
        // The header is 3 bytes followed by the length at offset 2; at least one more byte is
        // required. For example, a raw length of 20 needs length >= 24.
        if (length >= 3 + 1) {
            //length
            int rawDataLength = reader.readUnsignedShort(2);

            int totalLength = rawDataLength + 3 + 1;

            if (length >= totalLength) {
                return rawDataLength;
            }
        }
        LogTags.dbgLogger.log("unexpected length");
        return -1;
    }

    @Override
    boolean parseSpeaker(int speakerGroupCode, ByteReader reader, int actualSpeakerCount) {
        // The count decides how many bands carry data: 7 gives 4 bands and 12 gives 9 bands. Any
        // other count is rejected.
        if (actualSpeakerCount != 7 && actualSpeakerCount != 12) return false;

        // After this skip, the channel id is read at offset 0 of the advanced reader.
        reader.skip(1); //skip speaker-group-code


        SpeakerChannel channel;
        // Ids 0x09, 0x0a, 0x0d, anything above 0x1c and any negative byte fall to the default case
        // and reject the record.
        switch (reader.readSignedByte(0)) {
            case 0x00:
                channel = SpeakerChannel.FRONT_LEFT;
                break;
            case 0x01:
                channel = SpeakerChannel.FRONT_RIGHT;
                break;
            case 0x02:
                channel = SpeakerChannel.SURR_LEFT;
                break;
            case 0x03:
                channel = SpeakerChannel.SURR_RIGHT;
                break;
            case 0x04:
                channel = SpeakerChannel.CENTER;
                break;
            case 0x05:
                channel = SpeakerChannel.SURR_BACK_LEFT;
                break;
            case 0x06:
                channel = SpeakerChannel.SURR_BACK_RIGHT;
                break;
            case 0x07:
                channel = SpeakerChannel.SPEAKER_B_LEFT;
                break;
            case 0x08:
                channel = SpeakerChannel.SPEAKER_B_RIGHT;
                break;
            case 0x0e:
                channel = SpeakerChannel.TOP_SURR;
                break;
            case 0x0f:
                channel = SpeakerChannel.FRONT_HEIGHT_LEFT;
                break;
            case 0x10:
                channel = SpeakerChannel.FRONT_HEIGHT_RIGHT;
                break;
            case 0x11:
                channel = SpeakerChannel.FRONT_WIDE_LEFT;
                break;
            case 0x12:
                channel = SpeakerChannel.FRONT_WIDE_RIGHT;
                break;
            case 0x0b:
                channel = SpeakerChannel.SURR_B_LEFT;
                break;
            case 0x0c:
                channel = SpeakerChannel.SURR_B_RIGHT;
                break;
            case 0x1b:
                channel = SpeakerChannel.REAR_HEIGHT_LEFT;
                break;
            case 0x1c:
                channel = SpeakerChannel.REAR_HEIGHT_RIGHT;
                break;
            case 0x13:
                channel = SpeakerChannel.SUBWOOFER1;
                break;
            case 0x14:
                channel = SpeakerChannel.SUBWOOFER2;
                break;
            case 0x15:
                channel = SpeakerChannel.TOP_FRONT_LEFT;
                break;
            case 0x16:
                channel = SpeakerChannel.TOP_FRONT_RIGHT;
                break;
            case 0x17:
                channel = SpeakerChannel.TOP_MIDDLE_LEFT;
                break;
            case 0x18:
                channel = SpeakerChannel.TOP_MIDDLE_RIGHT;
                break;
            case 0x19:
                channel = SpeakerChannel.TOP_REAR_LEFT;
                break;
            case 0x1a:
                channel = SpeakerChannel.TOP_REAR_RIGHT;
                break;
            default:
                return false;
        }
        ByteReader r3 = new ByteReader(reader, 3);

        BandLevels dist = new BandLevels();

        CurveType curveType;
        // Only curve types 0..4 are defined; any other value rejects the record.
        switch (r3.readUnsignedByte(0)) {
            case 0:
                curveType = CurveType.SYMMETRY;
                break;
            case 1:
                curveType = CurveType.ALL_CH_ADJUST;
                break;
            case 2:
                curveType = CurveType.FRONT_ALIGN_SYMMETRY;
                break;
            case 3:
                curveType = CurveType.FRONT_ALIGN;
                break;
            case 4:
                curveType = CurveType.CUSTOM;
                break;
            default:
                return false;
        }
        dist.curveType = curveType;
        dist.bandCount = actualSpeakerCount != 7 ? 9 : 4;

        // Every slot up to capacity is written, and slots beyond bandCount get 0. Each skip(1)
        // steps past the byte read last (first the curve type, then the previous band), so the
        // active bands are consecutive bytes. Values must lie in -24..24, giving -12.0..+12.0; for
        // example, -5 gives -2.5.
        for (int i = 0; i < dist.getCapacity(); i++) {
            float values = 0;
            if (i < dist.bandCount) {

                r3.skip(1);// index
                int v = r3.readSignedByte(0);
                if (v < -24 || 24 < v) return false;
                values = (v / 2f);
            }
            dist.set(i, values);
        }
        // The master offset sits right after the last active band. Its range is -30..30, giving
        // -15.0..+15.0.
        r3.skip(1); // master offset
        int mo = r3.readSignedByte(0);
        if (mo < -(24 + 6) || 24 + 6 < mo) return false;
        dist.masterLevel = mo / 2f;
        r3.skip(1); // target level
        int reflev = r3.readSignedByte(0);
        // The target level must be 0..24, giving 0.0..12.0.
        if (reflev < 0 || 24 < reflev) return false;
        dist.referenceLevel = reflev / 2f;


        // Reached only after every field passed its check.
        data.bandMaps.putBand(speakerGroupCode, channel, dist);

        return true;
    }
}
