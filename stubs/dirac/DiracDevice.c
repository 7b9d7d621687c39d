/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.DiracDevice.
 * Connecting reaches the receiver at its address and port (TCP); the device then reports the stand-in room's
 * speakers, its receiver's filter slots and the range of the measurement's device gain. The engine's licence for a
 * receiver is the Dirac function of its model: connecting asks the receiver for its model information (eISCP NRI);
 * a receiver whose model lacks the Dirac function cannot be put in use (DiracSession.useDevice: licence error).
 */
#include <arpa/inet.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>
#include "onkdirac.h"

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracDevice_nativeCreate(JNIEnv *env, jobject self)
{
    onkdirac_set_ptr(env, self, calloc(1, sizeof(struct onkdirac_device)));
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracDevice_nativeDestroy(JNIEnv *env, jobject self)
{
    struct onkdirac_device *device = onkdirac_get_ptr(env, self);
    pthread_mutex_lock(&onkdirac_lock);
    if (onkdirac_current_device == device) {
        onkdirac_current_device = NULL;
    }
    pthread_mutex_unlock(&onkdirac_lock);
    free(device);
    onkdirac_set_ptr(env, self, NULL);
}

/* 1 when a TCP connection to address:port opens within two seconds. */
static int reachable(const char *address, int port)
{
    struct sockaddr_in target;
    memset(&target, 0, sizeof(target));
    target.sin_family = AF_INET;
    target.sin_port = htons((unsigned short) port);
    if (port <= 0 || port > 65535 || inet_pton(AF_INET, address, &target.sin_addr) != 1) {
        return 0;
    }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        return 0;
    }
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL, 0) | O_NONBLOCK);
    int ok = connect(fd, (struct sockaddr *) &target, sizeof(target)) == 0;
    if (!ok) {
        struct pollfd waiting = {fd, POLLOUT, 0};
        int error = 0;
        socklen_t length = sizeof(error);
        ok = poll(&waiting, 1, 2000) == 1
                && getsockopt(fd, SOL_SOCKET, SO_ERROR, &error, &length) == 0 && error == 0;
    }
    close(fd);
    return ok;
}

/* Reads exactly length bytes before the deadline (onkdirac_now seconds); 1 on success. */
static int read_fully(int fd, unsigned char *buffer, size_t length, double deadline)
{
    size_t done = 0;
    while (done < length) {
        int wait = (int) ((deadline - onkdirac_now()) * 1000);
        struct pollfd waiting = {fd, POLLIN, 0};
        if (wait <= 0 || poll(&waiting, 1, wait) != 1) {
            return 0;
        }
        ssize_t got = recv(fd, buffer + done, length - done, 0);
        if (got <= 0) {
            return 0;
        }
        done += (size_t) got;
    }
    return 1;
}

