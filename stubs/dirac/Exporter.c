/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.Exporter.
 * Converts a finalized filter for the receiver, then sends it to one of the filter slots of the receiver the
 * session works with: the slot then holds its name, description, timestamp and the filter's id.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "onkdirac.h"

enum { INVALID = 0, ERROR = 1, INIT = 2, READY = 3, CONVERTING = 4, CONVERTED = 5, TRANSMITTING = 6, TRANSMITTED = 7 };

#define CONVERT_TIME 0.3
#define TRANSMIT_TIME 0.25

struct exporter {
    int state;
    double since;
    int from_state;
    int done_state;
    double duration;
    int error;
    char filter_id[16];
    struct onkdirac_slot sending;
    int slot;
};

static void set_state(struct exporter *e, int state)
{
    e->state = state;
    e->since = onkdirac_now();
}

static void update(struct exporter *e)
{
    if (e->done_state == 0 || onkdirac_now() - e->since < e->duration) {
        return;
    }
    int done_state = e->done_state;
    e->done_state = 0;
    if (done_state == TRANSMITTED) {
        struct onkdirac_device *device = onkdirac_current_device;
        if (device == NULL || !device->connected) {
            e->error = DUFF_NETWORK_ERROR;
            set_state(e, ERROR);
            return;
        }
        device->receiver->slots[e->slot] = e->sending;
    }
    set_state(e, done_state);
}

/* The object under the lock; NULL (unlocked, DUFF_BAD_STATE_ERROR thrown) once the application destroyed it. */
static struct exporter *locked(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&onkdirac_lock);
    struct exporter *e = onkdirac_get_ptr(env, self);
    if (e == NULL) {
        pthread_mutex_unlock(&onkdirac_lock);
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
        return NULL;
    }
    update(e);
    return e;
}

static void begin(struct exporter *e, int state, int done_state, double duration)
{
    e->from_state = e->state;
    e->done_state = done_state;
    e->duration = duration;
    set_state(e, state);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Exporter_nativeCreate(JNIEnv *env, jobject self, jbyteArray configBuffer)
{
    struct exporter *e = calloc(1, sizeof(struct exporter));
    onkdirac_set_ptr(env, self, e);
    struct onkdirac_buffer buffer;
    int ok = onkdirac_from_java(env, configBuffer, &buffer) && buffer.length > 8
            && memcmp(buffer.data, "ODFF", 4) == 0;
    unsigned hash = 2166136261u;
    for (size_t i = 0; ok && i < buffer.length; i++) {
        hash = (hash ^ buffer.data[i]) * 16777619u;
    }
    free(buffer.data);
    if (!ok) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    snprintf(e->filter_id, sizeof(e->filter_id), "%08x", hash);
    set_state(e, READY);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Exporter_nativeDestroy(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&onkdirac_lock);
    void *object = onkdirac_get_ptr(env, self);
    onkdirac_set_ptr(env, self, NULL);
    pthread_mutex_unlock(&onkdirac_lock);
    free(object);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Exporter_nativeFlush(JNIEnv *env, jobject self)
{
    struct exporter *e = locked(env, self);
    if (e == NULL) {
        return;
    }
    int code = 0;
    if (e->state == ERROR) {
        code = e->error;
        set_state(e, e->from_state);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
    }
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Exporter_nativeConvert(JNIEnv *env, jobject self)
{
    struct exporter *e = locked(env, self);
    if (e == NULL) {
        return;
    }
    int ok = e->done_state == 0 && (e->state == READY || e->state == CONVERTED || e->state == TRANSMITTED);
    if (ok) {
        begin(e, CONVERTING, CONVERTED, CONVERT_TIME);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (!ok) {
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
    }
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Exporter_nativeCancel(JNIEnv *env, jobject self)
{
    struct exporter *e = locked(env, self);
    if (e == NULL) {
        return;
    }
    if (e->done_state != 0) {
        e->done_state = 0;
        set_state(e, e->from_state);
    }
    pthread_mutex_unlock(&onkdirac_lock);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Exporter_nativeSend(JNIEnv *env, jobject self, jint slot, jobject destPath, jobject destFileName,
                                              jlong startOffset)
{
    const char *path = destPath != NULL ? onkdirac_get_ptr(env, destPath) : NULL;
    const char *file = destFileName != NULL ? onkdirac_get_ptr(env, destFileName) : NULL;
    struct exporter *e = locked(env, self);
    if (e == NULL) {
        return;
    }
    int code = 0;
    if (e->done_state != 0 || (e->state != CONVERTED && e->state != TRANSMITTED)) {
        code = DUFF_BAD_STATE_ERROR;
    } else if (slot < 0 || slot >= ONKDIRAC_SLOTS || path == NULL || file == NULL) {
        code = DUFF_INVALID_ARGUMENT;
    } else {
        memset(&e->sending, 0, sizeof(e->sending));
        e->sending.filled = 1;
        strncpy(e->sending.name, path, sizeof(e->sending.name) - 1);
        strncpy(e->sending.description, file, sizeof(e->sending.description) - 1);
        strncpy(e->sending.filter_id, e->filter_id, sizeof(e->sending.filter_id) - 1);
        strncpy(e->sending.filter_type, "Dirac Live", sizeof(e->sending.filter_type) - 1);
        e->sending.timestamp = startOffset;
        e->slot = slot;
        begin(e, TRANSMITTING, TRANSMITTED, TRANSMIT_TIME);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
    }
}

JNIEXPORT jint JNICALL
Java_com_obmelio_jp_dirac_Exporter_nativeState(JNIEnv *env, jobject self)
{
    struct exporter *e = locked(env, self);
    if (e == NULL) {
        return 0;
    }
    int state = e->state;
    pthread_mutex_unlock(&onkdirac_lock);
    return state;
}

JNIEXPORT jfloat JNICALL
Java_com_obmelio_jp_dirac_Exporter_nativeProgress(JNIEnv *env, jobject self)
{
    struct exporter *e = locked(env, self);
    if (e == NULL) {
        return 0;
    }
    double progress = e->done_state != 0 ? (onkdirac_now() - e->since) / e->duration : 1.0;
    pthread_mutex_unlock(&onkdirac_lock);
    return (jfloat) (progress < 1.0 ? progress : 1.0);
}
