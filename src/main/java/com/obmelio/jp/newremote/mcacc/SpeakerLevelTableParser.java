/*
 * Handles command 0x83 for a speaker group code. When the chunk is final, it reads two tables of
 * unsigned bytes, starting 3 bytes in, into high-resolution band values. Three scale bytes at
 * fixed offsets 128..130 of the view, each in tenths, turn every byte into a level. The first
 * table goes to the primary index and the second, shifted by the third factor, goes to the
 * secondary index.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.HighResBandValues;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerType;
import com.obmelio.jp.newremote.mcacc.McaccParser.CommandHandler;

import java.util.HashMap;
import java.util.Map;

public class SpeakerLevelTableParser extends CommandHandler {

    SpeakerLevelTableParser(CalibrationData data) {
        super(data);
    }

    @Override
    boolean handle(String strGroupCode, ByteReader reader, int cmd) {
        if (cmd != 0x83) return false;

        SpeakerType position = SpeakerGroupCode.fromCode(strGroupCode);
        if (position == null) return false;

        // An upper nibble of 0xF marks an intermediate chunk, which is accepted without storing
        // anything.
        boolean fin = (reader.readUnsignedByte(0) & 0xf0) != 0xf0;
        if (fin) {
            ByteReader r3 = new ByteReader(reader, 3);

            // These bytes are read before any skip, so they sit at fixed offsets from the start of
            // the view. For example, a byte of 120 gives 12.0.
            float k1 = (r3.readUnsignedByte(128) / 10f);
            float k2 = (r3.readUnsignedByte(129) / 10f);
            float k3 = (r3.readUnsignedByte(130) / 10f);

            HighResBandValues bands = new HighResBandValues();
            for (int i = 0; i < bands.getCapacity(); i++) {
                // value = raw / 255 × k1 − k2. With k1 = 12.0 and k2 = 6.0, raw 255 gives 6.0 and
                // raw 0 gives −6.0.
                float value = r3.readUnsignedByte(i) / 255.0f * k1 - k2;
                bands.set(i, value);
            }
            // The second table starts getCapacity bytes after the first.
            r3.skip(bands.getCapacity());

            HighResBandValues bands2 = new HighResBandValues();
            for (int i = 0; i < bands2.getCapacity(); i++) {
                // This is the first table's formula plus k3.
                float value = r3.readUnsignedByte(i) / 255.0f * k1 - k2 + k3;
                bands2.set(i, value);
            }

            data.getTypeFineBands(CalibrationData.primaryIndex).put(position, bands);
            data.getTypeFineBands(CalibrationData.secondaryIndex).put(position, bands2);

        }
        return true;
    }

    /**
     * Maps group code strings to speaker types. The lookup goes through toString, which returns
     * the code string.
     */
    enum SpeakerGroupCode {
        F("F", SpeakerType.FRONT),
        S("S", SpeakerType.SURR),
        B("B", SpeakerType.SURR_BACK),//includes SBL SBR
        C("C", SpeakerType.CENTER),
        FH("FH", SpeakerType.FRONT_HEIGHT),// includes FHL, FHR
        Y("Y", SpeakerType.FRONT_WIDE), //includes Y1,Y2
        TF("TF", SpeakerType.TOP_FRONT),
        TM("TM", SpeakerType.TOP_MIDDLE),
        TR("TR", SpeakerType.TOP_REAR),
        RH("RH", SpeakerType.REAR_HEIGHT),
        ;
        private static final Map<String, SpeakerGroupCode> CODE_MAP = new HashMap<>();

        static {
            for (SpeakerGroupCode channel : SpeakerGroupCode.values()) {
                CODE_MAP.put(channel.toString(), channel);
            }
        }

        final String code;
        final SpeakerType position;

        SpeakerGroupCode(String code, SpeakerType position) {
            this.code = code;
            this.position = position;
        }

        public static SpeakerType fromCode(String code) {
            SpeakerGroupCode c = CODE_MAP.get(code);
            return (c != null) ? c.position : null;
        }

        public String toString() {
            return this.code;
        }
    }
}
