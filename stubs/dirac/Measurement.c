/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.Measurement.
 * The microphone hears the room's noise, or a speaker at the device and channel gains set (level check); a
 * measurement at a microphone point sweeps every speaker and keeps their distances and levels at that point.
 */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "onkdirac.h"

enum {
    INVALID = 0, ERROR = 1, INIT = 2, READY = 3, MONITORING = 4, VOLUME = 5, SPECTRUM = 6,
    SPECTRUM_MEASURED = 7, SPECTRUM_PROCESS = 8, FINALIZED = 100
};

#define INIT_TIME 0.2
#define SWEEP_TIME 0.05
#define PROCESS_TIME 0.1
#define AMBIENT_LEVEL -48.0f
#define CLIPPING_LEVEL -3.0f
/* Level of the level check's target (dBFS) that the calibrated gains bring a speaker to at the main point. */
#define CALIBRATED_LEVEL -20.0f
#define DEFAULT_DEVICE_GAIN -36.0f

struct measurement {
    struct onkdirac_device *device;
    int state;
    double since;
    int speaker;
    int point;
    int error;
    struct onkdirac_measured data;
    float pending_distance[ONKDIRAC_SPEAKERS];
    float pending_level[ONKDIRAC_SPEAKERS];
};

void onkdirac_write_measured(struct onkdirac_buffer *buffer, const struct onkdirac_measured *measured)
{
    onkdirac_put(buffer, "ODMS", 4);
    onkdirac_put_int(buffer, 1);
    onkdirac_put_int(buffer, measured->final);
    onkdirac_put_int(buffer, ONKDIRAC_SPEAKERS);
    onkdirac_put_float(buffer, measured->device_gain);
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        onkdirac_put_float(buffer, measured->channel_gain[s]);
    }
    onkdirac_put_int(buffer, measured->mask);
    for (int p = 0; p < ONKDIRAC_POINTS; p++) {
        if (measured->mask & (1 << p)) {
            for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
                onkdirac_put_float(buffer, measured->distance[p][s]);
                onkdirac_put_float(buffer, measured->level[p][s]);
            }
        }
    }
}

int onkdirac_read_measured(struct onkdirac_buffer *buffer, struct onkdirac_measured *measured)
{
    char magic[4];
    memset(measured, 0, sizeof(*measured));
    onkdirac_get(buffer, magic, 4);
    if (memcmp(magic, "ODMS", 4) != 0 || onkdirac_get_int(buffer) != 1) {
        return 0;
    }
    measured->final = onkdirac_get_int(buffer);
    if (onkdirac_get_int(buffer) != ONKDIRAC_SPEAKERS) {
        return 0;
    }
    measured->device_gain = onkdirac_get_float(buffer);
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        measured->channel_gain[s] = onkdirac_get_float(buffer);
    }
    measured->mask = onkdirac_get_int(buffer) & ((1 << ONKDIRAC_POINTS) - 1);
    for (int p = 0; p < ONKDIRAC_POINTS; p++) {
        if (measured->mask & (1 << p)) {
            for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
                measured->distance[p][s] = onkdirac_get_float(buffer);
                measured->level[p][s] = onkdirac_get_float(buffer);
            }
        }
    }
    return !buffer->broken;
}

/* Level (dBFS) at the microphone of a speaker playing the test signal at a point. */
static float speaker_level(struct measurement *m, int speaker, int point)
{
    return m->data.device_gain + m->data.channel_gain[speaker] + onkdirac_level_at_1m(speaker)
            - 20.0f * log10f(onkdirac_distance(speaker, point));
}

static void set_state(struct measurement *m, int state)
{
    m->state = state;
    m->since = onkdirac_now();
}

/* Moves a running operation on when its time is up. */
static void update(struct measurement *m)
{
    double elapsed = onkdirac_now() - m->since;
    if (m->state == INIT && elapsed >= INIT_TIME) {
        set_state(m, READY);
    } else if (m->state == SPECTRUM && elapsed >= SWEEP_TIME * ONKDIRAC_SPEAKERS) {
        for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
            float level = speaker_level(m, s, m->point);
            if (level > CLIPPING_LEVEL) {
                m->error = DUFF_CLIPPING_ERROR;
                set_state(m, ERROR);
                return;
            }
            m->pending_distance[s] = onkdirac_distance(s, m->point);
            m->pending_level[s] = level - (m->data.device_gain - DEFAULT_DEVICE_GAIN) - CALIBRATED_LEVEL;
        }
        set_state(m, SPECTRUM_MEASURED);
    } else if (m->state == SPECTRUM_PROCESS && elapsed >= PROCESS_TIME) {
        memcpy(m->data.distance[m->point], m->pending_distance, sizeof(m->pending_distance));
        memcpy(m->data.level[m->point], m->pending_level, sizeof(m->pending_level));
        m->data.mask |= 1 << m->point;
        set_state(m, READY);
    }
}

