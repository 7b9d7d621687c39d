/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.DiracSession.
 */
#include <string.h>
#include "onkdirac.h"

char onkdirac_client_id[128];
char onkdirac_version[32];

static void copy_jstring(JNIEnv *env, jstring text, char *buffer, size_t size)
{
    buffer[0] = '\0';
    if (text == NULL) {
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    if (chars == NULL) {
        return;
    }
    strncpy(buffer, chars, size - 1);
    buffer[size - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeSetClientIdAndVersion(JNIEnv *env, jclass cls, jstring clientId, jstring version)
{
    copy_jstring(env, clientId, onkdirac_client_id, sizeof(onkdirac_client_id));
    copy_jstring(env, version, onkdirac_version, sizeof(onkdirac_version));
}
