/*
 * Wraps one raw result code and resolves its name, module and message through native code. The
 * constants fall into three groups, DUFF, DC and APP. Each group has a base equal to its success
 * code, and its errors are the base plus a small offset. ActionRunner's DUFF_ERROR_GROUP | 1, for
 * example, is 0x02000001, the same value as DUFF_GENERAL_ERROR. throwOnError turns any code other
 * than 0 into a DiracError.
 */
package com.obmelio.jp.dirac;

public class DiracResult {

    public static final int DUFF_ERROR_GROUP = 0x02000000; // (33554432)
    public static final int DUFF_SUCCESS = 0x02000000; // (33554432)
    public static final int DUFF_GENERAL_ERROR = 0x02000001; // (33554433)
    public static final int DUFF_INVALID_ARGUMENT = 0x02000002; // (33554434)
    public static final int DUFF_BAD_STATE_ERROR = 0x02000003; // (33554435)
    public static final int DUFF_TIMEOUT = 0x02000004; // (33554436)
    public static final int DUFF_CANCELLED = 0x02000005; // (33554437)
    public static final int DUFF_NOT_READY_ERROR = 0x02000006; // (33554438)
    public static final int DUFF_LICENSE_ERROR = 0x02000007; // (33554439)
    public static final int DUFF_VERSION_ERROR = 0x02000008; // (33554440)
    public static final int DUFF_AUTH_ERROR = 0x02000009; // (33554441)
    public static final int DUFF_DEVICE_COLLISION = 0x0200000A; // (33554442)
    public static final int DUFF_NETWORK_ERROR = 0x020003E9; // (33555433)
    public static final int DUFF_ENDPOINT_BUSY = 0x020003EA; // (33555434)
    public static final int DUFF_ENDPOINT_BAD_STATE = 0x020003EB; // (33555435)
    public static final int DUFF_ENDPOINT_AUTH_ERROR = 0x020003EC; // (33555436)
    public static final int DUFF_ENDPOINT_NOT_IMPLEMENTED = 0x0200270F; // (33564431)
    public static final int DUFF_NOT_IMPLEMENTED = 0x02000063; // (33554531)
    public static final int DUFF_SOUNDCARD_ERROR = 0x02000065; // (33554533)
    public static final int DUFF_CLIPPING_ERROR = 0x02000066; // (33554534)
    public static final int DUFF_CLOCKDRIFT_ERROR = 0x02000067; // (33554535)
    public static final int DUFF_LOW_VOLUME_ERROR = 0x02000068; // (33554536)
    public static final int DUFF_LATENCY_ERROR = 0x02000069; // (33554537)
    public static final int DUFF_LOW_SNR_ERROR = 0x0200006A; // (33554538)
    public static final int DUFF_MISSING_SAMPLES_ERROR = 0x0200006B; // (33554539)
    public static final int DUFF_BLOCKED_BY_EARLIER_ERRRORS = 0x02002711; // (33564433)

    public static final int DC_ERROR_GROUP = 0x01000000; // (16777216)
    public static final int DC_SUCCESS = 0x01000000; // (16777216)
    public static final int DC_GENERAL_ERROR = 0x01000001; // (16777217)
    public static final int DC_INVALID_ARGUMENT = 0x01000002; // (16777218)
    public static final int DC_TIMEOUT = 0x01000004; // (16777220)
    public static final int DC_CANCELLED = 0x01000005; // (16777221)
    public static final int DC_NOT_READY_ERROR = 0x01000006; // (16777222)
    public static final int DC_LICENSE_ERROR = 0x01000007; // (16777223)
    public static final int DC_VERSION_ERROR = 0x01000008; // (16777224)
    public static final int DC_AUTH_ERROR = 0x01000009; // (16777225)
    public static final int DC_COLLISION = 0x0100000A; // (16777226)
    public static final int DC_NON_EXISTENT = 0x0100000B; // (16777227)
    public static final int DC_NOT_IMPLEMENTED = 0x01000063; // (16777315)
    public static final int DC_NETWORK_ERROR = 0x010003E9; // (16778217)

    public static final int APP_ERROR_GROUP = 0x00000000; // (0)
    public static final int APP_SUCCESS = 0x00000000; // (0)
    public static final int APP_GENRAL_ERROR = 0x00000001; // (1)
    public static final int APP_BAD_STATE = 0x00000002; // (2)
    public static final int APP_IO_ERROR = 0x00000003; // (3)
    public static final int APP_NO_DATA = 0x00000004; // (4)


    public boolean isSuccess() {
        // Only the raw value 0 passes. DUFF_SUCCESS and DC_SUCCESS are nonzero, so this returns
        // false for them.
        return _result == 0;
    }

    /**
     * Defaults to 0, so the no-argument constructor yields a success result.
     */
    private int _result = 0;

    /**
     * Shared by every success() call. Nothing in this class changes _result after construction, so
     * its code stays 0.
     */
    private static DiracResult _success = new DiracResult(0);

    public static DiracResult success() {
        return _success;
    }

    public DiracResult(int result) {
        _result = result;
    }

    public DiracResult() {
    }

    /***
     * @return String returns DC result code has returned with error.
     */
    public String result() {
        // Each text accessor passes the raw code to native code on every call; nothing is cached
        // here.
        return nativeGetResult(_result);
    }

    /***
     * @return String returns DC module error message has returned with error.
     */
    public String module() {
        return nativeGetModule(_result);
    }

    /***
     * @return String returns DC resultmessage error message has returned with error.
     */
    public String message() {
        return nativeGetResultMessage(_result);
    }

    /***
     * @return int returns the raw result code.
     */
    public int resultCode() {
        return _result;
    }


    public void throwOnError() {
        // Throws a DiracError wrapping this same object, so that error's result() returns it.
        if (!isSuccess())
            throw new DiracError(this);
    }

    private native String nativeGetResult(int result);

    private native String nativeGetModule(int result);

    private native String nativeGetResultMessage(int result);

    private native int nativeGetResultCode(int result);

}
