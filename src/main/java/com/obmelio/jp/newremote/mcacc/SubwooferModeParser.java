/*
 * For any command number of 0x02 or above, reads the mode byte at offset 3 and sets
 * data.currentIndex to 50, 80, 100, 150 or 200 for codes 0..4, or to 0 for any other code.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.McaccParser.CommandHandler;

class SubwooferModeParser extends CommandHandler {

    SubwooferModeParser(CalibrationData data) {
        super(data);
    }

    @Override
    boolean handle(String strGroupCode, ByteReader reader, int cmd) {
        // Commands below 0x02 are left unhandled; every other command returns true.
        if (cmd < 0x02) return false;

        // This offset is applied to the reader directly; no 3-byte view is used here.
        switch (reader.readUnsignedByte(0x03)) {
            case 0x00:
                data.currentIndex = 50;
                break;
            case 0x01:
                data.currentIndex = 80;
                break;
            case 0x02:
                data.currentIndex = 100;
                break;
            case 0x03:
                data.currentIndex = 150;
                break;
            case 0x04:
                data.currentIndex = 200;
                break;
            default:
                //unknown value
                data.currentIndex = 0;
                break;
        }
        return true;
    }

}
