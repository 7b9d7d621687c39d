/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.FilterDesign and
 * FilterDesign.NativePowerCorrParams.
 * From a finalized measurement it models each speaker (its averaged response, crossover, default target and
 * curtains), designs delays and gains, and a power correction that brings each speaker's averaged response to the
 * target curve the application passes, between the curtains; the details give the measured and the corrected
 * responses as impulse matrices (one row per speaker, one column per measured point).
 */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "onkdirac.h"

enum {
    INVALID = 0x00, ERROR = 0x01, START = 0x02, MODELLING = 0x03, MODEL_DONE = 0x04, PHASECORR = 0x05,
    PHASECORR_DONE = 0x06, DELAY_GAIN = 0x07, DELAY_GAIN_DONE = 0x08, POWERCORR = 0x09, POWERCORR_DONE = 0x0A,
    BM_DONE = 0x12, FINALIZED = 0x64
};

#define MAX_TARGET_POINTS 64
#define BINS (ONKDIRAC_TAPS / 2 + 1)
#define BIN_HZ ((float) ONKDIRAC_FS / ONKDIRAC_TAPS)
#define MAX_BOOST 6.0f
#define MAX_CUT -15.0f
#define SOUND_SPEED 343.0f

struct target {
    int count;
    float freq[MAX_TARGET_POINTS];
    float db[MAX_TARGET_POINTS];
};

struct params {
    int valid;
    float left[ONKDIRAC_SPEAKERS];
    float right[ONKDIRAC_SPEAKERS];
    struct target targets[ONKDIRAC_SPEAKERS];
};

struct design {
    int state;
    double since;
    int from_state;
    int done_state;
    double duration;
    int error;
    struct onkdirac_measured measured;
    float crossover[ONKDIRAC_SPEAKERS];
    float delay[ONKDIRAC_SPEAKERS];
    float gain[ONKDIRAC_SPEAKERS];
    float reference[ONKDIRAC_SPEAKERS];
    float left[ONKDIRAC_SPEAKERS];
    float right[ONKDIRAC_SPEAKERS];
    struct target targets[ONKDIRAC_SPEAKERS];
    int corrected;
    struct params pending;
};

static int is_ready(int state)
{
    return state == START || state == MODEL_DONE || state == PHASECORR_DONE || state == DELAY_GAIN_DONE
            || state == POWERCORR_DONE || state == BM_DONE;
}

/* Prefix sums over the bins of the speaker's power averaged over the measured points. */
static void average_power(const struct onkdirac_measured *measured, int speaker, double *sum)
{
    float *impulse = malloc(ONKDIRAC_TAPS * sizeof(float));
    float *db = malloc(BINS * sizeof(float));
    double *power = calloc(BINS, sizeof(double));
    int count = 0, peak;
    for (int p = 0; p < ONKDIRAC_POINTS; p++) {
        if (measured->mask & (1 << p)) {
            onkdirac_impulse(speaker, p, measured->distance[p][speaker], measured->level[p][speaker], NULL, impulse, &peak);
            onkdirac_power_db(impulse, ONKDIRAC_TAPS, ONKDIRAC_TAPS, db);
            for (int k = 0; k < BINS; k++) {
                power[k] += pow(10.0, db[k] / 10.0);
            }
            count++;
        }
    }
    sum[0] = 0;
    for (int k = 0; k < BINS; k++) {
        sum[k + 1] = sum[k] + (count ? power[k] / count : 0);
    }
    free(impulse);
    free(db);
    free(power);
}

static void set_target(struct target *target, const float *freq, const float *db, int count)
{
    target->count = count;
    memcpy(target->freq, freq, count * sizeof(float));
    memcpy(target->db, db, count * sizeof(float));
}

