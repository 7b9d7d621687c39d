/*
 * Groups status, direction, reset and error enums with two helpers. One builds a colon-separated
 * summary of a speaker layout; the other picks a curve color resource for a channel index.
 */
package com.obmelio.jp.dirac;

import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;

public class DiracList {

    public enum DesignMode {
        All,
        INDIVIDUAL,
        UNKNOWN;
    }
    public enum ResultStatus {

        NONE(0),
        INITIALIZED(1),
        CONNECTED(2),
        SP_CONFIG_COMPLETED(3),
        IN_LEVEL_CALIBRATION(4),
        LEVEL_CALIBRATION_COMPLETED(5),
        IN_MEASUREMENT(6),
        MEASUREMENT_COMPLETED(7),
        IN_CHECK_LICENSE(8),
        LICENSE_CHECKED(9),
        IN_FILTER_DESIGN(10),
        FILTER_DESIGN_COMPLETED(11),
        IN_EXPORT(12),
        EXPORT_COMPLETED(13),
        DESTROYED(14),
        BUILD_FILTER_DESIGN(15),
        SET_TARGET_CURVE(16),
        FILTER_DESIGN(17);

        ResultStatus(int value)
        { _value = value; }

        private final int _value;

        public int value()
        { return _value; }

        /**
         * Linear search over all constants. An unknown value such as 99 falls back to NONE, the
         * same as 0.
         */
        public static ResultStatus fromValue(int value) {
            for(ResultStatus item: values()) {
                if ( item._value == value )
                    return item;
            }
            return NONE;
        }
    }
    public enum Dir {
        NO_CHANGE(0),
        UP(-1),
        DOWN(1),
        REPLACE(2),
        UPDATE(3);

        private final int _value;

        Dir(int value) {
            _value = value;
        }

    }

    public enum ResetType {
        AUTO_LV_CAL,
        MEASUREMENT,
        FILTER
    }

    public enum ErrorType {
        LOGIN,
        NETWORK,
        MEASUREMENT,
        EXPORT,
        INVALID_DATA,
        NO_MATCH_DATA,
        OTHER
    }

    /**
     * Builds nine colon-separated integers: the subwoofer count, a 1 or 0 for whether each of
     * front, center, surround, surround back, height 1 and height 2 is present, then the two
     * height kind codes. One subwoofer with only front, center and surround gives "1:1:1:1:0:0:0:"
     * followed by the two codes. A null layout gives an empty string.
     */
    public static String MakeDeviceSpeakerInfoComparisonStringForDirac(SpeakerLayout config) {
        if(config == null)
            return "";

        String result =  String.format("%d:%d:%d:%d:%d:%d:%d:%d:%d",
                config.getSubwooferCount(),
                config.getFrontType() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
                config.getCenterType() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
                config.getSurroundType() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
                config.getSurroundBackType() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
                config.getHeight1Type() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
                config.getHeight2Type() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
                config.getHeight1Kind().getCode(),
                config.getHeight2Kind().getCode());
        return result;
    }

    /**
     * Returns a color resource ID, not a color value. The lists are rebuilt on every call. true
     * picks the strong list and false the light one; both hold 13 entries, so an index outside 0
     * to 12 throws IndexOutOfBoundsException.
     */
    public int getCurveColor(int channelIndex, boolean isAlphaColor) {

        ArrayList<Integer> strongList = new ArrayList<>();
        ArrayList<Integer> lightList = new ArrayList<>();

        //  Lv Calibrator Graph Curve Color
        strongList.add(R.color.C089);
        strongList.add(R.color.C091);
        strongList.add(R.color.C093);
        strongList.add(R.color.C095);
        strongList.add(R.color.C097);
        strongList.add(R.color.C099);
        strongList.add(R.color.C101);
        strongList.add(R.color.C103);
        strongList.add(R.color.C105);
        strongList.add(R.color.C107);
        strongList.add(R.color.C109);
        strongList.add(R.color.C111);
        strongList.add(R.color.C113);

        // Index i here pairs with index i of the strong list, so both lists must keep the same
        // order and length.
        lightList.add(R.color.C090);
        lightList.add(R.color.C092);
        lightList.add(R.color.C094);
        lightList.add(R.color.C096);
        lightList.add(R.color.C098);
        lightList.add(R.color.C100);
        lightList.add(R.color.C102);
        lightList.add(R.color.C104);
        lightList.add(R.color.C106);
        lightList.add(R.color.C108);
        lightList.add(R.color.C110);
        lightList.add(R.color.C112);
        lightList.add(R.color.C114);

        return isAlphaColor ? strongList.get(channelIndex) :lightList.get(channelIndex);
    }
}
