/*
 * Stand-in for the Dirac Live engine library "onkdirac" (an outside, unobtainable library).
 * Shared state of the stand-in's JNI files; each Java class with native methods has its own .c file here.
 *
 * The stand-in's receiver is a room with a 5.1 speaker set (the speakers a receiver stand-in reports with SPI
 * "1211000---000"): it "measures" by computing, for each speaker and microphone point, the response of the speaker
 * at its distance in that room (onkdirac.c), and keeps what the engine keeps: device, speakers and filter slots,
 * the measurement's gains and measured points, the filter design and the exports, each operation running for a
 * short while so that the application's polling of state and progress sees it move.
 */
#ifndef ONKDIRAC_H
#define ONKDIRAC_H

#include <jni.h>
#include <pthread.h>

/* Client id and version the application registered (DiracSession.setClientIdAndVersion). */
extern char onkdirac_client_id[128];
extern char onkdirac_version[32];

/* Result codes (DiracResult) thrown as DiracError. */
#define DUFF_GENERAL_ERROR       0x02000001
#define DUFF_INVALID_ARGUMENT    0x02000002
#define DUFF_BAD_STATE_ERROR     0x02000003
#define DUFF_NOT_READY_ERROR     0x02000006
#define DUFF_LICENSE_ERROR       0x02000007
#define DUFF_NETWORK_ERROR       0x020003E9
#define DUFF_CLIPPING_ERROR      0x02000066
#define DC_AUTH_ERROR            0x01000009
#define DC_INVALID_ARGUMENT      0x01000002

#define ONKDIRAC_SPEAKERS 6
#define ONKDIRAC_SLOTS    3
#define ONKDIRAC_POINTS   9
#define ONKDIRAC_FS       48000
#define ONKDIRAC_TAPS     8192

/* One speaker of the stand-in room: name and group/type as DiracSpeakerInfo reports them, place in the room (m,
 * the main listening position at 0/0, x to the right, y to the back), level at 1 m for device gain 0 (dB), and
 * its low (main speakers) or high (subwoofer) limit (Hz). */
struct onkdirac_speaker {
    const char *name;
    int group;
    int type;
    float x, y;
    float sensitivity;
    float limit;
    int subwoofer;
};
extern const struct onkdirac_speaker onkdirac_speakers[ONKDIRAC_SPEAKERS];

/* Microphone points (m from the main listening position, same order as the app's point map). */
extern const float onkdirac_points[ONKDIRAC_POINTS][2];

struct onkdirac_slot {
    int filled;
    char name[64];
    char filter_id[32];
    long long timestamp;
    char filter_type[32];
    char description[128];
};

/* A receiver the engine has connected to, with the filter slots it holds (kept for the process's life) and whether
 * the engine is licensed for it (its model has the Dirac function). */
struct onkdirac_receiver {
    char address[64];
    int port;
    int licensed;
    struct onkdirac_slot slots[ONKDIRAC_SLOTS];
};

struct onkdirac_device {
    int connected;
    struct onkdirac_receiver *receiver;
};

/* The device the session works with (the last one connected or put in use): exports go to its receiver. */
extern struct onkdirac_device *onkdirac_current_device;

/* Every entry point that touches the stand-in's state holds this lock. */
extern pthread_mutex_t onkdirac_lock;

double onkdirac_now(void);
void onkdirac_throw(JNIEnv *env, int code);
void *onkdirac_get_ptr(JNIEnv *env, jobject object);
void onkdirac_set_ptr(JNIEnv *env, jobject object, void *pointer);
void onkdirac_copy_string(JNIEnv *env, jstring text, char *buffer, size_t size);
void onkdirac_set_string(JNIEnv *env, jobject object, const char *field, const char *value);
struct onkdirac_receiver *onkdirac_receiver_at(const char *address, int port);

/* Room model. */
float onkdirac_distance(int speaker, int point);
float onkdirac_level_at_1m(int speaker);
void onkdirac_impulse(int speaker, int point, float distance, float level_db, const float *correction_db, float *impulse,
                      int *peak_index);
void onkdirac_fft(float *re, float *im, int n, int inverse);
/* Power (dB) per FFT bin (n / 2 + 1 bins) of an impulse zero-padded to n (a power of two). */
void onkdirac_power_db(const float *coefs, int length, int n, float *power_db);
/* Power (dB) smoothed over a band of +-octaves/2 around frequency f, from bins of width fs / n. */
float onkdirac_band_db(const double *power_sum, int bins, float bin_hz, float f, float octaves);
/* Linear interpolation over log frequency of points (freq, db), flat outside them. */
float onkdirac_interp(const float *freq, const float *db, int count, float f);
/* Log spaced frequency of point i of n between 10 Hz and fs / 2. */
float onkdirac_grid(int i, int n, int fs);

/* Byte buffers of the serialized data. */
struct onkdirac_buffer {
    unsigned char *data;
    size_t length;
    size_t capacity;
    size_t position;
    int broken;
};
void onkdirac_put(struct onkdirac_buffer *buffer, const void *value, size_t size);
void onkdirac_put_int(struct onkdirac_buffer *buffer, int value);
void onkdirac_put_float(struct onkdirac_buffer *buffer, float value);
void onkdirac_get(struct onkdirac_buffer *buffer, void *value, size_t size);
int onkdirac_get_int(struct onkdirac_buffer *buffer);
float onkdirac_get_float(struct onkdirac_buffer *buffer);
jbyteArray onkdirac_to_java(JNIEnv *env, struct onkdirac_buffer *buffer);
/* Copies a Java byte array into a buffer to read from; returns 0 when the array is null. */
int onkdirac_from_java(JNIEnv *env, jbyteArray array, struct onkdirac_buffer *buffer);

/* What a measurement measured: per microphone point, each speaker's distance (m) and level (dB, relative to the
 * calibrated measurement level). Serialized by Measurement (final = 1 for the finalized data a filter design reads). */
struct onkdirac_measured {
    int final;
    float device_gain;
    float channel_gain[ONKDIRAC_SPEAKERS];
    int mask;
    float distance[ONKDIRAC_POINTS][ONKDIRAC_SPEAKERS];
    float level[ONKDIRAC_POINTS][ONKDIRAC_SPEAKERS];
};
void onkdirac_write_measured(struct onkdirac_buffer *buffer, const struct onkdirac_measured *measured);
/* Reads one from the buffer; returns 0 when the data is not a measurement's. */
int onkdirac_read_measured(struct onkdirac_buffer *buffer, struct onkdirac_measured *measured);

#endif
