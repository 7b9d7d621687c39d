/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.Dsp.
 * Spectra are filled on a log spaced grid from 10 Hz to half the sample rate (as many points as the spectrum's
 * length), power in dB; responses are smoothed over 1/12 octave.
 */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "onkdirac.h"

#define SMOOTHING (1 / 12.0f)

static jfieldID field(JNIEnv *env, jobject object, const char *name, const char *signature)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, object), name, signature);
}

/* Fills the spectrum's grid with values(f) (power_sum over bins of bin_hz), or with a curve's points. */
static void fill_spectrum(JNIEnv *env, jobject spectrum, int fs, const double *power_sum, int bins, float bin_hz,
                          const float *point_freq, const float *point_db, int point_count)
{
    int n = (*env)->GetIntField(env, spectrum, field(env, spectrum, "length", "I"));
    if (n <= 0) {
        n = 512;
        (*env)->SetIntField(env, spectrum, field(env, spectrum, "length", "I"), n);
    }
    if ((*env)->GetIntField(env, spectrum, field(env, spectrum, "fs", "I")) <= 0) {
        (*env)->SetIntField(env, spectrum, field(env, spectrum, "fs", "I"), fs);
    }
    float *freq = malloc(n * sizeof(float));
    float *power = malloc(n * sizeof(float));
    for (int i = 0; i < n; i++) {
        freq[i] = onkdirac_grid(i, n, fs);
        power[i] = power_sum != NULL ? onkdirac_band_db(power_sum, bins, bin_hz, freq[i], SMOOTHING)
                : onkdirac_interp(point_freq, point_db, point_count, freq[i]);
    }
    const char *names[] = {"frequencies", "power"};
    float *values[] = {freq, power};
    for (int a = 0; a < 2; a++) {
        jfieldID id = field(env, spectrum, names[a], "[F");
        jfloatArray array = (*env)->GetObjectField(env, spectrum, id);
        if (array == NULL || (*env)->GetArrayLength(env, array) != n) {
            array = (*env)->NewFloatArray(env, n);
            (*env)->SetObjectField(env, spectrum, id, array);
        }
        (*env)->SetFloatArrayRegion(env, array, 0, n, values[a]);
    }
    free(freq);
    free(power);
}

static int fft_size(int length)
{
    int n = 1024;
    while (n < length && n < (1 << 20)) {
        n <<= 1;
    }
    return n;
}

/* Adds the power of an impulse (FFT size n) to power[] (n / 2 + 1 bins); returns its sample rate. */
static int add_power(JNIEnv *env, jobject impulse, int n, double *power)
{
    jfloatArray coefs = (*env)->GetObjectField(env, impulse, field(env, impulse, "coefs", "[F"));
    int length = (*env)->GetIntField(env, impulse, field(env, impulse, "length", "I"));
    int fs = (*env)->GetIntField(env, impulse, field(env, impulse, "fs", "I"));
    if (coefs == NULL) {
        return fs;
    }
    int available = (*env)->GetArrayLength(env, coefs);
    length = length > 0 && length < available ? length : available;
    float *values = malloc((length > 0 ? length : 1) * sizeof(float));
    float *db = malloc((n / 2 + 1) * sizeof(float));
    (*env)->GetFloatArrayRegion(env, coefs, 0, length, values);
    onkdirac_power_db(values, length, n, db);
    for (int k = 0; k <= n / 2; k++) {
        power[k] += pow(10.0, db[k] / 10.0);
    }
    free(values);
    free(db);
    return fs;
}

