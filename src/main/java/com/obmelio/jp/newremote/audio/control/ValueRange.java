package com.obmelio.jp.newremote.audio.control;

/**
 * 値の範囲。
 */
public class ValueRange {

    /** 最小値と最大値の組 */
    public static final class Bounds {
        private final int min;
        private final int max;

        private Bounds(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public static Bounds of(int min, int max) {
            return new Bounds(min, max);
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}
