/*
 * Stand-in for the Dirac Live engine library "onkdirac": the state and helpers the JNI files share
 * (errors, native pointers, receivers and their slots, the room model, FFT, serialized data).
 */
#include <complex.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "onkdirac.h"

#define SOUND_SPEED 343.0
#define EAR_HEIGHT 1.0

const struct onkdirac_speaker onkdirac_speakers[ONKDIRAC_SPEAKERS] = {
    /* name             group type    x      y   level  limit  sub */
    {"Front Left",      0,    1,   -1.4f, -2.6f, 25.0f,  40.0f, 0},
    {"Front Right",     0,    1,    1.4f, -2.6f, 25.0f,  40.0f, 0},
    {"Center",          1,    6,    0.0f, -2.6f, 25.0f,  80.0f, 0},
    {"Surround Left",   2,    6,   -1.9f,  0.4f, 25.0f,  80.0f, 0},
    {"Surround Right",  2,    6,    1.9f,  0.4f, 25.0f,  80.0f, 0},
    {"Subwoofer1",      3,    4,   -0.9f, -2.8f, 27.0f, 120.0f, 1},
};

const float onkdirac_points[ONKDIRAC_POINTS][2] = {
    {0.0f, 0.0f}, {-0.5f, 0.0f}, {0.5f, 0.0f}, {-0.5f, -0.5f}, {0.5f, -0.5f},
    {-0.5f, 0.5f}, {0.5f, 0.5f}, {0.0f, -0.5f}, {0.0f, 0.5f}
};

struct onkdirac_device *onkdirac_current_device;
pthread_mutex_t onkdirac_lock = PTHREAD_MUTEX_INITIALIZER;

static struct onkdirac_receiver receivers[8];
static int receiver_count;

double onkdirac_now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

void onkdirac_throw(JNIEnv *env, int code)
{
    jclass cls = (*env)->FindClass(env, "com/obmelio/jp/dirac/DiracError");
    if (cls == NULL) {
        return;
    }
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(I)V");
    jobject error = (*env)->NewObject(env, cls, init, (jint) code);
    if (error != NULL) {
        (*env)->Throw(env, (jthrowable) error);
    }
}

void *onkdirac_get_ptr(JNIEnv *env, jobject object)
{
    jclass cls = (*env)->GetObjectClass(env, object);
    jfieldID field = (*env)->GetFieldID(env, cls, "_nativePtr", "J");
    return (void *) (intptr_t) (*env)->GetLongField(env, object, field);
}

void onkdirac_set_ptr(JNIEnv *env, jobject object, void *pointer)
{
    jclass cls = (*env)->GetObjectClass(env, object);
    jfieldID field = (*env)->GetFieldID(env, cls, "_nativePtr", "J");
    (*env)->SetLongField(env, object, field, (jlong) (intptr_t) pointer);
}

void onkdirac_copy_string(JNIEnv *env, jstring text, char *buffer, size_t size)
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

void onkdirac_set_string(JNIEnv *env, jobject object, const char *field, const char *value)
{
    jclass cls = (*env)->GetObjectClass(env, object);
    jfieldID id = (*env)->GetFieldID(env, cls, field, "Ljava/lang/String;");
    (*env)->SetObjectField(env, object, id, (*env)->NewStringUTF(env, value));
}

struct onkdirac_receiver *onkdirac_receiver_at(const char *address, int port)
{
    for (int i = 0; i < receiver_count; i++) {
        if (receivers[i].port == port && strcmp(receivers[i].address, address) == 0) {
            return &receivers[i];
        }
    }
    if (receiver_count == (int) (sizeof(receivers) / sizeof(receivers[0]))) {
        return NULL;
    }
    struct onkdirac_receiver *receiver = &receivers[receiver_count++];
    memset(receiver, 0, sizeof(*receiver));
    strncpy(receiver->address, address, sizeof(receiver->address) - 1);
    receiver->port = port;
    return receiver;
}

/* Room model ---------------------------------------------------------------------------------------------- */

float onkdirac_distance(int speaker, int point)
{
    float dx = onkdirac_speakers[speaker].x - onkdirac_points[point][0];
    float dy = onkdirac_speakers[speaker].y - onkdirac_points[point][1];
    return sqrtf(dx * dx + dy * dy);
}

float onkdirac_level_at_1m(int speaker)
{
    return onkdirac_speakers[speaker].sensitivity;
}

