package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.audio.discovery.Command;

class SourceSwitchMap {
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type = new int[Command.Type.values().length];
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling;
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode;

    static {
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.VOC.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.PMB.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.DIR.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.MOT.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.LMD.ordinal()] = 5;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.IFA.ordinal()] = 6;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.IFV.ordinal()] = 7;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.PCT.ordinal()] = 8;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.PCP.ordinal()] = 9;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.MFB.ordinal()] = 10;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.HBT.ordinal()] = 11;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.UPS.ordinal()] = 12;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.LRA.ordinal()] = 13;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.PBS.ordinal()] = 14;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.SBS.ordinal()] = 15;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.SPI.ordinal()] = 16;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.TCL.ordinal()] = 17;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.CMT.ordinal()] = 18;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.SPL.ordinal()] = 19;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.ACE.ordinal()] = 20;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.SAM.ordinal()] = 21;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.ADM.ordinal()] = 22;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[Command.Type.PPT.ordinal()] = 23;
        } catch (NoSuchFieldError e1) {}
        $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling = new int[AudioStatus.Upsampling.values().length];
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling[AudioStatus.Upsampling.UP1X.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling[AudioStatus.Upsampling.UP2X.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling[AudioStatus.Upsampling.UP4X.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling[AudioStatus.Upsampling.UP8X.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode = new int[AudioStatus.FullBandMode.values().length];
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode[AudioStatus.FullBandMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode[AudioStatus.FullBandMode.ON.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode[AudioStatus.FullBandMode.FULLBAND.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
    }
}
