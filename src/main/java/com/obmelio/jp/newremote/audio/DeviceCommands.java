package com.obmelio.jp.newremote.audio;

import static com.obmelio.jp.newremote.audio.discovery.message.MessageType.nul;

import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

/**
 * This class wraps the protocol messages associated with each tab.
 */
public class DeviceCommands {
    /**
     * One row per zone, in the same order as devices. Every row has 7 entries, so a tone index
     * means the same tone in every zone; nul marks a tone the zone lacks.
     */
    private static final MessageType[][] commandTable = {
        new MessageType[] {
          MessageType.TFR, MessageType.TFW, MessageType.TFH, MessageType.TCT,
          MessageType.TSR, MessageType.TSB, MessageType.TSW,
        },
        new MessageType[] {
        	MessageType.ZTN, nul, nul, nul, nul, nul, nul
        },
        new MessageType[] {
        	MessageType.TN3, nul, nul, nul, nul, nul, nul
        },
        new MessageType[] {
        	MessageType.nul, nul, nul, nul, nul, nul, nul
        }
    };
    
    /**
     * Level commands per zone, in devices order; only the main zone has any, the other rows hold
     * nul.
     */
    private static final MessageType[][] auxTable = {
        new MessageType[] { MessageType.CTL, MessageType.SWL, MessageType.SW2 },
        new MessageType[] { nul, nul, nul },
        new MessageType[] { nul, nul, nul },
        new MessageType[] { nul, nul, nul },
    };
    
    /**
     * Indexed by Zone.getIndex(), so the order Main, Zone 2, Zone 3, Zone 4 must match those
     * indices.
     */
    private static final DeviceCommands devices[] = {
        // Main
        new DeviceCommands(
            MessageType.PWR, MessageType.AMT, MessageType.MVL, 
            MessageType.SLI, nul, MessageType.TUN, 
           	MessageType.PRS, MessageType.NTC,   
            commandTable[0], auxTable[0]),
            
        // Zone 2
        new DeviceCommands(
            MessageType.ZPW, MessageType.ZMT, MessageType.ZVL, 
            MessageType.SLZ, MessageType.ZBL, MessageType.TUZ,
            MessageType.PRZ, MessageType.NTZ,   
            commandTable[1], auxTable[1]),
            
        // Zone 3
        new DeviceCommands(
            MessageType.PW3, MessageType.MT3, MessageType.VL3, 
            MessageType.SL3, MessageType.BL3, MessageType.TU3,
            MessageType.PR3, MessageType.NT3,  		
            commandTable[2], auxTable[2]),

        // Zone 4
        new DeviceCommands(
            MessageType.PW4, MessageType.MT4, MessageType.VL4, 
            MessageType.SL4, MessageType.nul, MessageType.TU4, 
            MessageType.PR4, MessageType.NT4,  		      
            commandTable[3], auxTable[3])
    };

    /**
     * Retrieve the command meta-data associated with the specified zone.
     * @param zone the zone in question.
     * @return the zone's associated metadata.
     */
    public static DeviceCommands forDevice(Zone zone) {
    	// An index outside 0..3 throws ArrayIndexOutOfBoundsException.
    	return devices[zone.getIndex()];
    }

    /** Power command for this tab */
    public final MessageType power;
    
    /** Mute command for this tab */
    public final MessageType mute;
    
    /** Volume command for this tab */
    public final MessageType volume;
    
    /** Input sequence command for this tab, if any */
    public final MessageType input;
    
    /** Balance command for this tab, if any */
    public final MessageType balance;
    
    /** Tuning command for this tab, if any */
    public final MessageType tuning;
    
    /** Preset command for this tab, if any */
    public final MessageType presets;
    
    /** Next/previous track control for this tab, if any */
    public final MessageType next;
    
    /** The tone commands specific to this tab */
    public final MessageType[] tones;
    
    /** The level commands specific to this tab */
    public final MessageType[] levels;

    /**
     * Arguments are positional and all the same type. Swapping two still compiles but maps a field
     * to the wrong command.
     */
    private DeviceCommands(
    		MessageType power, MessageType mute, MessageType volume, 
            MessageType input, MessageType balance, MessageType tuning, 
            MessageType presets, MessageType next, MessageType[] tones,
            MessageType[] levels) {
        this.power = power;
        this.mute = mute;
        this.volume = volume;
        this.input = input;
        this.balance = balance;
        this.tuning = tuning;
        this.presets = presets;
        this.next = next;
        // The arrays are assigned as is from the static tables, so writing through tones or levels
        // changes them for every later lookup.
        this.tones = tones;
        this.levels = levels;
    }
}
