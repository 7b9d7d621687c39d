/*
 * Wraps a Java string in a native object: the constructor creates it through nativeCreate, and
 * disposeObjects destroys it before the base disposal runs.
 */
package com.obmelio.jp.dirac;

import app.disposable.Disposable;

public class Utf8String extends Disposable
{
    private native void nativeCreate(String text);

    private native void nativeDestroy();

    @Override
    protected void disposeObjects() {
        nativeDestroy();
        super.disposeObjects();
    }

    public Utf8String(String text){
        nativeCreate(text);
    }

    private long        _nativePtr = 0;
}