/* The object under the lock; NULL (unlocked, DUFF_BAD_STATE_ERROR thrown) once the application destroyed it. */
static struct measurement *locked(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&onkdirac_lock);
    struct measurement *m = onkdirac_get_ptr(env, self);
    if (m == NULL) {
        pthread_mutex_unlock(&onkdirac_lock);
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
        return NULL;
    }
    update(m);
    return m;
}

/* Starts an operation from READY; throws (after unlocking) when not ready or the argument is out of range. */
static void begin(JNIEnv *env, jobject self, int state, int argument, int limit)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    int code = 0;
    if (m->state != READY) {
        code = DUFF_BAD_STATE_ERROR;
    } else if (argument < 0 || argument >= limit) {
        code = DUFF_INVALID_ARGUMENT;
    } else if (m->device == NULL || !m->device->connected) {
        code = DUFF_NETWORK_ERROR;
    } else {
        if (state == VOLUME) {
            m->speaker = argument;
        } else if (state == SPECTRUM) {
            m->point = argument;
        }
        set_state(m, state);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
    }
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeCreate(JNIEnv *env, jobject self, jobject device, jbyteArray data)
{
    struct measurement *m = calloc(1, sizeof(struct measurement));
    onkdirac_set_ptr(env, self, m);
    m->device = device != NULL ? onkdirac_get_ptr(env, device) : NULL;
    m->data.device_gain = DEFAULT_DEVICE_GAIN;
    struct onkdirac_buffer buffer;
    if (onkdirac_from_java(env, data, &buffer)) {
        int ok = onkdirac_read_measured(&buffer, &m->data) && buffer.position == buffer.length;
        free(buffer.data);
        if (!ok) {
            memset(&m->data, 0, sizeof(m->data));
            m->data.device_gain = DEFAULT_DEVICE_GAIN;
            onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
            return;
        }
        m->data.final = 0;
    }
    set_state(m, INIT);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeDestroy(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&onkdirac_lock);
    void *object = onkdirac_get_ptr(env, self);
    onkdirac_set_ptr(env, self, NULL);
    pthread_mutex_unlock(&onkdirac_lock);
    free(object);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeBeginMeasureVolume(JNIEnv *env, jobject self, jint speaker)
{
    begin(env, self, VOLUME, speaker, ONKDIRAC_SPEAKERS);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeBeginMeasurement(JNIEnv *env, jobject self, jint point)
{
    begin(env, self, SPECTRUM, point, ONKDIRAC_POINTS);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeBeginMonitorCheck(JNIEnv *env, jobject self)
{
    begin(env, self, MONITORING, 0, 1);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeBeginRawMeasurement(JNIEnv *env, jobject self, jint point)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    int ok = m->state == SPECTRUM_MEASURED && point == m->point;
    if (ok) {
        set_state(m, SPECTRUM_PROCESS);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (!ok) {
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
    }
}

/* Stops the running level check or measurement (a point not yet processed is dropped). */
JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeCancel(JNIEnv *env, jobject self)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    if (m->state >= MONITORING && m->state <= SPECTRUM_PROCESS) {
        set_state(m, READY);
    }
    pthread_mutex_unlock(&onkdirac_lock);
}

/* Ends a failed operation: back to READY, throwing its error. */
JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeFlush(JNIEnv *env, jobject self)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    int code = 0;
    if (m->state == ERROR) {
        code = m->error;
        m->error = 0;
        set_state(m, READY);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
    }
}

static jbyteArray serialize(JNIEnv *env, jobject self, int final)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return 0;
    }
    int code = 0;
    struct onkdirac_buffer buffer = {0};
    if (final && m->state != READY) {
        code = DUFF_BAD_STATE_ERROR;
    } else if (final && m->data.mask == 0) {
        code = DUFF_NOT_READY_ERROR;
    } else {
        m->data.final = final;
        onkdirac_write_measured(&buffer, &m->data);
        m->data.final = 0;
        if (final) {
            set_state(m, FINALIZED);
        }
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
        return NULL;
    }
    return onkdirac_to_java(env, &buffer);
}