/* Modelling: each speaker's level in its pass band, crossover, and a default target between default curtains. */
static void model(struct design *d)
{
    static const float main_freq[] = {20, 100, 1000, 5000, 20000}, main_db[] = {3, 1.5f, 0, -1, -3};
    static const float sub_freq[] = {15, 30, 80, 300}, sub_db[] = {3, 3, 0, 0};
    double *sum = malloc((BINS + 1) * sizeof(double));
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        int sub = onkdirac_speakers[s].subwoofer;
        average_power(&d->measured, s, sum);
        d->reference[s] = sub ? onkdirac_band_db(sum, BINS, BIN_HZ, 63, 1.3f) : onkdirac_band_db(sum, BINS, BIN_HZ, 1000, 2);
        float crossover = sub ? 1000 : 10;
        for (int i = 0; i < 24 * 7; i++) {
            float f = sub ? 1000 * powf(2, -i / 24.0f) : 10 * powf(2, i / 24.0f);
            crossover = f;
            if (onkdirac_band_db(sum, BINS, BIN_HZ, f, 1 / 3.0f) - d->reference[s] >= -6) {
                break;
            }
        }
        d->crossover[s] = crossover;
        if (sub) {
            set_target(&d->targets[s], sub_freq, sub_db, 4);
            d->left[s] = 20;
            d->right[s] = crossover;
        } else {
            set_target(&d->targets[s], main_freq, main_db, 5);
            d->left[s] = crossover;
            d->right[s] = 20000;
        }
    }
    free(sum);
}

/* Delays (ms) that align the arrivals at the main point, gains (dB) that align the speakers' levels. */
static void delay_gain(struct design *d)
{
    int main_point = 0;
    while (main_point < ONKDIRAC_POINTS - 1 && !(d->measured.mask & (1 << main_point))) {
        main_point++;
    }
    float farthest = 0;
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        farthest = fmaxf(farthest, d->measured.distance[main_point][s]);
    }
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        d->delay[s] = (farthest - d->measured.distance[main_point][s]) / SOUND_SPEED * 1000.0f;
        d->gain[s] = -d->reference[s];
    }
}

/* Correction (dB per bin) of a speaker: towards its target between the curtains, faded out over an octave
 * beyond them, plus its gain. */
static void correction(const struct design *d, int speaker, float *out)
{
    double *sum = malloc((BINS + 1) * sizeof(double));
    average_power(&d->measured, speaker, sum);
    float left = d->left[speaker], right = d->right[speaker];
    const struct target *target = &d->targets[speaker];
    for (int k = 0; k < BINS; k++) {
        float f = k > 0 ? k * BIN_HZ : BIN_HZ / 2;
        float edge = f < left ? left : (f > right ? right : f);
        float weight = f < left ? 1 - log2f(left / f) : (f > right ? 1 - log2f(f / right) : 1);
        float measured = onkdirac_band_db(sum, BINS, BIN_HZ, edge, 1 / 6.0f) - d->reference[speaker];
        float c = onkdirac_interp(target->freq, target->db, target->count, edge) - measured;
        c = fminf(MAX_BOOST, fmaxf(MAX_CUT, c));
        out[k] = c * fmaxf(0, weight) + d->gain[speaker];
    }
    free(sum);
}

static void set_state(struct design *d, int state)
{
    d->state = state;
    d->since = onkdirac_now();
}

static void update(struct design *d)
{
    if (d->done_state == 0 || onkdirac_now() - d->since < d->duration) {
        return;
    }
    switch (d->state) {
        case MODELLING:
            model(d);
            d->corrected = 0;
            break;
        case DELAY_GAIN:
            delay_gain(d);
            break;
        case POWERCORR:
            memcpy(d->left, d->pending.left, sizeof(d->left));
            memcpy(d->right, d->pending.right, sizeof(d->right));
            memcpy(d->targets, d->pending.targets, sizeof(d->targets));
            d->corrected = 1;
            break;
    }
    set_state(d, d->done_state);
    d->done_state = 0;
}

/* The object under the lock; NULL (unlocked, DUFF_BAD_STATE_ERROR thrown) once the application destroyed it. */
static struct design *locked(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&onkdirac_lock);
    struct design *d = onkdirac_get_ptr(env, self);
    if (d == NULL) {
        pthread_mutex_unlock(&onkdirac_lock);
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
        return NULL;
    }
    update(d);
    return d;
}

static void begin(JNIEnv *env, jobject self, int state, int done_state, double duration, const struct params *params)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return;
    }
    int code = 0;
    if (!is_ready(d->state) || d->done_state != 0) {
        code = DUFF_BAD_STATE_ERROR;
    } else if (params != NULL && !params->valid) {
        code = DUFF_INVALID_ARGUMENT;
    } else {
        if (params != NULL) {
            d->pending = *params;
        }
        d->from_state = d->state;
        d->done_state = done_state;
        d->duration = duration;
        set_state(d, state);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
    }
}

