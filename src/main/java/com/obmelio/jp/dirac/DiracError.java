/*
 * Unchecked error carrying a DiracResult and a last-error text. Nothing here assigns _lastError,
 * and the no-argument constructor leaves the result null.
 */
package com.obmelio.jp.dirac;

public class DiracError extends RuntimeException {
    private DiracResult _result;
    private String _lastError;

    public DiracError() {
    }

    public DiracError(int resultValue) {
        this._result = new DiracResult(resultValue);
    }

    public DiracError(DiracResult result) {
        _result = result;
    }

    public String lastError() {
        return _lastError;
    }

    public DiracResult result() {
        return _result;
    }
}