JNIEXPORT jbyteArray JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeFinalizeData(JNIEnv *env, jobject self)
{
    return serialize(env, self, 1);
}

JNIEXPORT jbyteArray JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeSerializeData(JNIEnv *env, jobject self)
{
    return serialize(env, self, 0);
}

JNIEXPORT jfloat JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeGetChannelGain(JNIEnv *env, jobject self, jint ch)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return 0;
    }
    float gain = ch >= 0 && ch < ONKDIRAC_SPEAKERS ? m->data.channel_gain[ch] : 0;
    pthread_mutex_unlock(&onkdirac_lock);
    return gain;
}

JNIEXPORT jfloat JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeGetDeviceGain(JNIEnv *env, jobject self)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return 0;
    }
    float gain = m->data.device_gain;
    pthread_mutex_unlock(&onkdirac_lock);
    return gain;
}

JNIEXPORT jfloat JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeProgress(JNIEnv *env, jobject self)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return 0;
    }
    double elapsed = onkdirac_now() - m->since;
    double progress = m->state == SPECTRUM ? elapsed / (SWEEP_TIME * ONKDIRAC_SPEAKERS)
            : m->state == SPECTRUM_PROCESS ? elapsed / PROCESS_TIME
            : m->state == SPECTRUM_MEASURED ? 1.0 : 0.0;
    pthread_mutex_unlock(&onkdirac_lock);
    return (jfloat) (progress < 1.0 ? progress : 1.0);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeRemoveSpectrum(JNIEnv *env, jobject self, jint point)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    int ok = point >= 0 && point < ONKDIRAC_POINTS;
    if (ok) {
        m->data.mask &= ~(1 << point);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (!ok) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
    }
}

/* Drops every measured point (the gains stay). */
JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeReset(JNIEnv *env, jobject self)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    m->data.mask = 0;
    if (m->state != INIT) {
        set_state(m, READY);
    }
    pthread_mutex_unlock(&onkdirac_lock);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeSetChannelGain(JNIEnv *env, jobject self, jint ch, jfloat gain)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    int ok = ch >= 0 && ch < ONKDIRAC_SPEAKERS;
    if (ok) {
        m->data.channel_gain[ch] = gain;
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (!ok) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
    }
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeSetDeviceGain(JNIEnv *env, jobject self, jfloat gain)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    m->data.device_gain = gain;
    pthread_mutex_unlock(&onkdirac_lock);
}

JNIEXPORT jint JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeState(JNIEnv *env, jobject self)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return 0;
    }
    int state = m->state;
    pthread_mutex_unlock(&onkdirac_lock);
    return state;
}

/* What the microphone hears now: the room's noise, or the speaker under test. */
JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Measurement_nativeUpdateDetails(JNIEnv *env, jobject self, jobject details)
{
    struct measurement *m = locked(env, self);
    if (m == NULL) {
        return;
    }
    double now = onkdirac_now();
    int speaker = 0;
    float level = AMBIENT_LEVEL + 0.2f * (float) sin(2 * M_PI * 0.7 * now);
    if (m->state == VOLUME) {
        speaker = m->speaker;
        level = speaker_level(m, speaker, 0) + 0.02f * (float) sin(2 * M_PI * 1.3 * now);
    } else if (m->state == SPECTRUM) {
        speaker = (int) ((now - m->since) / SWEEP_TIME);
        speaker = speaker < ONKDIRAC_SPEAKERS ? speaker : ONKDIRAC_SPEAKERS - 1;
        level = speaker_level(m, speaker, m->point);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    jclass cls = (*env)->GetObjectClass(env, details);
    (*env)->SetIntField(env, details, (*env)->GetFieldID(env, cls, "currentSpeaker", "I"), speaker);
    (*env)->SetIntField(env, details, (*env)->GetFieldID(env, cls, "numSpeakers", "I"), ONKDIRAC_SPEAKERS);
    (*env)->SetFloatField(env, details, (*env)->GetFieldID(env, cls, "currentLevel", "F"), level);
    (*env)->SetFloatField(env, details, (*env)->GetFieldID(env, cls, "currentPeakLevel", "F"), level + 3.0f);
}
