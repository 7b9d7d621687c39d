/*
 * Callback for fractional progress; FilterDesign reports 0 at a stage start and 1 on success.
 */
package com.obmelio.jp.dirac;

public interface IProgressHandler {
    void notify(float progress);
}
