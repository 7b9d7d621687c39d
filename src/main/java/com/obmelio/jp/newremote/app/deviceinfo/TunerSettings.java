/*
 * Holds a tuner band with its frequency bounds and step, built from a parsed key/value map.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import com.obmelio.jp.newremote.tuner.FrequencyRange.Bounds;

import java.util.HashMap;

/**
 * チューナーの情報を扱うクラス。
 */
public class TunerSettings {

  private TunerBand band;
  private Bounds range;
  private int step;

  /**
   * 解析結果 (マップ) から TunerSettings クラスのインスタンスを生成する。解析に失敗した場合は null を返す。
   */
  protected static TunerSettings parse(HashMap<String,String> input) {
    // The band must be FM, AM or XM. min, max and step are all required integers: a missing or
    // non-numeric value makes parseInt throw NumberFormatException, which is caught and turned
    // into null.
    try {
      TunerSettings settings = new TunerSettings();
      settings.band = TunerBand.fromString(input.get("band"));
      if (settings.band == TunerBand.NONE) {
        return null;
      }
      int min = Integer.parseInt(input.get("min"));
      int max = Integer.parseInt(input.get("max"));
      int step = Integer.parseInt(input.get("step"));
      settings.range = Bounds.of(min, max);
      settings.step = step;
      return settings;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return null;
  }

  public TunerBand getBand() {
    return band;
  }

  public Bounds getRange() {
    return range;
  }

  public int getStep() {
    return step;
  }
}
