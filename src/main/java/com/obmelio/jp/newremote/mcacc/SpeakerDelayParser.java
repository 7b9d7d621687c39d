/*
 * Handles command 0x0240: it turns a text speaker code into a channel and stores that channel's
 * band curve for the zone given at construction. readLength validates the record header, which is
 * a status byte followed by a 15-bit length, against the argument length. handle stores data only
 * when the status byte marks the chunk as final. Each curve is read as consecutive signed 16-bit
 * values in hundredths, grouped into fine-band sets.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.BandCurve;
import com.obmelio.jp.newremote.mcacc.CalibrationData.FineBandValues;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;
import com.obmelio.jp.newremote.mcacc.McaccParser.CommandHandler;
import com.obmelio.jp.newremote.util.LogUtil.LogTags;

import java.util.HashMap;
import java.util.Map;

class SpeakerDelayParser extends CommandHandler {
    /**
     * Selects which of data's position-curve maps receives the parsed curves.
     */
    private final int zone;

    SpeakerDelayParser(CalibrationData data, int zone) {
        super(data);
        this.zone = zone;
    }

    @Override
    int readLength(ByteReader reader, int argLength) {
        // The header is 3 bytes: one status byte and a 2-byte length at offset 1.
        if (argLength >= 1 + 1 + 1) {
            //length   byte 1
            int rawDataLength = reader.readUnsignedShort(1) & 0x7fff;
            int totalLength = rawDataLength + 1 + 1 + 1;
            if (argLength >= totalLength)
                return rawDataLength;
        }
        LogTags.dbgLogger.log("unexpected length");
        // -1 signals a truncated or malformed record.
        return -1;
    }

    @Override
    boolean handle(String strGroupCode, ByteReader reader, int cmd) {
        if (cmd != 0x0240) return false;

        // A code with no matching SpeakerCode makes the command unhandled.
        SpeakerChannel position = SpeakerCode.fromCode(strGroupCode);
        if (position == null) return false;

        // A status byte with the high bit set (for example 0x81) is an intermediate chunk: it is
        // accepted but nothing is stored. A status byte such as 0x01 is final.
        boolean fin = (reader.readUnsignedByte(0) & 0x80) == 0;// 0x8n: in progress

        if (fin) {
            final ByteReader r3 = new ByteReader(reader, 1 + 1 + 1);
            BandCurve curve = new BandCurve();
            // The nested loops read curve capacity × fine-band capacity values, 2 bytes each.
            // readShort(0) followed by skip(2) walks the cursor forward, so raw -250 becomes -2.5.
            for (int i = 0; i < curve.getCapacity(); i++) {
                FineBandValues fineBands = new FineBandValues();
                for (int j = 0; j < fineBands.getCapacity(); j++) {
                    fineBands.set(j, r3.readShort(0) / 100f);
                    r3.skip(2);
                }
                curve.set(i, fineBands);
            }
            data.getPositionCurves(this.zone).put(position, curve);
        }
        return true;
    }

    /**
     * Maps the protocol's speaker code strings to channels. The lookup is keyed by the code string
     * returned by toString, not by the constant name, so THL is found by "RHL" and THR by "RHR".
     */
    enum SpeakerCode {
        FL("FL", SpeakerChannel.FRONT_LEFT),
        FR("FR", SpeakerChannel.FRONT_RIGHT),
        SL("SL", SpeakerChannel.SURR_LEFT),
        SR("SR", SpeakerChannel.SURR_RIGHT),
        CT("CT", SpeakerChannel.CENTER),
        SBL("SBL", SpeakerChannel.SURR_BACK_LEFT),
        SBR("SBR", SpeakerChannel.SURR_BACK_RIGHT),
        FHL("FHL", SpeakerChannel.FRONT_HEIGHT_LEFT),
        FHR("FHR", SpeakerChannel.FRONT_HEIGHT_RIGHT),
        Y1("Y1", SpeakerChannel.FRONT_WIDE_LEFT),
        Y2("Y2", SpeakerChannel.FRONT_WIDE_RIGHT),
        TFL("TFL", SpeakerChannel.TOP_FRONT_LEFT),
        TFR("TFR", SpeakerChannel.TOP_FRONT_RIGHT),
        TML("TML", SpeakerChannel.TOP_MIDDLE_LEFT),
        TMR("TMR", SpeakerChannel.TOP_MIDDLE_RIGHT),
        TRL("TRL", SpeakerChannel.TOP_REAR_LEFT),
        TRR("TRR", SpeakerChannel.TOP_REAR_RIGHT),

        THL("RHL", SpeakerChannel.REAR_HEIGHT_LEFT),
        THR("RHR", SpeakerChannel.REAR_HEIGHT_RIGHT),
        ;

        /**
         * Filled once when the enum class is initialised and only read after that.
         */
        private static final Map<String, SpeakerCode> CODE_MAP = new HashMap<>();

        static {
            for (SpeakerCode channel : SpeakerCode.values()) {
                CODE_MAP.put(channel.toString(), channel);
            }
        }

        final String code;
        final SpeakerChannel speaker;

        SpeakerCode(String code, SpeakerChannel ch) {
            this.code = code;
            this.speaker = ch;
        }

        /**
         * Returns null when no constant carries the given code.
         */
        public static SpeakerChannel fromCode(String code) {
            SpeakerCode c = CODE_MAP.get(code);
            return (c != null) ? c.speaker : null;
        }

        public String toString() {
            return this.code;
        }
    }
}
