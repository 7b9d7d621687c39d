/*
 * Holds a table indexed by ServiceType ordinal in which NET_TOP maps to 1, THIS_DEVICE maps to 2
 * and every other type stays 0.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;

class DeviceTypeSwitchMap {
    static final int[] $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType = new int[ServiceType.values().length];

    static {
        // A NoSuchFieldError for a missing constant is ignored, so that slot stays 0.
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.NET_TOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.THIS_DEVICE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
