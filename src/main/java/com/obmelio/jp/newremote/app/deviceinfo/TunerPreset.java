/*
 * Holds one tuner preset, created empty, from explicit values, or from a parsed key/value map
 * whose frequency is scaled according to the band.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import java.util.HashMap;

public class TunerPreset {


    private int presetId;
    private TunerBand band;
    private int frequency;
    private String name;


    private TunerPreset() {
    }

    /**
     * Placeholder for an unused slot: band NONE, frequency 0 and an empty name.
     */
    public static TunerPreset empty(int presetId) {
      TunerPreset result = new TunerPreset();

      result.presetId = presetId;
      result.band = TunerBand.NONE;
      result.frequency = 0;
      result.name = "";

      return result;
    }

    /**
     * name must not be null, because it is trimmed.
     */
    public static TunerPreset of(int presetId, TunerBand band, int frequency, String name) {
      TunerPreset result = new TunerPreset();

      result.presetId = presetId;
      result.band = band;
      result.frequency = frequency;
      result.name = name.trim();

      return result;
    }

    /**
     * A missing id returns null; every other field falls back to a default instead of failing.
     */
    public static TunerPreset parse(HashMap<String,String> input) {
      TunerPreset result = new TunerPreset();
      String str;

      // ID
      str = input.get("id");
      if (str == null) {
        return null;
      }
      result.presetId = DeviceBrands.toInt(str);

      // Band
      int bandCode;
      float frequency;

      // Both the freq and frequency keys are accepted, and freq wins; a missing or unparsable
      // value becomes 0.
      str = input.get("freq");
      if (str == null) {
        str = input.get("frequency");
      }
      try {
        frequency = Float.parseFloat(str != null ? str : "0");
      } catch (NumberFormatException ex) {
        frequency = 0;
      }

      bandCode = DeviceBrands.toInt(input.get("band"));

      // FM text is multiplied by 1000 and truncated, so "87.5" becomes 87500. AM text is truncated
      // as it is, so "1000.0" becomes 1000. Any other band code clears both the band and the
      // frequency.
      switch (bandCode) {
        case 1: // BAND_FM
          result.band = TunerBand.FM;
          result.frequency = (int) (frequency * 1000);
          break;
        case 2: // BAND_AM
          result.band = TunerBand.AM;
          result.frequency = (int) frequency;
          break;
        default:
          result.band = TunerBand.NONE;
          result.frequency = 0;
          break;
      }

      // Name
      str = input.get("name");
      if (str != null) {
        result.name = str.trim();
      } else {
        result.name = "";
      }

      return result;
    }

    public String getName() {
      return name;
    }

    public int getPresetId() {
      return presetId;
    }

}