static void fill_from_power(JNIEnv *env, jobject spectrum, const double *power, int count, int n, int fs)
{
    int bins = n / 2 + 1;
    double *sum = malloc((bins + 1) * sizeof(double));
    sum[0] = 0;
    for (int k = 0; k < bins; k++) {
        sum[k + 1] = sum[k] + power[k] / (count > 0 ? count : 1);
    }
    fill_spectrum(env, spectrum, fs, sum, bins, (float) fs / n, NULL, NULL, 0);
    free(sum);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Dsp_nativeAverageSpectrum(JNIEnv *env, jclass cls, jobject spectrum, jobject matrix, jint index)
{
    int rows = (*env)->GetIntField(env, matrix, field(env, matrix, "numRows", "I"));
    int columns = (*env)->GetIntField(env, matrix, field(env, matrix, "numColumns", "I"));
    jobjectArray elements = (*env)->GetObjectField(env, matrix, field(env, matrix, "elements", "[Lcom/obmelio/jp/dirac/Impulse;"));
    if (spectrum == NULL || elements == NULL || index < 0 || index >= rows || columns <= 0) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    int n = 1024, fs = ONKDIRAC_FS;
    for (int c = 0; c < columns; c++) {
        jobject impulse = (*env)->GetObjectArrayElement(env, elements, index * columns + c);
        if (impulse != NULL) {
            n = fft_size((*env)->GetIntField(env, impulse, field(env, impulse, "length", "I")));
            break;
        }
    }
    double *power = calloc(n / 2 + 1, sizeof(double));
    int count = 0;
    for (int c = 0; c < columns; c++) {
        jobject impulse = (*env)->GetObjectArrayElement(env, elements, index * columns + c);
        if (impulse != NULL) {
            int impulse_fs = add_power(env, impulse, n, power);
            fs = impulse_fs > 0 ? impulse_fs : fs;
            count++;
            (*env)->DeleteLocalRef(env, impulse);
        }
    }
    fill_from_power(env, spectrum, power, count, n, fs);
    free(power);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Dsp_nativePowerSpectrum(JNIEnv *env, jclass cls, jobject spectrum, jobject impulse)
{
    if (spectrum == NULL) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    int n = fft_size((*env)->GetIntField(env, impulse, field(env, impulse, "length", "I")));
    double *power = calloc(n / 2 + 1, sizeof(double));
    int fs = add_power(env, impulse, n, power);
    fill_from_power(env, spectrum, power, 1, n, fs > 0 ? fs : ONKDIRAC_FS);
    free(power);
}

/* Reads a spectrum's points (frequency ascending); returns their count. */
static int read_points(JNIEnv *env, jobject spectrum, float **freq, float **power)
{
    jfloatArray f = (*env)->GetObjectField(env, spectrum, field(env, spectrum, "frequencies", "[F"));
    jfloatArray p = (*env)->GetObjectField(env, spectrum, field(env, spectrum, "power", "[F"));
    int n = (*env)->GetIntField(env, spectrum, field(env, spectrum, "length", "I"));
    if (f == NULL || p == NULL) {
        return 0;
    }
    n = n < (*env)->GetArrayLength(env, f) ? n : (*env)->GetArrayLength(env, f);
    n = n < (*env)->GetArrayLength(env, p) ? n : (*env)->GetArrayLength(env, p);
    if (n <= 0) {
        return 0;
    }
    *freq = malloc(n * sizeof(float));
    *power = malloc(n * sizeof(float));
    (*env)->GetFloatArrayRegion(env, f, 0, n, *freq);
    (*env)->GetFloatArrayRegion(env, p, 0, n, *power);
    return n;
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Dsp_nativeInterpolate(JNIEnv *env, jclass cls, jobject spectrum, jobject interpFreq)
{
    float *freq = NULL, *power = NULL;
    int count = read_points(env, interpFreq, &freq, &power);
    if (spectrum == NULL || count == 0) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    int fs = (*env)->GetIntField(env, spectrum, field(env, spectrum, "fs", "I"));
    if (fs <= 0) {
        fs = (*env)->GetIntField(env, interpFreq, field(env, interpFreq, "fs", "I"));
    }
    fill_spectrum(env, spectrum, fs > 0 ? fs : ONKDIRAC_FS, NULL, 0, 0, freq, power, count);
    free(freq);
    free(power);
}

/* The target the correction can reach on the measured spectrum's frequencies: the target, but no further than
 * deviationSeverity dB (plus flatRange dB) from the measured power, and not below minimum. */
JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Dsp_nativeEffectiveTarget(JNIEnv *env, jclass cls, jobject spectrum, jobject targetSpectrum,
                                                    jobject measureSpectrum, jfloat deviationSeverity, jfloat minimum,
                                                    jfloat flatRange)
{
    float *target_freq = NULL, *target_db = NULL, *freq = NULL, *measured = NULL;
    int targets = read_points(env, targetSpectrum, &target_freq, &target_db);
    int n = read_points(env, measureSpectrum, &freq, &measured);
    if (spectrum == NULL || targets == 0 || n == 0) {
        free(target_freq);
        free(target_db);
        free(freq);
        free(measured);
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    float limit = fabsf(deviationSeverity) + fmaxf(0, flatRange);
    for (int i = 0; i < n; i++) {
        float t = onkdirac_interp(target_freq, target_db, targets, freq[i]);
        t = fminf(measured[i] + limit, fmaxf(measured[i] - limit, t));
        measured[i] = fmaxf(minimum, t);
    }
    (*env)->SetIntField(env, spectrum, field(env, spectrum, "length", "I"), n);
    const char *names[] = {"frequencies", "power"};
    float *values[] = {freq, measured};
    for (int a = 0; a < 2; a++) {
        jfloatArray array = (*env)->NewFloatArray(env, n);
        (*env)->SetFloatArrayRegion(env, array, 0, n, values[a]);
        (*env)->SetObjectField(env, spectrum, field(env, spectrum, names[a], "[F"), array);
    }
    free(target_freq);
    free(target_db);
    free(freq);
    free(measured);
}
