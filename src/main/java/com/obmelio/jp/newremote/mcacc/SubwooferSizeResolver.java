/*
 * Turns a raw size code into a SettingLabel for a given speaker type, using a different code table
 * for each group of types. Most channels use Large/Small, surround back adds unit counts, top
 * speakers add DOLBY and the two subwoofer types use Yes/Plus tables. An unrecognised code gives
 * null, which SpeakerLayoutParser treats as adding no channel.
 */
package com.obmelio.jp.newremote.mcacc;

import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerSetting.SettingLabel;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerSetting.SettingValueResolver;
import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerType;

class SubwooferSizeResolver implements SettingValueResolver {

    /**
     * Surround-back table: codes 1 and 2 are LARGE for two or one units, and codes 3 and 4 are
     * SMALL for two or one units.
     */
    private SettingLabel sizeForCode(int value) {
        switch (value) {
            case 0: // None
                return SettingLabel.NONE;
            case 1:
                return SettingLabel.LARGEx2;
            case 2:
                return SettingLabel.LARGEx1;
            case 3:
                return SettingLabel.SMALLx2;
            case 4:
                return SettingLabel.SMALLx1;
        }
        return null;
    }

    private SettingLabel smallSizeForCode(int value) {
        switch (value) {
            case 0: // None
                return SettingLabel.NONE;
            case 1: //LARGE
                return SettingLabel.LARGE;
            case 2: //SMALL
                return SettingLabel.SMALL;
            default:
                return null;
        }
    }

    /**
     * Subwoofer type 1 table, which has no unit counts.
     */
    private SettingLabel plusSizeForCode(int value) {
        switch (value) {
            case 0:
                return SettingLabel.NONE;
            case 1:
                return SettingLabel.YES;
            case 2:
                return SettingLabel.PLUS;
            default:
                return null;
        }
    }

    /**
     * Unlike the other tables, 0 here is PLUSx2 and 4 is NONE. For example, raw 0 for
     * SUBWOOFER_TYPE2 enables both subwoofer channels in SpeakerLayoutParser.
     */
    private SettingLabel doubleSizeForCode(int value) {
        switch (value) {
            case 0:
                return SettingLabel.PLUSx2;
            case 1:
                return SettingLabel.PLUSx1;
            case 2:
                return SettingLabel.YESx2;
            case 3:
                return SettingLabel.YESx1;
            case 4: // None
                return SettingLabel.NONE;
            default:
                return null;
        }
    }

    /**
     * Top speakers also allow DOLBY, unlike other channels.
     */
    private SettingLabel topSizeForCode(int value) {
        switch (value) {
            case 0: // No
                return SettingLabel.NONE;
            case 1: //Large
                return SettingLabel.LARGE;
            case 2: //Small
                return SettingLabel.SMALL;
            case 3: //DOLBY
                return SettingLabel.DOLBY;
        }
        return null;
    }

    @Override
    public SettingLabel resolve(SpeakerType type, int value) {
        SettingLabel label = null;
        switch (type) {
            case FRONT:
            case SURR:
            case CENTER:
            case FRONT_HEIGHT:
            case FRONT_WIDE:
            case REAR_HEIGHT:
                label = smallSizeForCode(value);
                break;
            case SURR_BACK:
                label = sizeForCode(value);
                break;
            case TOP_FRONT:
            case TOP_MIDDLE:
            case TOP_REAR:
                label = topSizeForCode(value);
                break;
            case SUBWOOFER_TYPE1:
                label = plusSizeForCode(value);
                break;
            case SUBWOOFER_TYPE2:
                label = doubleSizeForCode(value);
                break;
        }
        return label;
    }
}