static void write_design(struct onkdirac_buffer *buffer, const struct design *d)
{
    onkdirac_put(buffer, "ODFD", 4);
    onkdirac_put_int(buffer, 1);
    onkdirac_put_int(buffer, d->state);
    onkdirac_put_int(buffer, d->corrected);
    onkdirac_write_measured(buffer, &d->measured);
    const float *arrays[] = {d->crossover, d->delay, d->gain, d->reference, d->left, d->right};
    for (int a = 0; a < 6; a++) {
        for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
            onkdirac_put_float(buffer, arrays[a][s]);
        }
    }
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        onkdirac_put_int(buffer, d->targets[s].count);
        for (int i = 0; i < d->targets[s].count; i++) {
            onkdirac_put_float(buffer, d->targets[s].freq[i]);
            onkdirac_put_float(buffer, d->targets[s].db[i]);
        }
    }
}

static int read_design(struct onkdirac_buffer *buffer, struct design *d)
{
    char magic[4];
    onkdirac_get(buffer, magic, 4);
    if (memcmp(magic, "ODFD", 4) != 0 || onkdirac_get_int(buffer) != 1) {
        return 0;
    }
    d->state = onkdirac_get_int(buffer);
    d->corrected = onkdirac_get_int(buffer);
    if (!onkdirac_read_measured(buffer, &d->measured)) {
        return 0;
    }
    float *arrays[] = {d->crossover, d->delay, d->gain, d->reference, d->left, d->right};
    for (int a = 0; a < 6; a++) {
        for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
            arrays[a][s] = onkdirac_get_float(buffer);
        }
    }
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        int count = onkdirac_get_int(buffer);
        if (count < 2 || count > MAX_TARGET_POINTS) {
            return 0;
        }
        d->targets[s].count = count;
        for (int i = 0; i < count; i++) {
            d->targets[s].freq[i] = onkdirac_get_float(buffer);
            d->targets[s].db[i] = onkdirac_get_float(buffer);
        }
    }
    return !buffer->broken && buffer->position == buffer->length && is_ready(d->state);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeCreate(JNIEnv *env, jobject self, jbyteArray measData)
{
    struct design *d = calloc(1, sizeof(struct design));
    onkdirac_set_ptr(env, self, d);
    struct onkdirac_buffer buffer;
    int ok = onkdirac_from_java(env, measData, &buffer) && onkdirac_read_measured(&buffer, &d->measured)
            && buffer.position == buffer.length && d->measured.final && d->measured.mask != 0;
    free(buffer.data);
    if (!ok) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    set_state(d, START);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeResume(JNIEnv *env, jobject self, jbyteArray serializedData)
{
    struct design *d = calloc(1, sizeof(struct design));
    onkdirac_set_ptr(env, self, d);
    struct onkdirac_buffer buffer;
    int ok = onkdirac_from_java(env, serializedData, &buffer) && read_design(&buffer, d);
    free(buffer.data);
    if (!ok) {
        memset(d, 0, sizeof(*d));
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    set_state(d, d->state);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeDestroy(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&onkdirac_lock);
    void *object = onkdirac_get_ptr(env, self);
    onkdirac_set_ptr(env, self, NULL);
    pthread_mutex_unlock(&onkdirac_lock);
    free(object);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeCancel(JNIEnv *env, jobject self)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return;
    }
    if (d->done_state != 0) {
        d->done_state = 0;
        set_state(d, d->from_state);
    }
    pthread_mutex_unlock(&onkdirac_lock);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeFlush(JNIEnv *env, jobject self)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return;
    }
    int code = 0;
    if (d->state == ERROR) {
        code = d->error;
        set_state(d, d->from_state);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (code != 0) {
        onkdirac_throw(env, code);
    }
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativePreprocess(JNIEnv *env, jobject self, jboolean disableModeling)
{
    begin(env, self, MODELLING, MODEL_DONE, disableModeling ? 0.05 : 0.2, NULL);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeDesignDelayGain(JNIEnv *env, jobject self)
{
    begin(env, self, DELAY_GAIN, DELAY_GAIN_DONE, 0.1, NULL);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeDesignPhaseCorrection(JNIEnv *env, jobject self, jobject params)
{
    begin(env, self, PHASECORR, PHASECORR_DONE, 0.15, NULL);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeDesignPowerCorrection(JNIEnv *env, jobject self, jobject nativeParams)
{
    struct params *params = nativeParams != NULL ? onkdirac_get_ptr(env, nativeParams) : NULL;
    if (params == NULL) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    begin(env, self, POWERCORR, POWERCORR_DONE, 0.2, params);
}

JNIEXPORT jint JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeState(JNIEnv *env, jobject self)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return 0;
    }
    int state = d->state;
    pthread_mutex_unlock(&onkdirac_lock);
    return state;
}

JNIEXPORT jfloat JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeProgress(JNIEnv *env, jobject self)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return 0;
    }
    double progress = d->done_state != 0 ? (onkdirac_now() - d->since) / d->duration : 1.0;
    pthread_mutex_unlock(&onkdirac_lock);
    return (jfloat) (progress < 1.0 ? progress : 1.0);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeReset(JNIEnv *env, jobject self)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return;
    }
    memset(d->crossover, 0, sizeof(d->crossover));
    memset(d->delay, 0, sizeof(d->delay));
    memset(d->gain, 0, sizeof(d->gain));
    memset(d->targets, 0, sizeof(d->targets));
    d->corrected = 0;
    d->done_state = 0;
    set_state(d, START);
    pthread_mutex_unlock(&onkdirac_lock);
}