/* Second order section 1 / (1 + s / q + s^2) at s = j f / fc (high pass: s^2 on top). */
static double complex section(double f, double fc, double q, int high_pass)
{
    double complex s = I * f / fc;
    double complex h = 1.0 / (1.0 + s / q + s * s);
    return high_pass ? h * s * s : h;
}

/* Room modes: axis (0 x, 1 y, 2 height), order, room length (m), strength. */
static const struct { int axis; int order; double length; double strength; } modes[] = {
    {1, 1, 5.0, 0.8}, {0, 1, 4.4, 0.8}, {1, 2, 5.0, 0.6}, {2, 1, 2.6, 0.4}
};

static double mode_shape(int axis, int order, double length, double x, double y)
{
    if (axis == 2) {
        return 1.0;
    }
    double position = axis == 0 ? x + length / 2 : y + 3.2;
    return cos(order * M_PI * position / length);
}

void onkdirac_impulse(int speaker, int point, float distance, float level_db, const float *correction_db, float *impulse,
                      int *peak_index)
{
    const struct onkdirac_speaker *sp = &onkdirac_speakers[speaker];
    int n = ONKDIRAC_TAPS;
    float *re = calloc(n, sizeof(float));
    float *im = calloc(n, sizeof(float));
    double gain = pow(10.0, level_db / 20.0);
    double reflection_path = sqrt(distance * distance + 4 * EAR_HEIGHT * EAR_HEIGHT) - distance;
    double reflection = 0.35 * distance / (distance + reflection_path);
    for (int k = 1; k <= n / 2; k++) {
        double f = (double) k * ONKDIRAC_FS / n;
        double complex h;
        if (sp->subwoofer) {
            h = section(f, sp->limit, 0.541, 0) * section(f, sp->limit, 1.307, 0) * section(f, 25.0, 0.707, 1);
        } else {
            h = section(f, sp->limit, 0.707, 1) * section(f, 22000.0, 0.707, 0);
        }
        double complex room = 1.0;
        for (size_t m = 0; m < sizeof(modes) / sizeof(modes[0]); m++) {
            double fm = modes[m].order * SOUND_SPEED / (2 * modes[m].length);
            double a = modes[m].strength
                    * mode_shape(modes[m].axis, modes[m].order, modes[m].length, onkdirac_points[point][0], onkdirac_points[point][1])
                    * mode_shape(modes[m].axis, modes[m].order, modes[m].length, sp->x, sp->y);
            room += a / (1.0 + I * 6.0 * (f / fm - fm / f));
        }
        room *= 1.0 + reflection * cexp(-I * 2 * M_PI * f * reflection_path / SOUND_SPEED);
        h *= room * gain * cexp(-I * 2 * M_PI * f * distance / SOUND_SPEED);
        if (correction_db != NULL) {
            h *= pow(10.0, correction_db[k] / 20.0);
        }
        re[k] = (float) creal(h);
        im[k] = (float) cimag(h);
        if (k < n / 2) {
            re[n - k] = re[k];
            im[n - k] = -im[k];
        }
    }
    im[n / 2] = 0;
    onkdirac_fft(re, im, n, 1);
    memcpy(impulse, re, n * sizeof(float));
    *peak_index = (int) lround(distance / SOUND_SPEED * ONKDIRAC_FS);
    free(re);
    free(im);
}

void onkdirac_fft(float *re, float *im, int n, int inverse)
{
    for (int i = 1, j = 0; i < n; i++) {
        int bit = n >> 1;
        for (; j & bit; bit >>= 1) {
            j ^= bit;
        }
        j ^= bit;
        if (i < j) {
            float t = re[i]; re[i] = re[j]; re[j] = t;
            t = im[i]; im[i] = im[j]; im[j] = t;
        }
    }
    for (int length = 2; length <= n; length <<= 1) {
        double angle = 2 * M_PI / length * (inverse ? 1 : -1);
        for (int i = 0; i < n; i += length) {
            for (int k = 0; k < length / 2; k++) {
                double wr = cos(angle * k), wi = sin(angle * k);
                int a = i + k, b = i + k + length / 2;
                double xr = re[b] * wr - im[b] * wi;
                double xi = re[b] * wi + im[b] * wr;
                re[b] = (float) (re[a] - xr);
                im[b] = (float) (im[a] - xi);
                re[a] = (float) (re[a] + xr);
                im[a] = (float) (im[a] + xi);
            }
        }
    }
    if (inverse) {
        for (int i = 0; i < n; i++) {
            re[i] /= n;
            im[i] /= n;
        }
    }
}

