/*
 * Lists the tuner bands and maps an exact, case-sensitive band string to one of them; null or any
 * other text, such as "fm", gives NONE.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

/**
 * チューナーバンドを表す列挙型
 */
public enum TunerBand {
    NONE,
    FM,
    AM,
    XM;

    /**
     * 文字列をチューナーバンドに変換する。
     * @param band
     * @return 指定された文字列に対応する値。対応する値がない場合は TunerBand.NONE。
     */
    public static TunerBand fromString(String band) {
        if (band != null) {
            if(band.equals("FM")) {
                return FM;
            }
            if(band.equals("AM")) {
                return AM;
            }
            if(band.equals("XM")) {
                return XM;
            }
        }
        return NONE;
    }


}
