package com.obmelio.jp.newremote.mcacc;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Data parsed from an MCACC file
 */
public class CalibrationData {
    /**
     * The primary and secondary indices address the two-element positionCurves, typeCurves and
     * typeFineBands arrays.
     */
    public static int primaryIndex = 0;
    public static int secondaryIndex = 1;
    public static int unsetValue = 0xff;
    /**
     * Current index of the data
     */
    int currentIndex;
    /**
     * Count of the data
     */
    int count;

    /**
     * Convert the level float value to text.
     *
     * @param value number
     * @param withUnit true then add dB to it
     * @return the string
     */
    private static String formatLevel(float value, boolean withUnit) {
        // -0.0f also equals 0.0f, so zero of either sign prints as "0.0" instead of "+0.0" from
        // the %+ format.
        if (value == 0.0f) {
            if (withUnit) {
                return "0.0dB";
            }
            return "0.0";
        }
        // E.g. -3.5 gives "-3.5dB" and 2 gives "+2.0dB". The decimal separator follows the default
        // locale.
        return String.format(Locale.getDefault(), "%+.1f%s", value, withUnit ? "dB" : "");
    }

    /**
     * Levels for each channel per index.
     */
    final ChannelLevelMap levelMaps = new ChannelLevelMap();
    /**
     * Distances for each channel per index.
     */
    final DistanceMaps distanceMaps = new DistanceMaps();
    /**
     * Crossover bands for each channel group per index
     */
    final ChannelGroupMaps groupMaps = new ChannelGroupMaps();
    /**
     * Bands for each channel
     */
    final SpeakerBandMaps bandMaps = new SpeakerBandMaps();
    /**
     * Position curves, primary and secondary
     */
    final SpeakerPositionCurveMap[] positionCurves = new SpeakerPositionCurveMap[2];
    /**
     * Type curves, primary and secondary
     */
    final SpeakerTypeCurveMap[] typeCurves = new SpeakerTypeCurveMap[2];
    /**
     * Type fine frequency bands (64 bands), primary and secondary
     */
    final SpeakerTypeFineBands[] typeFineBands = new SpeakerTypeFineBands[2];
    /**
     * Settings of speakers by speaker type
     */
    final SpeakerSettingsMap speakerSettings = new SpeakerSettingsMap();

    /**
     * Get the levels for one index
     *
     * @param index index
     * @return map of channels levels
     */
    public ChannelLevels getLevels(int index) {
        // Returns null when no levels were stored for this index.
        return this.levelMaps.get(index);
    }

    /**
     * Has a position curve for this channel in any of the two indices?
     *
     * @param channel channel type
     * @return true if present
     */
    public boolean hasPositionCurve(SpeakerChannel channel) {
        // Both array entries must be set before this is called, because new arrays hold null.
        SpeakerPositionCurveMap p1 = this.positionCurves[CalibrationData.primaryIndex];
        SpeakerPositionCurveMap p2 = this.positionCurves[CalibrationData.secondaryIndex];
        return p1.get(channel) != null || p2.get(channel) != null;
    }

    /**
     * Has values for a special 64 Band fine settings
     *
     * @param type speaker type
     * @return true then ready
     */
    public boolean hasTypeFineBands(SpeakerType type) {
        SpeakerTypeFineBands p1 = this.typeFineBands[CalibrationData.primaryIndex];
        SpeakerTypeFineBands p2 = this.typeFineBands[CalibrationData.secondaryIndex];
        return p1.get(type) != null || p2.get(type) != null;
    }

