/*
 * Builds three lookup tables indexed by enum ordinal that give chosen constants consecutive case
 * numbers from 1 and leave every other slot at 0: one over MessageType, one over
 * Zone.UpsamplingMode and one over Zone.ToggleMode. Each table has values().length slots, so every
 * constant's ordinal is in range, and all three are filled once when the class loads.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

class SourceSwitchMap {
    /**
     * MessageType table: twenty-three constants get 1 to 23 in the order assigned below, starting
     * with VOC at 1.
     */
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type = new int[MessageType.values().length];
    /**
     * Indexed by Zone.UpsamplingMode: UP1X, UP2X, UP4X and UP8X get 1, 2, 3 and 4.
     */
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling;
    /**
     * Indexed by Zone.ToggleMode: OFF is 1, ON is 2 and FULLBAND is 3.
     */
    static final int[] $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode;

    static {
        // Each slot is set in its own try, so a NoSuchFieldError for a constant missing at run
        // time is ignored; only that slot stays 0, and the later assignments still run.
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.VOC.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.PMB.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.DIR.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.MOT.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.LMD.ordinal()] = 5;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.IFA.ordinal()] = 6;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.IFV.ordinal()] = 7;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.PCT.ordinal()] = 8;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.PCP.ordinal()] = 9;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.MFB.ordinal()] = 10;
        } catch (NoSuchFieldError e1) {}
        // The numbers follow assignment order, not enum order: HBT gets 11 because it is the
        // eleventh constant assigned here.
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.HBT.ordinal()] = 11;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.UPS.ordinal()] = 12;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.LRA.ordinal()] = 13;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.PBS.ordinal()] = 14;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.SBS.ordinal()] = 15;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.SPI.ordinal()] = 16;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.TCL.ordinal()] = 17;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.CMT.ordinal()] = 18;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.SPL.ordinal()] = 19;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.ACE.ordinal()] = 20;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.SAM.ordinal()] = 21;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.ADM.ordinal()] = 22;
        } catch (NoSuchFieldError e1) {}
        // PPT closes the MessageType table at 23. PPS, which MiscSwitchMap maps to 1, has no entry
        // here and stays 0.
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$discovery$Command$Type[MessageType.PPT.ordinal()] = 23;
        } catch (NoSuchFieldError e1) {}
        // The upsampling table is created here in the static block rather than at its declaration,
        // after every MessageType slot is set, because static initializers run in textual order.
        $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling = new int[Zone.UpsamplingMode.values().length];
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling[Zone.UpsamplingMode.UP1X.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling[Zone.UpsamplingMode.UP2X.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling[Zone.UpsamplingMode.UP4X.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$Upsampling[Zone.UpsamplingMode.UP8X.ordinal()] = 4;
        } catch (NoSuchFieldError e1) {}
        // Any ToggleMode constant other than the three below keeps 0 in this table and so gets no
        // case number.
        $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode = new int[Zone.ToggleMode.values().length];
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode[Zone.ToggleMode.OFF.ordinal()] = 1;
        } catch (NoSuchFieldError e1) {}
        try {
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode[Zone.ToggleMode.ON.ordinal()] = 2;
        } catch (NoSuchFieldError e1) {}
        try {
            // FULLBAND is 3 because it is the third ToggleMode constant assigned, whatever its
            // ordinal.
            $SwitchMap$com$obmelio$jp$newremote$audio$AudioStatus$FullBandMode[Zone.ToggleMode.FULLBAND.ordinal()] = 3;
        } catch (NoSuchFieldError e1) {}
    }
}
