/*
 * Callback receiving an action's result and an optional data payload.
 */
package com.obmelio.jp.dirac;

public interface IDiracCompletion {
    void run(DiracResult result, Object data);
}
