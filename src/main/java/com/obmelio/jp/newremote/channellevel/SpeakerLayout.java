/*
 * Decodes a 13-character speaker-configuration report into its parts: the subwoofer count, a size
 * for each speaker group, a distance, two height-speaker kinds and a set of extra speakers. parse
 * is the only way to get an instance. It returns null on a wrong length, any unknown code or a
 * decode failure, and calls updatePositions last so the present positions match the parsed fields.
 * positionLabel, positionGroup and getLayoutName read those fields to build display text such as
 * "Top Front Left" or "5.1.2ch".
 */
package com.obmelio.jp.newremote.channellevel;

import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;

import java.io.CharConversionException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeakerLayout {
    /**
     * スピーカー規格
     */
    public enum SpeakerSize {
        NONE(0),
        SMALL(1),
        LARGE(2);

        /**
         * Reverse lookup built once when the enum loads. fromCode returns null for codes other
         * than 0–2, and parse treats that as a malformed report.
         */
        private static final Map<Integer, SpeakerSize> byCode = new HashMap<Integer, SpeakerSize>();
        static {
            for (SpeakerSize size: SpeakerSize.values()){
                byCode.put(size.getCode(), size);
            }
        }

        private final int code;

        SpeakerSize(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static SpeakerSize fromCode(int code) {
            return byCode.get(code);
        }
    }

    /**
     * ハイトスピーカーのタイプ
     */
    public enum HeightSpeakerType {
        NONE(0),
        FRONT_HEIGHT(1),
        TOP_FRONT(2),
        TOP_MIDDLE(3),
        TOP_REAR(4),
        REAR_HEIGHT(5),
        DD_SP_F(6),
        DD_SP_S(7),
        DD_SP_B(8);

        /**
         * Same lookup pattern for codes 0–8. Any other digit makes fromCode return null.
         */
        private static final Map<Integer, HeightSpeakerType> byCode = new HashMap<Integer, HeightSpeakerType>();
        static {
            for (HeightSpeakerType hst: HeightSpeakerType.values()){
                byCode.put(hst.code, hst);
            }
        }

        private final int code;

        HeightSpeakerType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static HeightSpeakerType fromCode(int code) {
            return byCode.get(code);
        }
    }

    /**
     * 追加スピーカー設定
     */
    public enum ExtraSpeaker {
        /**
         * Has no codes of its own. parse maps the single extra-speaker digit to one of these
         * combinations.
         */
        NONE,
        F,
        C,
        S
    }

    /**
     * スピーカーの位置
     */
    public enum SpeakerPosition {
        /**
         * Declaration order sets the iteration order of EnumSet. getPositions therefore lists
         * SUBWOOFER1 after the surround backs and before the heights, and SUBWOOFER2 last.
         */
        FRONT_LEFT(0),
        FRONT_RIGHT(1),
        CENTER(2),
        SURROUND_LEFT(3),
        SURROUND_RIGHT(4),
        SURROUND_BACK_LEFT(5),
        SURROUND_BACK_RIGHT(6),
        SUBWOOFER1(7),
        HEIGHT1_LEFT(8),
        HEIGHT1_RIGHT(9),
        HEIGHT2_LEFT(10),
        HEIGHT2_RIGHT(11),
        SUBWOOFER2(12);

        private static final Map<Integer, SpeakerPosition> byCode = new HashMap<Integer, SpeakerPosition>();
        static {
            for (SpeakerPosition sp: SpeakerPosition.values()){
                byCode.put(sp.code, sp);
            }
        }

        private final int code;

        SpeakerPosition(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static SpeakerPosition fromCode(int code) {
            return byCode.get(code);
        }
    }

    /**
     * 0 to 2 after parse. It drives SUBWOOFER1/SUBWOOFER2 and the middle number of getLayoutName.
     */
    private int subwooferCount = 0;
    private SpeakerSize frontType = SpeakerSize.NONE;
    private SpeakerSize centerType = SpeakerSize.NONE;
    private SpeakerSize surroundType = SpeakerSize.NONE;
    private SpeakerSize surroundBackType = SpeakerSize.NONE;
    private SpeakerSize height1Type = SpeakerSize.NONE;
    private SpeakerSize height2Type = SpeakerSize.NONE;
    /**
     * 0 when the report holds "---", otherwise 50 to 200.
     */
    private int distance = 0;

    private HeightSpeakerType height1Kind = HeightSpeakerType.NONE;
    private HeightSpeakerType height2Kind = HeightSpeakerType.NONE;

    /**
     * Holds NONE alone for code 0, otherwise one to three of F, C and S.
     */
    private EnumSet<ExtraSpeaker> extraSpeakers = EnumSet.noneOf(ExtraSpeaker.class);

    /**
     * Rebuilt by updatePositions from the fields above, so it is only accurate after that call.
     */
    private EnumSet<SpeakerPosition> positions = EnumSet.noneOf(SpeakerPosition.class);

    /**
     * Private so layouts only come from parse.
     */
    private SpeakerLayout() {
    }

    /**
     * Layout by character index: 0 subwoofer count, 1–6 group sizes, 7–9 distance or "---", 10–11
     * height kinds, 12 extra-speaker code.
     */
    public static SpeakerLayout parse(ResponseValue response) {
        // 全長チェック
        if (response.toString().length() != 13) {
            return null;
        }

        try {
            SpeakerLayout result = new SpeakerLayout();

            // サブウーファー数
            int value = response.decodeUnsigned(0, 1);
            // Only 0, 1 or 2 subwoofers are accepted.
            if (value < 0 || value > 2) {
                return null;
            }
            result.subwooferCount = value;

            // スピーカー
            for (int i = 1; i < 7; i++) {
                // Characters 1 to 6 give the sizes of front, center, surround, surround back,
                // height1 and height2, in that order. A code outside 0–2 rejects the whole report.
                SpeakerSize p = SpeakerSize.fromCode(response.decodeUnsigned(i, 1));
                if (p == null) return null;

                switch (i) {
                    case 1:
                        result.frontType = p;
                        break;
                    case 2:
                        result.centerType = p;
                        break;
                    case 3:
                        result.surroundType = p;
                        break;
                    case 4:
                        result.surroundBackType = p;
                        break;
                    case 5:
                        result.height1Type = p;
                        break;
                    case 6:
                        result.height2Type = p;
                        break;
                }
            }

            // 距離
            int distance;
            // "---" in characters 7–9 stores 0. Otherwise the decoded number must lie in 50–200,
            // so 120 is kept and 45 rejects the report.
            if (!"---".equals(response.toString().substring(7, 10))) {
                distance = response.decodeUnsigned(7, 3);
                if (distance < 50 || distance > 200) return null;
            } else {
                distance = 0;
            }
            result.distance = distance;

            // ハイトスピーカー
            for (int i = 0; i < 2; i++) {
                // Character 10 gives height1Kind and character 11 gives height2Kind. A code
                // outside 0–8 rejects.
                HeightSpeakerType p = HeightSpeakerType.fromCode(response.decodeUnsigned(10 + i, 1));
                if (p == null) return null;

                if (i == 0) {
                    result.height1Kind = p;
                } else {
                    result.height2Kind = p;
                }
            }

            // 追加スピーカー
            result.extraSpeakers = EnumSet.noneOf(ExtraSpeaker.class);
            // Code mapping: 0 is NONE, 1 is F, 3 is F+C, 5 is F+S, 6 is C+S, 7 is F+C+S. Codes 2,
            // 4 and anything above 7 return null.
            int extra = response.decodeUnsigned(12, 1);
            switch (extra) {
                case 0:
                    result.extraSpeakers.add(ExtraSpeaker.NONE);
                    break;

                case 1:
                    result.extraSpeakers.add(ExtraSpeaker.F);
                    break;

                case 3:
                    result.extraSpeakers.add(ExtraSpeaker.F);
                    result.extraSpeakers.add(ExtraSpeaker.C);
                    break;

                case 5:
                    result.extraSpeakers.add(ExtraSpeaker.F);
                    result.extraSpeakers.add(ExtraSpeaker.S);
                    break;

                case 6:
                    result.extraSpeakers.add(ExtraSpeaker.C);
                    result.extraSpeakers.add(ExtraSpeaker.S);
                    break;

                case 7:
                    result.extraSpeakers.add(ExtraSpeaker.F);
                    result.extraSpeakers.add(ExtraSpeaker.C);
                    result.extraSpeakers.add(ExtraSpeaker.S);
                    break;

                default:
                    return null;
            }

            // Must run before returning so getPositions, positionLabel users and getLayoutName
            // agree on which speakers exist.
            result.updatePositions();
            return result;
        } catch (CharConversionException e) {
            return null;
        }
    }

    /**
     * Display name for a height kind. NONE gives "----".
     */
    private String heightLabel(HeightSpeakerType type) {
        switch (type) {
            case FRONT_HEIGHT:
                return "Front High";

            case TOP_FRONT:
                return "Top Front";

            case TOP_MIDDLE:
                return "Top Middle";

            case TOP_REAR:
                return "Top Rear";

            case REAR_HEIGHT:
                return "Rear High";

            case DD_SP_F:
                return "Dolby Speaker (F)";

            case DD_SP_S:
                return "Dolby Speaker (S)";

            case DD_SP_B:
                return "Dolby Speaker (B)";

            case NONE:
                return "----";
        }

        return "----";
    }

    /**
     * Paired groups add both sides. Height pairs need both a size and a kind. The subwoofer count
     * adds SUBWOOFER1 for 1 and both subwoofers for 2.
     */
    private void updatePositions() {
        EnumSet<SpeakerPosition> result = EnumSet.noneOf(SpeakerPosition.class);

        if (frontType != SpeakerSize.NONE) {
            result.add(SpeakerPosition.FRONT_LEFT);
            result.add(SpeakerPosition.FRONT_RIGHT);
        }

        if (centerType != SpeakerSize.NONE) {
            result.add(SpeakerPosition.CENTER);
        }

        if (surroundType != SpeakerSize.NONE) {
            result.add(SpeakerPosition.SURROUND_LEFT);
            result.add(SpeakerPosition.SURROUND_RIGHT);
        }

        if (surroundBackType != SpeakerSize.NONE) {
            result.add(SpeakerPosition.SURROUND_BACK_LEFT);
            result.add(SpeakerPosition.SURROUND_BACK_RIGHT);
        }

        // A height pair counts only when both size and kind are set, so SMALL with kind NONE adds
        // nothing. getLayoutName uses the same test.
        if (height1Type != SpeakerSize.NONE && height1Kind != HeightSpeakerType.NONE) {
            result.add(SpeakerPosition.HEIGHT1_LEFT);
            result.add(SpeakerPosition.HEIGHT1_RIGHT);
        }

        if (height2Type != SpeakerSize.NONE && height2Kind != HeightSpeakerType.NONE) {
            result.add(SpeakerPosition.HEIGHT2_LEFT);
            result.add(SpeakerPosition.HEIGHT2_RIGHT);
        }

        if (subwooferCount >= 1) {
            result.add(SpeakerPosition.SUBWOOFER1);
        }

        if (subwooferCount >= 2) {
            result.add(SpeakerPosition.SUBWOOFER2);
        }

        positions = result;
    }

    public SpeakerSize getCenterType() {
        return centerType;
    }

    /**
     * Height labels join the kind with a side: TOP_FRONT for height1 gives "Top Front Left".
     * SUBWOOFER1 reads "Subwoofer" only when the count is exactly 1, otherwise "Subwoofer1".
     */
    public String positionLabel(SpeakerPosition position) {
        switch (position) {
            case FRONT_LEFT:
                return "Front Left";

            case FRONT_RIGHT:
                return "Front Right";

            case CENTER:
                return "Center";

            case SURROUND_LEFT:
                return "Surround Left";

            case SURROUND_RIGHT:
                return "Surround Right";

            case SURROUND_BACK_LEFT:
                return "Surround Back Left";

            case SURROUND_BACK_RIGHT:
                return "Surround Back Right";

            case SUBWOOFER1:
                return subwooferCount == 1? "Subwoofer" : "Subwoofer1";

            case SUBWOOFER2:
                return "Subwoofer2";

            case HEIGHT1_LEFT:
                return heightLabel(height1Kind) + " Left";

            case HEIGHT1_RIGHT:
                return heightLabel(height1Kind) + " Right";

            case HEIGHT2_LEFT:
                return heightLabel(height2Kind) + " Left";

            case HEIGHT2_RIGHT:
                return heightLabel(height2Kind) + " Right";
        }

        return "";
    }

    /**
     * Gives both sides of a pair one heading, such as "Surround" for either surround speaker.
     * Subwoofers keep the same names as positionLabel.
     */
    public String positionGroup(SpeakerPosition position) {
        switch (position) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                return "Front";

            case CENTER:
                return "Center";

            case SURROUND_LEFT:
            case SURROUND_RIGHT:
                return "Surround";

            case SURROUND_BACK_LEFT:
            case SURROUND_BACK_RIGHT:
                return "Surround Back";

            case SUBWOOFER1:
                return subwooferCount == 1? "Subwoofer" : "Subwoofer1";

            case SUBWOOFER2:
                return "Subwoofer2";

            case HEIGHT1_LEFT:
            case HEIGHT1_RIGHT:
                return heightLabel(height1Kind);

            case HEIGHT2_LEFT:
            case HEIGHT2_RIGHT:
                return heightLabel(height2Kind);
        }

        return "";
    }

    /**
     * Returns the field itself, so changes made by a caller change this layout's positions.
     */
    public EnumSet<SpeakerPosition> getPositions() {
        return positions;
    }

    /**
     * Counts the listener-level speakers, then the subwoofers, then the height speakers. Example:
     * front, center and surround set, surround back NONE, one subwoofer, and height1 SMALL with
     * TOP_FRONT. That gives count 5 and height 2, so "5.1.2ch". With no subwoofer and no heights
     * the same layout gives "5.0ch".
     */
    public String getLayoutName() {
        int count = 0;

        if (frontType != SpeakerSize.NONE) {
            count += 2;
        }

        if (centerType != SpeakerSize.NONE) {
            count += 1;
        }

        if (surroundType != SpeakerSize.NONE) {
            count += 2;
        }

        if (surroundBackType != SpeakerSize.NONE) {
            count += 2;
        }

        int height = 0;
        if (height1Type != SpeakerSize.NONE && height1Kind != HeightSpeakerType.NONE) {
            height += 2;
        }

        if (height2Type != SpeakerSize.NONE && height2Kind != HeightSpeakerType.NONE) {
            height += 2;
        }

        String result = String.format(Locale.getDefault(), "%d", count);

        // A zero subwoofer count still writes ".0", but a zero height count is left out of the
        // name.
        if (subwooferCount > 0) {
            result += String.format(Locale.getDefault(), ".%d", subwooferCount);
        } else {
            result += ".0";
        }

        if (height > 0) {
            result += String.format(Locale.getDefault(), ".%d", height);
        }
        result += "ch";

        return  result;
    }

    /**
     * Group getters return NONE when that group is absent from the report.
     */
    public SpeakerSize getFrontType() {
        return frontType;
    }

    public HeightSpeakerType getHeight1Kind() {
        return height1Kind;
    }

    public SpeakerSize getHeight1Type() {
        return height1Type;
    }

    public HeightSpeakerType getHeight2Kind() {
        return height2Kind;
    }

    public SpeakerSize getHeight2Type() {
        return height2Type;
    }

    /**
     * 0 to 2, as checked by parse.
     */
    public int getSubwooferCount() {
        return subwooferCount;
    }

    public SpeakerSize getSurroundBackType() {
        return surroundBackType;
    }

    public SpeakerSize getSurroundType() {
        return surroundType;
    }
}