static jfloatArray float_array(JNIEnv *env, const float *values, int count)
{
    jfloatArray array = (*env)->NewFloatArray(env, count);
    (*env)->SetFloatArrayRegion(env, array, 0, count, values);
    return array;
}

static void set_field(JNIEnv *env, jobject object, const char *name, const char *signature, jobject value)
{
    jclass cls = (*env)->GetObjectClass(env, object);
    (*env)->SetObjectField(env, object, (*env)->GetFieldID(env, cls, name, signature), value);
}

/* An impulse matrix of the measured responses, corrected by the power correction when corrections is given. */
static jobject impulse_matrix(JNIEnv *env, const struct design *d, float corrections[][BINS])
{
    int columns = 0;
    for (int p = 0; p < ONKDIRAC_POINTS; p++) {
        columns += (d->measured.mask >> p) & 1;
    }
    jclass matrix_class = (*env)->FindClass(env, "com/obmelio/jp/dirac/ImpulseMatrix");
    jclass impulse_class = (*env)->FindClass(env, "com/obmelio/jp/dirac/Impulse");
    jobject matrix = (*env)->NewObject(env, matrix_class, (*env)->GetMethodID(env, matrix_class, "<init>", "(II)V"),
                                       ONKDIRAC_SPEAKERS, columns);
    jobjectArray elements = (*env)->GetObjectField(env, matrix,
            (*env)->GetFieldID(env, matrix_class, "elements", "[Lcom/obmelio/jp/dirac/Impulse;"));
    jmethodID init = (*env)->GetMethodID(env, impulse_class, "<init>", "(I)V");
    jfieldID coefs_field = (*env)->GetFieldID(env, impulse_class, "coefs", "[F");
    float *coefs = malloc(ONKDIRAC_TAPS * sizeof(float));
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        int column = 0;
        for (int p = 0; p < ONKDIRAC_POINTS; p++) {
            if (!(d->measured.mask & (1 << p))) {
                continue;
            }
            int peak;
            onkdirac_impulse(s, p, d->measured.distance[p][s], d->measured.level[p][s],
                             corrections != NULL ? corrections[s] : NULL, coefs, &peak);
            jobject impulse = (*env)->NewObject(env, impulse_class, init, ONKDIRAC_TAPS);
            jfloatArray array = (*env)->GetObjectField(env, impulse, coefs_field);
            (*env)->SetFloatArrayRegion(env, array, 0, ONKDIRAC_TAPS, coefs);
            (*env)->SetIntField(env, impulse, (*env)->GetFieldID(env, impulse_class, "fs", "I"), ONKDIRAC_FS);
            (*env)->SetIntField(env, impulse, (*env)->GetFieldID(env, impulse_class, "peakIndex", "I"), peak);
            (*env)->SetIntField(env, impulse, (*env)->GetFieldID(env, impulse_class, "startIndex", "I"),
                                peak > 48 ? peak - 48 : 0);
            (*env)->SetObjectArrayElement(env, elements, s * columns + column, impulse);
            (*env)->DeleteLocalRef(env, array);
            (*env)->DeleteLocalRef(env, impulse);
            column++;
        }
    }
    free(coefs);
    return matrix;
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeDetails(JNIEnv *env, jobject self, jobject details)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return;
    }
    struct design copy = *d;
    pthread_mutex_unlock(&onkdirac_lock);
    if (copy.state == INVALID) {
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, details);
    int groups[ONKDIRAC_SPEAKERS], group_count = 0;
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        groups[s] = onkdirac_speakers[s].group;
        group_count = groups[s] + 1 > group_count ? groups[s] + 1 : group_count;
    }
    (*env)->SetIntField(env, details, (*env)->GetFieldID(env, cls, "numGroups", "I"), group_count);
    jintArray mapping = (*env)->NewIntArray(env, ONKDIRAC_SPEAKERS);
    (*env)->SetIntArrayRegion(env, mapping, 0, ONKDIRAC_SPEAKERS, groups);
    set_field(env, details, "groupMapping", "[I", mapping);
    (*env)->SetIntField(env, details, (*env)->GetFieldID(env, cls, "numSpeakers", "I"), ONKDIRAC_SPEAKERS);

    const char *matrix_signature = "Lcom/obmelio/jp/dirac/ImpulseMatrix;";
    set_field(env, details, "system", matrix_signature, impulse_matrix(env, &copy, NULL));
    if (copy.corrected) {
        float (*corrections)[BINS] = malloc(sizeof(float[ONKDIRAC_SPEAKERS][BINS]));
        for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
            correction(&copy, s, corrections[s]);
        }
        set_field(env, details, "compensatedSystem", matrix_signature, impulse_matrix(env, &copy, corrections));
        free(corrections);
    }

    float max_gain = copy.gain[0];
    for (int s = 1; s < ONKDIRAC_SPEAKERS; s++) {
        max_gain = fmaxf(max_gain, copy.gain[s]);
    }
    set_field(env, details, "speakerDelays", "[F", float_array(env, copy.delay, ONKDIRAC_SPEAKERS));
    set_field(env, details, "speakerGains", "[F", float_array(env, copy.gain, ONKDIRAC_SPEAKERS));
    (*env)->SetFloatField(env, details, (*env)->GetFieldID(env, cls, "maxGain", "F"), max_gain);
    set_field(env, details, "speakerCrossover", "[F", float_array(env, copy.crossover, ONKDIRAC_SPEAKERS));
    set_field(env, details, "leftCurtains", "[F", float_array(env, copy.left, ONKDIRAC_SPEAKERS));
    set_field(env, details, "rightCurtains", "[F", float_array(env, copy.right, ONKDIRAC_SPEAKERS));

    jclass spectrum_class = (*env)->FindClass(env, "com/obmelio/jp/dirac/Spectrum");
    jmethodID spectrum_init = (*env)->GetMethodID(env, spectrum_class, "<init>", "(II)V");
    jobjectArray targets = (*env)->NewObjectArray(env, ONKDIRAC_SPEAKERS, spectrum_class, NULL);
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        if (copy.targets[s].count == 0) {
            continue;
        }
        jobject spectrum = (*env)->NewObject(env, spectrum_class, spectrum_init, ONKDIRAC_FS, copy.targets[s].count);
        set_field(env, spectrum, "frequencies", "[F", float_array(env, copy.targets[s].freq, copy.targets[s].count));
        set_field(env, spectrum, "power", "[F", float_array(env, copy.targets[s].db, copy.targets[s].count));
        (*env)->SetObjectArrayElement(env, targets, s, spectrum);
    }
    set_field(env, details, "targets", "[Lcom/obmelio/jp/dirac/Spectrum;", targets);
}