    /**
     * Has a type curve for this speaker type in any of the two indices?
     *
     * @param type speaker type
     * @return true if present
     */
    public boolean hasTypeCurve(SpeakerType type) {
        SpeakerTypeCurveMap p1 = this.typeCurves[CalibrationData.primaryIndex];
        SpeakerTypeCurveMap p2 = this.typeCurves[CalibrationData.secondaryIndex];
        return p1.get(type) != null || p2.get(type) != null;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int getCount() {
        return this.count;
    }

    public DistanceMap getDistances(int index) {
        return this.distanceMaps.get(index);
    }

    /**
     * Get the bands for one index
     *
     * @param index index
     * @return map of channels bands
     */
    public SpeakerBandMap getBands(int index) {
        return this.bandMaps.get(index);
    }

    public SpeakerSettingsMap getSpeakerSettings() {
        return this.speakerSettings;
    }

    public SpeakerTypeFineBands getTypeFineBands(int index) {
        return this.typeFineBands[index];
    }

    public SpeakerPositionCurveMap getPositionCurves(int index) {
        return this.positionCurves[index];
    }

    public SpeakerTypeCurveMap getTypeCurves(int index) {
        return this.typeCurves[index];
    }

    public ChannelGroupMap getGroupMap(int index) {
        return this.groupMaps.get(index);
    }

    /**
     * Distances per channel
     */
    public static class DistanceMap extends HashMap<SpeakerChannel, Integer> {
        // Unit used for formatting
        DistanceUnit unit;
        // Factor applied to the stored distance
        int scale;

        /**
         * Get distance for channel
         *
         * @param channel channel
         */
        public Integer getDistance(SpeakerChannel channel) {
            return this.get(channel);
        }

        /**
         * Get distance as formatted text for channel
         *
         * @param channel channel
         */
        public String getDistanceText(SpeakerChannel channel) {
            // The stored value is multiplied by scale and then read as hundredths of the unit.
            // unit must be set, because a switch on null throws NullPointerException.
            Integer v1 = this.getDistance(channel);
            if (v1 != null) {
                v1 = v1 * this.scale;
                switch (this.unit) {
                    case METER:
                        // E.g. 345 gives "3.45m".
                        return String.format(Locale.getDefault(), "%d.%02dm", v1 / 100, v1 % 100);
                    case FEET:
                        int f1 = v1 / 100;
                        // Hundredths of a foot become inches, rounded at half an inch. E.g. 1046
                        // gives 10 ft and 552/100 = 5 in with remainder 52, so the result is
                        // "10'06\"".
                        int f2 = (v1 % 100) * 12 / 100;
                        int f3 = ((v1 % 100) * 12) % 100;
                        if (f3 >= 50) {
                            f2++;
                        }
                        return String.format(Locale.getDefault(), "%d'%02d\"", f1, f2);
                    case CM:
                        // E.g. 34567 gives 3 m and 45 cm, so "3.45m". The last two digits are
                        // dropped.
                        return String.format(Locale.getDefault(), "%d.%02dm", v1 / 10000, (v1 % 10000) / 100);
                    case INCH:
                        // The value holds hundredths of an inch. E.g. 15050 gives 150 in, which is
                        // "12'06-1/2\"".
                        int i1 = (v1 / 100) / 12;
                        int i2 = (v1 / 100) % 12;
                        int i3 = v1 % 100;
                        if (i3 >= 50) {
                            return String.format(Locale.getDefault(), "%d'%02d-1/2\"", i1, i2);
                        }
                        return String.format(Locale.getDefault(), "%d'%02d\"", i1, i2);
                }
            }
            // An unknown channel yields an empty string, not an error.
            return "";
        }
    }

    public static class DistanceMaps extends HashMap<Integer, DistanceMap> {
        /**
         * This does nothing when the index has no map.
         */
        public void removeDistance(Integer i, SpeakerChannel channel) {
            DistanceMap v = this.get(i);
            if (v != null) {
                ((DistanceMap) v).remove(channel);
            }
        }
    }

    /**
     * Levels per channel
     */
    public static class ChannelLevels extends HashMap<SpeakerChannel, Float> {
        /**
         * Get level for channel
         *
         * @param channel channel
         */
        public Float getLevel(SpeakerChannel channel) {
            return this.get(channel);
        }

        /**
         * Get level as formatted text for channel
         *
         * @param channel channel
         */
        public String getLevelText(SpeakerChannel channel, boolean withUnit) {
            Float v1 = this.getLevel(channel);
            if (v1 != null) {
                return CalibrationData.formatLevel(v1, withUnit);
            }
            return "";
        }
    }

    /**
     * Get list for index level per channel
     */
    public static class ChannelLevelMap extends HashMap<Integer, ChannelLevels> {
        public void removeLevel(Integer i, SpeakerChannel channel) {
            ChannelLevels v = this.get(i);
            if (v != null) {
                ((ChannelLevels) v).remove(channel);
            }
        }
    }

    /**
     * Band levels per speaker channel.
     */
    public static class SpeakerBandMap extends HashMap<SpeakerChannel, BandLevels> {
        /**
         * This is true if any channel uses the curve type. An empty map returns false.
         */
        public boolean hasCurveType(CurveType type) {
            for (BandLevels levels : this.values()) {
                if (levels.getCurveType() == type) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Band Values
     */
    public static class FineBandValues extends FixedSizeList<Float> {
        /**
         * Holds 32 values. clear() refills it with zeros, so the size stays at capacity.
         */
        FineBandValues() {
            super(32);
        }

        @Override
        public void clear() {
            super.clear();
            for (int index = 0; index < this.getCapacity(); index++) {
                this.add(index, 0.0f);
            }
        }
    }

    public static class HighResBandValues extends FixedSizeList<Float> {
        /**
         * The 64-band variant of FineBandValues, refilled with zeros the same way.
         */
        HighResBandValues() {
            super(64);
        }

        @Override
        public void clear() {
            super.clear();
            for (int index = 0; index < this.getCapacity(); index++) {
                this.add(index, 0.0f);
            }
        }
    }

    /**
     * List with a fixed number of entries, refilled by clear().
     */
    private static abstract class FixedSizeList<T> extends ArrayList<T> {
        protected final int capacity;

        FixedSizeList(int capacity) {
            // capacity must be assigned before clear(), because the overriding clear() of each
            // subclass reads getCapacity(). That override runs before the subclass's own field
            // initializers.
            this.capacity = capacity;
            this.clear();
        }

        public int getCapacity() {
            return capacity;
        }
    }

    /**
     * Current band values of a speaker.
     */
    public static class BandLevels extends FixedSizeList<Float> {
        private static final String fourBandLabels[] = { "31Hz", "63Hz", "125Hz", "250Hz", };
        private static final String nineBandLabels[] = { "63Hz", "125Hz", "250Hz", "500Hz", "1kHz", "2kHz", "4kHz", "8kHz", "16kHz", };

        CurveType curveType;
        int bandCount;
        float masterLevel;
        float referenceLevel;

        BandLevels() {
            super(9);
        }

        /**
         * Get a band level as text
         *
         * @param band     band number
         * @param withUnit true to add the unit as dB
         * @return formatted text
         */
        public String getBandText(int band, boolean withUnit) {
            Float v1 = this.get(band);
            // get() runs first, so a band of 9 or more throws. Bands at or beyond bandCount are
            // unused and show as "".
            if (v1 == null || band >= this.bandCount) {
                return "";
            }
            return CalibrationData.formatLevel(v1, withUnit);
        }

        /**
         * Get master level as text
         *
         * @param withUnit true to add the unit as dB
         * @return formatted text
         */
        public String getMasterText(boolean withUnit) {
            return CalibrationData.formatLevel(masterLevel, withUnit);
        }

        @Override
        public void clear() {
            // Also called from the FixedSizeList constructor, so a new object starts with no curve
            // type and nine zero bands.
            this.curveType = null;
            this.bandCount = 0;
            this.masterLevel = 0f;
            this.referenceLevel = 0f;
            super.clear();
            for (int index = 0; index < this.getCapacity(); index++) {
                this.add(index, 0.0f);
            }
        }

        public int getBandCount() {
            return bandCount;
        }

        public String[] getBandLabels() {
            // Any count other than 4 gets the nine labels.
            return ((this.bandCount == 4) ? fourBandLabels : nineBandLabels);
        }

        public CurveType getCurveType() {
            return this.curveType;
        }
    }

    public static class BandCurve extends FixedSizeList<FineBandValues> {
        /**
         * Nine entries, so formatFrequency accepts only indices 0 to 8. E.g. index 5 gives "2kHz".
         */
        private static int frequencies[] = {
                63, 125, 250, 500, 1000, 2000, 4000, 8000, 16000,
        };

        BandCurve() {
            super(9);
        }

        /**
         * Format a frequency band to text
         *
         * @param index index
         * @return text
         */
        public static String formatFrequency(int index) {
            int v = BandCurve.frequencies[index];
            if (v < 1000) {
                return String.format(Locale.getDefault(), "%dHz", v);
            }
            return String.format(Locale.getDefault(), "%dkHz", v / 1000);
        }

        @Override
        public void clear() {
            super.clear();
            for (int index = 0; index < this.getCapacity(); index++) {
                // Each of the nine bands gets its own list of 32 fine values.
                this.add(index, new FineBandValues());
            }
        }
    }

    public static class CrossoverBand {
        /**
         * 33 labels, so valid index values are 0 to 32.
         */
        private static final String frequencyLabels[] = {
                "63Hz", "65Hz", "68Hz", "71Hz", "74Hz",
                "78Hz", "81Hz", "85Hz", "88Hz", "92Hz",
                "96Hz", "101Hz", "105Hz", "110Hz", "115Hz",
                "120Hz", "125Hz", "131Hz", "136Hz", "142Hz",
                "149Hz", "155Hz", "162Hz", "169Hz", "177Hz",
                "185Hz", "193Hz", "201Hz", "210Hz", "220Hz",
                "229Hz", "239Hz", "250Hz",
        };
        int index;
        float lowGain;
        float highGain;
        float gainOffset;

        CrossoverBand() {
            this.index = 0;
            this.lowGain = 0f;
            this.highGain = 0f;
            this.gainOffset = 0f;
        }

        public String getFrequencyLabel() {
            // An index outside the table gives "" instead of throwing.
            if (this.index >= 0 && this.index < frequencyLabels.length) {
                return frequencyLabels[this.index];
            }
            return "";
        }

        public float getHighGain() {
            return highGain;
        }

        public float getLowGain() {
            return lowGain;
        }
    }

    public static class CrossoverBands extends FixedSizeList<CrossoverBand> {
        CrossoverBands() {
            // Three crossover bands per channel group.
            super(3);
        }

        @Override
        public void clear() {
            super.clear();
            for (int index = 0; index < this.getCapacity(); index++) {
                this.add(index, new CrossoverBand());
            }
        }
    }

    public static class ChannelGroupMap extends HashMap<ChannelGroup, CrossoverBands> {
    }

    public static class ChannelGroupMaps extends HashMap<Integer, ChannelGroupMap> {
        public void removeGroupMap(Integer i, ChannelGroup channelGroup) {
            ChannelGroupMap v = this.get(i);
            if (v != null) {
                ((ChannelGroupMap) v).remove(channelGroup);
            }
        }
    }

    public static class SpeakerBandMaps extends HashMap<Integer, SpeakerBandMap> {
        public void putBand(int i, SpeakerChannel channel, BandLevels bands) {
            SpeakerBandMap v = this.get(i);
            // The map for an index is created on first use.
            if (v == null) {
                v = new SpeakerBandMap();
            }
            v.put(channel, bands);
            this.put(i, v);
        }

        public void removeBand(Integer i, SpeakerChannel channel) {
            SpeakerBandMap v = this.get(i);
            if (v != null) {
                ((SpeakerBandMap) v).remove(channel);
            }
        }
    }

    public static class SpeakerPositionCurveMap extends HashMap<SpeakerChannel, BandCurve> {
    }

    public static class SpeakerTypeCurveMap extends HashMap<SpeakerType, BandCurve> {
    }

    public static class SpeakerTypeFineBands extends HashMap<SpeakerType, HighResBandValues> {
    }

    /**
     * The speaker setup per speaker type, with a set of active channels
     */
    public static class SpeakerSettingsMap extends HashMap<SpeakerType, SpeakerSetting> {
        /**
         * A single active-channel set is shared by the whole map, not kept per speaker type.
         */
        private EnumSet<SpeakerChannel> channels = EnumSet.noneOf(SpeakerChannel.class);

        /**
         * Add a new active channel to set.
         *
         * @param channel channel
         */
        public void addChannel(SpeakerChannel channel) {
            this.channels.add(channel);
        }

        /**
         * Remove a channel from active set.
         *
         * @param channel channel
         */
        public void removeChannel(SpeakerChannel channel) {
            this.channels.remove(channel);
        }

        /**
         * Remove channels from active set.
         */
        public void clearChannels() {
            this.channels.clear();
        }

        /**
         * Get a set of active channels.
         *
         * @return channels
         */
        public EnumSet<SpeakerChannel> getChannels() {
            // Returns the live set, so caller changes alter this map's state.
            return this.channels;
        }
    }

    public static class SpeakerSetting {
        // Rules how to map a value to a label
        interface SettingValueResolver {
            SettingLabel resolve(SpeakerType type, int value);
        }

        // Labels of the settings
        enum SettingLabel {
            /**
             * Several constants share a display text, e.g. LARGE, LARGEx2 and LARGEx1 all show
             * "Large". Compare constants, not texts.
             */
            NONE("No"), LARGE("Large"), SMALL("Small"), DOLBY("Dolby"), LARGEx2("Large"), LARGEx1("Large"), SMALLx2("Small"), SMALLx1("Small"), YES("Yes"), PLUS("Plus"), PLUSx2("Plus x 2"), PLUSx1("Plus x 1"), YESx2("Yes x 2"), YESx1("Yes x 1"),;
            private final String text;

            SettingLabel(String text) {
                this.text = text;
            }

            public String getText() {
                return this.text;
            }
        }

        // Instance
        final SpeakerType type;
        final int value;
        final SettingLabel label;

        /**
         * Constructor
         *
         * @param channelType type of speaker
         * @param value       value of setting
         * @param resolver    resolver for the label
         */
        SpeakerSetting(SpeakerType channelType, int value, SettingValueResolver resolver) {
            this.type = channelType;
            this.value = value;
            // The resolver is required and is called once, here. A null label makes getText() fall
            // back to hex.
            this.label = resolver.resolve(channelType, value);
        }

        public SpeakerType getType() {
            return this.type;
        }

        public SettingLabel getLabel() {
            return this.label;
        }

        /**
         * Get text, if resolved any then as text, else as hex value
         *
         * @return description
         */
        public String getText() {
            // E.g. value 10 with no label gives "0A".
            return ((this.label == null) ? String.format("%02X", this.value) : this.label.getText());
        }
    }

    /**
     * Type of a group of channel
     */
    public enum ChannelGroup {
        MAIN("Main"), CENTER("Center"), SW("Subwoofer"),;

        private final String label;

        ChannelGroup(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }

    /**
     * Type of distance
     */
    enum DistanceUnit {
        METER, FEET, CM, INCH,
    }

    /**
     * Type of curves
     */
    public enum CurveType {
        SYMMETRY("Symmetry"), ALL_CH_ADJUST("All ch adjust"), FRONT_ALIGN_SYMMETRY("Front align symmetry"), FRONT_ALIGN("Front align"), CUSTOM("Custom"),;

        private final String label;

        CurveType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }

    /**
     * Speaker types.
     */
    public enum SpeakerType {
        /**
         * SUBWOOFER_TYPE1 and SUBWOOFER_TYPE2 share code and label. Only the constant tells them
         * apart.
         */
        FRONT("F", "Front"), SURR("S", "Surround"), CENTER("C", "Center"), SURR_BACK("SB", "Surround Back"), SUBWOOFER_TYPE1("SW", "Subwoofer"), SUBWOOFER_TYPE2("SW", "Subwoofer"), FRONT_HEIGHT("FH", "Front High"), FRONT_WIDE("FW", "Front Wide"), TOP_FRONT("TF", "Top Front"), TOP_MIDDLE("TM", "Top Middle"), TOP_REAR("TR", "Top Rear"), REAR_HEIGHT("RH", "Rear High"),

        ;

        final String code;
        final String label;

        SpeakerType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }

        public String getCode() {
            return this.code;
        }
    }

    /**
     * Fixed list of byte values for each speaker channel.
     */
    public enum SpeakerChannel {
        /**
         * Short names repeat, e.g. "SBL" is used for both SURR_BACK_LEFT and SPEAKER_B_LEFT. Look
         * channels up by channelId.
         */
        FRONT_LEFT(0, "FL", "Left"), FRONT_RIGHT(1, "FR", "Right"), SURR_LEFT(2, "SL", "Surround L"), SURR_RIGHT(3, "SR", "Surround R"), CENTER(4, "C", "Center"), SURR_BACK_LEFT(5, "SBL", "Surround Back L"), SURR_BACK_RIGHT(6, "SBR", "Surround Back R"), FRONT_HEIGHT_LEFT(7, "FHL", "Front High L"), FRONT_HEIGHT_RIGHT(8, "FHR", "Front High R"), FRONT_WIDE_LEFT(9, "FWL", "Front Wide L"), FRONT_WIDE_RIGHT(10, "FWR", "Front Wide R"), TOP_FRONT_LEFT(11, "TFL", "Top Front L"), TOP_FRONT_RIGHT(12, "TFR", "Top Front R"), TOP_MIDDLE_LEFT(13, "TML", "Top Middle L"), TOP_MIDDLE_RIGHT(14, "TMR", "Top Middle R"), TOP_REAR_LEFT(15, "TRL", "Top Rear L"), TOP_REAR_RIGHT(16, "TRR", "Top Rear R"), REAR_HEIGHT_LEFT(17, "RHL", "Rear High L"), REAR_HEIGHT_RIGHT(18, "RHR", "Rear High R"), SPEAKER_B_LEFT(19, "SBL", "Speaker-B L"), SPEAKER_B_RIGHT(20, "SBR", "Speaker-B R"), SURR_B_LEFT(21, "RBL", "Surround-B L"), SURR_B_RIGHT(22, "RBR", "Surround-B R"), TOP_SURR(23, "TSR", "Top Surround"), SUBWOOFER1(24, "SW1", "Subwoofer1"), SUBWOOFER2(25, "SW2", "Subwoofer2");

        /**
         * This is declared above the static block, so the map exists before the loop fills it.
         */
        private static final Map<Integer, SpeakerChannel> channelsById = new HashMap<>();
        final int channelId;
        final String shortName;
        final String longName;

        static {
            // Lookup table of channels by id
            for (SpeakerChannel channel : SpeakerChannel.values()) {
                // A duplicate id would silently replace the earlier channel.
                channelsById.put(channel.getChannelId(), channel);
            }
        }

        SpeakerChannel(int channelId, String shortName, String longName) {
            this.channelId = channelId;
            this.shortName = shortName;
            this.longName = longName;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getLongName() {
            return longName;
        }

        public String getShortName() {
            return shortName;
        }
    }
}
