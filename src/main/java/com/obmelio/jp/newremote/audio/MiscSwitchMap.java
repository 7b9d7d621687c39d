/*
 * Builds four lookup tables, each indexed by the ordinal of one enum, that give the listed
 * constants case numbers 1, 2, 3 and so on in assignment order; constants that are not listed keep
 * 0. Each table is sized from values().length when the class loads, so every ordinal of that enum
 * is a valid index.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

class MiscSwitchMap {
    /**
     * Indexed by MessageType; only PPS is set, to 1.
     */
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type = new int[MessageType.values().length];
    /**
     * Indexed by PrivacyConsent.ProviderFlag and created in the static block below; its four
     * listed constants get 1 to 4.
     */
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$Step;
    /**
     * Indexed by ServiceType: twelve constants get 1 to 12, and NET_TOP, which is not listed,
     * stays 0.
     */
    static final int[] $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType;
    /**
     * Indexed by PrivacyConsent.FirmwareYear: ALL is 1, FY18 is 2 and FY19 is 3.
     */
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$ModelYear;

    static {
        // Each assignment has its own try, so a constant missing from the enum loaded at run time
        // raises NoSuchFieldError for that slot only; the error is dropped and the other slots are
        // still filled.
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.PPS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$Step = new int[PrivacyConsent.ProviderFlag.values().length];
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$Step[PrivacyConsent.ProviderFlag.OBMELIO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$Step[PrivacyConsent.ProviderFlag.SUE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$Step[PrivacyConsent.ProviderFlag.GOOGLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$Step[PrivacyConsent.ProviderFlag.COMPLETE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // THIS_DEVICE ends up as 9 here but as 2 in DeviceTypeSwitchMap, so numbers from different
        // tables cannot be swapped.
        $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType = new int[ServiceType.values().length];
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.DLNA.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.HOME_MEDIA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.FIRE_CONNECT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.FLARE_CONNECT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.PLAY_QUEUE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.USB_FRONT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.USB_REAR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.BLUETOOTH.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.THIS_DEVICE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.AIRPLAY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.AIRPLAY2.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$app$deviceinfo$ServiceType[ServiceType.PLAY_FI.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        // Only three FirmwareYear constants are set; any other year constant stays 0.
        $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$ModelYear = new int[PrivacyConsent.FirmwareYear.values().length];
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$ModelYear[PrivacyConsent.FirmwareYear.ALL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$ModelYear[PrivacyConsent.FirmwareYear.FY18.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AppSetup$ModelYear[PrivacyConsent.FirmwareYear.FY19.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