JNIEXPORT jbyteArray JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeSerializeData(JNIEnv *env, jobject self)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return 0;
    }
    int ok = is_ready(d->state) && d->done_state == 0;
    struct onkdirac_buffer buffer = {0};
    if (ok) {
        write_design(&buffer, d);
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (!ok) {
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
        return NULL;
    }
    return onkdirac_to_java(env, &buffer);
}

/* The filter: per speaker its delay, gain, curtains and target, and the correction on a 64 point grid. */
JNIEXPORT jbyteArray JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_nativeFinalizeData(JNIEnv *env, jobject self)
{
    struct design *d = locked(env, self);
    if (d == NULL) {
        return 0;
    }
    struct design copy = *d;
    int ok = d->corrected && is_ready(d->state) && d->done_state == 0;
    pthread_mutex_unlock(&onkdirac_lock);
    if (!ok) {
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
        return NULL;
    }
    struct onkdirac_buffer buffer = {0};
    float *c = malloc(BINS * sizeof(float));
    onkdirac_put(&buffer, "ODFF", 4);
    onkdirac_put_int(&buffer, ONKDIRAC_SPEAKERS);
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        onkdirac_put_float(&buffer, copy.delay[s]);
        onkdirac_put_float(&buffer, copy.gain[s]);
        onkdirac_put_float(&buffer, copy.left[s]);
        onkdirac_put_float(&buffer, copy.right[s]);
        onkdirac_put_int(&buffer, copy.targets[s].count);
        for (int i = 0; i < copy.targets[s].count; i++) {
            onkdirac_put_float(&buffer, copy.targets[s].freq[i]);
            onkdirac_put_float(&buffer, copy.targets[s].db[i]);
        }
        correction(&copy, s, c);
        for (int i = 0; i < 64; i++) {
            float f = onkdirac_grid(i, 64, ONKDIRAC_FS);
            onkdirac_put_float(&buffer, c[(int) fminf(BINS - 1, lroundf(f / BIN_HZ))]);
        }
    }
    free(c);
    return onkdirac_to_java(env, &buffer);
}

