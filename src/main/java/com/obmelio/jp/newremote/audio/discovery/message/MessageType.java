package com.obmelio.jp.newremote.audio.discovery.message;

/**
 * ISCP message types: the three-letter command codes of the protocol.
 * {@link #toString()} returns the code as it goes on the wire.
 * The structured (parameter map) messages {@link #sPS}, {@link #sSD} and {@link #sTN}
 * carry their wire code explicitly; {@link #nul} stands for an unknown command.
 */
public enum MessageType {
    /** Unknown command (also: message without de-duplication). */
    nul(""),
    /** Structured preset list message (keys PS, BD, FQ, NM). */
    sPS("SPS"),
    /** Structured speaker setup message (key UN: distance unit). */
    sSD("SSD"),
    /** Structured tuner settings message (key FS: frequency step). */
    sTN("STN"),
    ACE, ADM, AMT, APD, BCS, BL3, CAP, CCD, CCM, CD2, CDV, CEC, CFS, CMT, CST, CT2, CTL, CTM, CTS, CTV, DIF, DIR,
    DSN, DSS, DST, DUS, ECN, EDA, EDC, EDE, EDF, EDV, HBT, HDO, HOI, IFA, IFV, LMD, LRA, MDI, MFB, MGS, MGV, MMT,
    MOT, MRM, MRN, MRR, MSS, MT3, MT4, MVL, MZC, MZI, NAC, NAD, NAI, NAK, NAL, NAT, NCP, NDN, NDS, NFI, NFN, NGT, NGU,
    NGV, NJA, NLA, NLS, NLT, NMD, NMS, NPB, NRI, NSB, NST, NSV, NT3, NT4, NTC, NTI, NTM, NTR, NTS, NTZ, NUI,
    OSD, PBS, PCP, PCT, PMB, POP, PPS, PPT, PQA, PQO, PQR,
    PR3, PR4, PRM, PRS, PRZ, PW3, PW4, PWR, SAM, SBS, SL3, SL4, SLI, SLP, SLZ, SPI, SPL, SW2, SWL, TCL, TCT, TFH,
    TFR, TFW, TN3, TSB, TSR, TSW, TU3, TU4, TUN, TUZ, UPD, UPS, VL3, VL4, VOC, ZBL, ZHO, ZMT, ZPW, ZTN, ZVL;

    /** Types by wire code. */
    private static final java.util.HashMap<String, MessageType> byCode = new java.util.HashMap<>();

    static {
        for (MessageType type : values()) {
            byCode.put(type.toString(), type);
        }
    }

    /** Wire code, {@code null} when the code is the constant's name. */
    private final String code;

    MessageType() {
        this.code = null;
    }

    MessageType(String code) {
        this.code = code;
    }

    /**
     * Find the message type of a wire code.
     *
     * @param code three-letter command code
     * @return matching type or {@link #nul}
     */
    public static MessageType fromString(String code) {
        MessageType type = code != null ? byCode.get(code) : null;
        return type != null ? type : nul;
    }

    @Override
    public String toString() {
        return code != null ? code : name();
    }
}
