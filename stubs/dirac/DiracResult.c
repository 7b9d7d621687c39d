/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.DiracResult
 * (name, module and message of a result code).
 */
#include <stdio.h>
#include "onkdirac.h"

static const struct { int code; const char *name; const char *message; } results[] = {
    {0x00000000, "APP_SUCCESS", "Success"},
    {0x00000001, "APP_GENRAL_ERROR", "General error"},
    {0x00000002, "APP_BAD_STATE", "Bad state"},
    {0x00000003, "APP_IO_ERROR", "I/O error"},
    {0x00000004, "APP_NO_DATA", "No data"},
    {0x01000000, "DC_SUCCESS", "Success"},
    {0x01000001, "DC_GENERAL_ERROR", "General error"},
    {0x01000002, "DC_INVALID_ARGUMENT", "Invalid argument"},
    {0x01000004, "DC_TIMEOUT", "Timeout"},
    {0x01000005, "DC_CANCELLED", "Cancelled"},
    {0x01000006, "DC_NOT_READY_ERROR", "Not ready"},
    {0x01000007, "DC_LICENSE_ERROR", "License error"},
    {0x01000008, "DC_VERSION_ERROR", "Version error"},
    {0x01000009, "DC_AUTH_ERROR", "Authentication error"},
    {0x0100000A, "DC_COLLISION", "Collision"},
    {0x0100000B, "DC_NON_EXISTENT", "Does not exist"},
    {0x01000063, "DC_NOT_IMPLEMENTED", "Not implemented"},
    {0x010003E9, "DC_NETWORK_ERROR", "Network error"},
    {0x02000000, "DUFF_SUCCESS", "Success"},
    {0x02000001, "DUFF_GENERAL_ERROR", "General error"},
    {0x02000002, "DUFF_INVALID_ARGUMENT", "Invalid argument"},
    {0x02000003, "DUFF_BAD_STATE_ERROR", "Bad state"},
    {0x02000004, "DUFF_TIMEOUT", "Timeout"},
    {0x02000005, "DUFF_CANCELLED", "Cancelled"},
    {0x02000006, "DUFF_NOT_READY_ERROR", "Not ready"},
    {0x02000007, "DUFF_LICENSE_ERROR", "License error"},
    {0x02000008, "DUFF_VERSION_ERROR", "Version error"},
    {0x02000009, "DUFF_AUTH_ERROR", "Authentication error"},
    {0x0200000A, "DUFF_DEVICE_COLLISION", "Device collision"},
    {0x020003E9, "DUFF_NETWORK_ERROR", "Network error"},
    {0x020003EA, "DUFF_ENDPOINT_BUSY", "Endpoint busy"},
    {0x020003EB, "DUFF_ENDPOINT_BAD_STATE", "Endpoint in bad state"},
    {0x020003EC, "DUFF_ENDPOINT_AUTH_ERROR", "Endpoint authentication error"},
    {0x0200270F, "DUFF_ENDPOINT_NOT_IMPLEMENTED", "Endpoint not implemented"},
    {0x02000063, "DUFF_NOT_IMPLEMENTED", "Not implemented"},
    {0x02000065, "DUFF_SOUNDCARD_ERROR", "Sound card error"},
    {0x02000066, "DUFF_CLIPPING_ERROR", "The microphone signal clipped"},
    {0x02000067, "DUFF_CLOCKDRIFT_ERROR", "Clock drift"},
    {0x02000068, "DUFF_LOW_VOLUME_ERROR", "The measurement level is too low"},
    {0x02000069, "DUFF_LATENCY_ERROR", "Latency error"},
    {0x0200006A, "DUFF_LOW_SNR_ERROR", "The signal to noise ratio is too low"},
    {0x0200006B, "DUFF_MISSING_SAMPLES_ERROR", "Samples are missing"},
    {0x02002711, "DUFF_BLOCKED_BY_EARLIER_ERRRORS", "Blocked by earlier errors"},
};

static int find(int code)
{
    for (size_t i = 0; i < sizeof(results) / sizeof(results[0]); i++) {
        if (results[i].code == code) {
            return (int) i;
        }
    }
    return -1;
}

JNIEXPORT jstring JNICALL
Java_com_obmelio_jp_dirac_DiracResult_nativeGetResult(JNIEnv *env, jobject self, jint result)
{
    char text[32];
    int i = find(result);
    if (i < 0) {
        snprintf(text, sizeof(text), "0x%08X", (unsigned) result);
    }
    return (*env)->NewStringUTF(env, i < 0 ? text : results[i].name);
}

JNIEXPORT jstring JNICALL
Java_com_obmelio_jp_dirac_DiracResult_nativeGetModule(JNIEnv *env, jobject self, jint result)
{
    const char *module = (result & 0x7F000000) == 0x02000000 ? "DUFF" : (result & 0x7F000000) == 0x01000000 ? "DC" : "APP";
    return (*env)->NewStringUTF(env, module);
}

JNIEXPORT jstring JNICALL
Java_com_obmelio_jp_dirac_DiracResult_nativeGetResultMessage(JNIEnv *env, jobject self, jint result)
{
    int i = find(result);
    return (*env)->NewStringUTF(env, i < 0 ? "Unknown error" : results[i].message);
}

JNIEXPORT jint JNICALL
Java_com_obmelio_jp_dirac_DiracResult_nativeGetResultCode(JNIEnv *env, jobject self, jint result)
{
    return result;
}