/* FilterDesign.NativePowerCorrParams: the curtains and targets of the application's target curves. */
JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_00024NativePowerCorrParams_nativeCreate(JNIEnv *env, jobject self, jobject params)
{
    struct params *p = calloc(1, sizeof(struct params));
    onkdirac_set_ptr(env, self, p);
    if (params == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, params);
    jfloatArray left = (*env)->GetObjectField(env, params, (*env)->GetFieldID(env, cls, "leftCurtains", "[F"));
    jfloatArray right = (*env)->GetObjectField(env, params, (*env)->GetFieldID(env, cls, "rightCurtains", "[F"));
    jobjectArray targets = (*env)->GetObjectField(env, params,
            (*env)->GetFieldID(env, cls, "targets", "[Lcom/obmelio/jp/dirac/Spectrum;"));
    if (left == NULL || right == NULL || targets == NULL
            || (*env)->GetArrayLength(env, left) != ONKDIRAC_SPEAKERS
            || (*env)->GetArrayLength(env, right) != ONKDIRAC_SPEAKERS
            || (*env)->GetArrayLength(env, targets) != ONKDIRAC_SPEAKERS) {
        return;
    }
    (*env)->GetFloatArrayRegion(env, left, 0, ONKDIRAC_SPEAKERS, p->left);
    (*env)->GetFloatArrayRegion(env, right, 0, ONKDIRAC_SPEAKERS, p->right);
    for (int s = 0; s < ONKDIRAC_SPEAKERS; s++) {
        jobject spectrum = (*env)->GetObjectArrayElement(env, targets, s);
        if (spectrum == NULL || !(p->left[s] < p->right[s])) {
            return;
        }
        jclass spectrum_class = (*env)->GetObjectClass(env, spectrum);
        jfloatArray freq = (*env)->GetObjectField(env, spectrum, (*env)->GetFieldID(env, spectrum_class, "frequencies", "[F"));
        jfloatArray power = (*env)->GetObjectField(env, spectrum, (*env)->GetFieldID(env, spectrum_class, "power", "[F"));
        int count = (*env)->GetIntField(env, spectrum, (*env)->GetFieldID(env, spectrum_class, "length", "I"));
        if (freq == NULL || power == NULL || count < 2 || count > MAX_TARGET_POINTS
                || (*env)->GetArrayLength(env, freq) < count || (*env)->GetArrayLength(env, power) < count) {
            return;
        }
        p->targets[s].count = count;
        (*env)->GetFloatArrayRegion(env, freq, 0, count, p->targets[s].freq);
        (*env)->GetFloatArrayRegion(env, power, 0, count, p->targets[s].db);
        for (int i = 1; i < count; i++) {
            if (!(p->targets[s].freq[i] > p->targets[s].freq[i - 1]) || !(p->targets[s].freq[0] > 0)) {
                return;
            }
        }
    }
    p->valid = 1;
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_FilterDesign_00024NativePowerCorrParams_nativeDispose(JNIEnv *env, jobject self)
{
    free(onkdirac_get_ptr(env, self));
    onkdirac_set_ptr(env, self, NULL);
}