void onkdirac_power_db(const float *coefs, int length, int n, float *power_db)
{
    float *re = calloc(n, sizeof(float));
    float *im = calloc(n, sizeof(float));
    memcpy(re, coefs, (length < n ? length : n) * sizeof(float));
    onkdirac_fft(re, im, n, 0);
    for (int k = 0; k <= n / 2; k++) {
        power_db[k] = (float) (10.0 * log10((double) re[k] * re[k] + (double) im[k] * im[k] + 1e-20));
    }
    free(re);
    free(im);
}

float onkdirac_band_db(const double *power_sum, int bins, float bin_hz, float f, float octaves)
{
    int lo = (int) floor(f * pow(2.0, -octaves / 2) / bin_hz);
    int hi = (int) ceil(f * pow(2.0, octaves / 2) / bin_hz);
    if (lo < 1) {
        lo = 1;
    }
    if (hi > bins - 1) {
        hi = bins - 1;
    }
    if (hi <= lo) {
        lo = (int) lround(f / bin_hz);
        lo = lo < 1 ? 1 : (lo > bins - 2 ? bins - 2 : lo);
        hi = lo + 1;
    }
    return (float) (10.0 * log10((power_sum[hi] - power_sum[lo]) / (hi - lo) + 1e-20));
}

float onkdirac_interp(const float *freq, const float *db, int count, float f)
{
    if (count <= 0) {
        return 0;
    }
    if (f <= freq[0]) {
        return db[0];
    }
    for (int i = 1; i < count; i++) {
        if (f <= freq[i]) {
            double t = log(f / freq[i - 1]) / log(freq[i] / freq[i - 1]);
            return (float) (db[i - 1] + (db[i] - db[i - 1]) * t);
        }
    }
    return db[count - 1];
}

float onkdirac_grid(int i, int n, int fs)
{
    if (n < 2) {
        return 10.0f;
    }
    return (float) (10.0 * pow(fs / 2.0 / 10.0, (double) i / (n - 1)));
}

/* Serialized data ---------------------------------------------------------------------------------------- */

void onkdirac_put(struct onkdirac_buffer *buffer, const void *value, size_t size)
{
    if (buffer->length + size > buffer->capacity) {
        size_t capacity = buffer->capacity ? buffer->capacity * 2 : 256;
        while (capacity < buffer->length + size) {
            capacity *= 2;
        }
        buffer->data = realloc(buffer->data, capacity);
        buffer->capacity = capacity;
    }
    memcpy(buffer->data + buffer->length, value, size);
    buffer->length += size;
}

void onkdirac_put_int(struct onkdirac_buffer *buffer, int value)
{
    onkdirac_put(buffer, &value, sizeof(value));
}

void onkdirac_put_float(struct onkdirac_buffer *buffer, float value)
{
    onkdirac_put(buffer, &value, sizeof(value));
}

void onkdirac_get(struct onkdirac_buffer *buffer, void *value, size_t size)
{
    if (buffer->broken || buffer->position + size > buffer->length) {
        buffer->broken = 1;
        memset(value, 0, size);
        return;
    }
    memcpy(value, buffer->data + buffer->position, size);
    buffer->position += size;
}

int onkdirac_get_int(struct onkdirac_buffer *buffer)
{
    int value;
    onkdirac_get(buffer, &value, sizeof(value));
    return value;
}

float onkdirac_get_float(struct onkdirac_buffer *buffer)
{
    float value;
    onkdirac_get(buffer, &value, sizeof(value));
    return value;
}

jbyteArray onkdirac_to_java(JNIEnv *env, struct onkdirac_buffer *buffer)
{
    jbyteArray array = (*env)->NewByteArray(env, (jsize) buffer->length);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) buffer->length, (const jbyte *) buffer->data);
    free(buffer->data);
    memset(buffer, 0, sizeof(*buffer));
    return array;
}

int onkdirac_from_java(JNIEnv *env, jbyteArray array, struct onkdirac_buffer *buffer)
{
    memset(buffer, 0, sizeof(*buffer));
    if (array == NULL) {
        return 0;
    }
    buffer->length = (size_t) (*env)->GetArrayLength(env, array);
    buffer->capacity = buffer->length;
    buffer->data = malloc(buffer->length ? buffer->length : 1);
    (*env)->GetByteArrayRegion(env, array, 0, (jsize) buffer->length, (jbyte *) buffer->data);
    return 1;
}
