/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.DiracSession.
 * A session logs in for the registered client id (from nothing or from its serialized form), stays valid for an
 * hour (refresh renews it) and puts a connected device in use when the engine is licensed for its receiver.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "onkdirac.h"

#define SESSION_LIFETIME 3600.0
#define SESSION_MAGIC "onkdirac-session"

struct session {
    int logged_in;
    double expires;
};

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

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeCreate(JNIEnv *env, jobject self)
{
    onkdirac_set_ptr(env, self, calloc(1, sizeof(struct session)));
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeDestroy(JNIEnv *env, jobject self)
{
    free(onkdirac_get_ptr(env, self));
    onkdirac_set_ptr(env, self, NULL);
}

/* Logs in: a serialized session must be one of this client's; the client id must have been registered. */
JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeCreateSession(JNIEnv *env, jobject self, jbyteArray data)
{
    struct session *session = onkdirac_get_ptr(env, self);
    pthread_mutex_lock(&onkdirac_lock);
    char expected[256];
    snprintf(expected, sizeof(expected), "%s\n%s\n", SESSION_MAGIC, onkdirac_client_id);
    struct onkdirac_buffer buffer;
    int code = 0;
    if (onkdirac_client_id[0] == '\0') {
        code = DC_AUTH_ERROR;
    } else if (onkdirac_from_java(env, data, &buffer)) {
        if (buffer.length != strlen(expected) || memcmp(buffer.data, expected, buffer.length) != 0) {
            code = DC_INVALID_ARGUMENT;
        }
        free(buffer.data);
    }
    if (code == 0) {
        session->logged_in = 1;
        session->expires = onkdirac_now() + SESSION_LIFETIME;
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
    }
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeDestroySession(JNIEnv *env, jobject self)
{
    struct session *session = onkdirac_get_ptr(env, self);
    session->logged_in = 0;
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeRefresh(JNIEnv *env, jobject self)
{
    struct session *session = onkdirac_get_ptr(env, self);
    if (!session->logged_in) {
        onkdirac_throw(env, DC_AUTH_ERROR);
        return;
    }
    session->expires = onkdirac_now() + SESSION_LIFETIME;
}

/* Seconds the login stays valid, 0 once it has run out. */
JNIEXPORT jlong JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeRemainingTime(JNIEnv *env, jobject self)
{
    struct session *session = onkdirac_get_ptr(env, self);
    double remaining = session->logged_in ? session->expires - onkdirac_now() : 0;
    return remaining > 0 ? (jlong) remaining : 0;
}

JNIEXPORT jbyteArray JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeSerialize(JNIEnv *env, jobject self)
{
    char text[256];
    snprintf(text, sizeof(text), "%s\n%s\n", SESSION_MAGIC, onkdirac_client_id);
    struct onkdirac_buffer buffer = {0};
    onkdirac_put(&buffer, text, strlen(text));
    return onkdirac_to_java(env, &buffer);
}

/* Puts a connected device in use for the logged in session (its exports go to that device's receiver); a receiver
 * without the Dirac function holds no licence for the engine. */
JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracSession_nativeUseDevice(JNIEnv *env, jobject self, jobject deviceObject)
{
    struct session *session = onkdirac_get_ptr(env, self);
    struct onkdirac_device *device = deviceObject != NULL ? onkdirac_get_ptr(env, deviceObject) : NULL;
    int code = 0;
    pthread_mutex_lock(&onkdirac_lock);
    if (!session->logged_in || onkdirac_now() >= session->expires) {
        code = DC_AUTH_ERROR;
    } else if (device == NULL || !device->connected) {
        code = DUFF_BAD_STATE_ERROR;
    } else if (!device->receiver->licensed) {
        code = DUFF_LICENSE_ERROR;
    } else {
        onkdirac_current_device = device;
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
    }
}
