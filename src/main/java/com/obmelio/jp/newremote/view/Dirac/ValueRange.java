/*
 * Mutable min/max float pair; clone returns a new, independent range with the same bounds.
 */
package com.obmelio.jp.newremote.view.Dirac;

public class ValueRange {
    public float min;
    public float max;

    public ValueRange(float _min, float _max) {
        min = _min;
        max = _max;
    }

    @Override
    public ValueRange clone() {
        return new ValueRange(min, max);
    }
}