/* 1 when the receiver's model information (eISCP "NRI", asked over the connection) names the Dirac function. */
static int has_dirac_function(const char *address, int port)
{
    struct sockaddr_in target;
    memset(&target, 0, sizeof(target));
    target.sin_family = AF_INET;
    target.sin_port = htons((unsigned short) port);
    inet_pton(AF_INET, address, &target.sin_addr);
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        return 0;
    }
    int found = 0;
    double deadline = onkdirac_now() + 2.0;
    static const char query[] = "!1NRIQSTN\r";
    unsigned char packet[16 + sizeof(query) - 1] = {'I', 'S', 'C', 'P', 0, 0, 0, 16, 0, 0, 0, sizeof(query) - 1, 1};
    memcpy(packet + 16, query, sizeof(query) - 1);
    if (connect(fd, (struct sockaddr *) &target, sizeof(target)) == 0
            && send(fd, packet, sizeof(packet), 0) == (ssize_t) sizeof(packet)) {
        unsigned char header[16];
        while (!found && read_fully(fd, header, sizeof(header), deadline) && memcmp(header, "ISCP", 4) == 0) {
            size_t skip = ((size_t) header[4] << 24 | header[5] << 16 | header[6] << 8 | header[7]) - 16;
            size_t size = (size_t) header[8] << 24 | header[9] << 16 | header[10] << 8 | header[11];
            char *data = size < (1 << 20) ? calloc(1, skip + size + 1) : NULL;
            if (data == NULL || !read_fully(fd, (unsigned char *) data, skip + size, deadline)) {
                free(data);
                break;
            }
            if (strncmp(data + skip, "!1NRI", 5) == 0) {
                found = strstr(data + skip, "<function id=\"Dirac\"") != NULL ? 1 : -1;
            }
            free(data);
        }
    }
    close(fd);
    return found == 1;
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracDevice_nativeConnect(JNIEnv *env, jobject self, jstring ipAddress, jint port)
{
    struct onkdirac_device *device = onkdirac_get_ptr(env, self);
    char address[64];
    onkdirac_copy_string(env, ipAddress, address, sizeof(address));
    if (!reachable(address, port)) {
        onkdirac_throw(env, DUFF_NETWORK_ERROR);
        return;
    }
    int licensed = has_dirac_function(address, port);
    pthread_mutex_lock(&onkdirac_lock);
    device->receiver = onkdirac_receiver_at(address, port);
    device->connected = device->receiver != NULL;
    if (device->connected) {
        device->receiver->licensed = licensed;
    }
    if (device->connected) {
        onkdirac_current_device = device;
    }
    pthread_mutex_unlock(&onkdirac_lock);
    if (!device->connected) {
        onkdirac_throw(env, DUFF_GENERAL_ERROR);
    }
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracDevice_nativeDisconnect(JNIEnv *env, jobject self)
{
    struct onkdirac_device *device = onkdirac_get_ptr(env, self);
    pthread_mutex_lock(&onkdirac_lock);
    device->connected = 0;
    pthread_mutex_unlock(&onkdirac_lock);
}

static int check_connected(JNIEnv *env, struct onkdirac_device *device)
{
    if (device == NULL || !device->connected) {
        onkdirac_throw(env, DUFF_BAD_STATE_ERROR);
        return 0;
    }
    return 1;
}

static void set_int(JNIEnv *env, jobject object, const char *field, int value)
{
    jclass cls = (*env)->GetObjectClass(env, object);
    (*env)->SetIntField(env, object, (*env)->GetFieldID(env, cls, field, "I"), value);
}

static void set_double(JNIEnv *env, jobject object, const char *field, double value)
{
    jclass cls = (*env)->GetObjectClass(env, object);
    (*env)->SetDoubleField(env, object, (*env)->GetFieldID(env, cls, field, "D"), value);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracDevice_nativeGetDeviceInfo(JNIEnv *env, jobject self, jobject info)
{
    struct onkdirac_device *device = onkdirac_get_ptr(env, self);
    if (!check_connected(env, device)) {
        return;
    }
    char id[96];
    snprintf(id, sizeof(id), "%s:%d", device->receiver->address, device->receiver->port);
    onkdirac_set_string(env, info, "manufacturer", "Dirac Research");
    onkdirac_set_string(env, info, "modelName", "Dirac Live receiver");
    onkdirac_set_string(env, info, "systemName", "Dirac Live");
    onkdirac_set_string(env, info, "deviceId", id);
    onkdirac_set_string(env, info, "friendlyName", device->receiver->address);
    set_int(env, info, "numSpeakers", ONKDIRAC_SPEAKERS);
    set_int(env, info, "numMics", 1);
    set_int(env, info, "numFilterSlots", ONKDIRAC_SLOTS);
    set_int(env, info, "samplerate", ONKDIRAC_FS);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracDevice_nativeGetSpeakerInfo(JNIEnv *env, jobject self, jint channel, jobject info)
{
    struct onkdirac_device *device = onkdirac_get_ptr(env, self);
    if (!check_connected(env, device)) {
        return;
    }
    if (channel < 0 || channel >= ONKDIRAC_SPEAKERS) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    onkdirac_set_string(env, info, "name", onkdirac_speakers[channel].name);
    set_int(env, info, "groupId", onkdirac_speakers[channel].group);
    set_int(env, info, "type", onkdirac_speakers[channel].type);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracDevice_nativeGetSlotInfo(JNIEnv *env, jobject self, jint index, jobject info)
{
    struct onkdirac_device *device = onkdirac_get_ptr(env, self);
    if (!check_connected(env, device)) {
        return;
    }
    if (index < 0 || index >= ONKDIRAC_SLOTS) {
        onkdirac_throw(env, DUFF_INVALID_ARGUMENT);
        return;
    }
    pthread_mutex_lock(&onkdirac_lock);
    struct onkdirac_slot slot = device->receiver->slots[index];
    pthread_mutex_unlock(&onkdirac_lock);
    char name[64];
    if (!slot.filled) {
        snprintf(name, sizeof(name), "Slot %d", index + 1);
    }
    onkdirac_set_string(env, info, "name", slot.filled ? slot.name : name);
    onkdirac_set_string(env, info, "filterId", slot.filter_id);
    onkdirac_set_string(env, info, "filterType", slot.filter_type);
    onkdirac_set_string(env, info, "description", slot.description);
    jclass cls = (*env)->GetObjectClass(env, info);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, cls, "timestamp", "J"), (jlong) slot.timestamp);
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_DiracDevice_nativeGetGainInfo(JNIEnv *env, jobject self, jobject deviceGain, jobject masterGain,
                                                       jobject muteGain)
{
    struct onkdirac_device *device = onkdirac_get_ptr(env, self);
    if (!check_connected(env, device)) {
        return;
    }
    jobject gains[] = {deviceGain, masterGain, muteGain};
    double ranges[][3] = {{-80.0, 20.0, 0.5}, {-80.0, 0.0, 0.5}, {-100.0, -100.0, 0.0}};
    for (int i = 0; i < 3; i++) {
        if (gains[i] != NULL) {
            set_double(env, gains[i], "minValue", ranges[i][0]);
            set_double(env, gains[i], "maxValue", ranges[i][1]);
            set_double(env, gains[i], "stepSize", ranges[i][2]);
        }
    }
}
