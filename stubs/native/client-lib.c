/*
 * Stand-in for the native client library behind ConnectServer, for runs on this machine. The real
 * library streams and decodes the device's video; this one only opens a plain TCP connection to
 * the stream server and writes what the client sends on it. It decodes nothing, has no TURN or
 * WSS transport, no AAC encoder and no AES, and those calls answer -1 or null.
 * Built by build/resources.sh into target/native/libclient-lib.so.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define FN(name) JNICALL Java_com_velnero_cloud_basevideo_connect_ConnectServer_##name

static int write_all(int fd, const void *buf, size_t len) {
    const char *p = buf;
    while (len > 0) {
        ssize_t n = write(fd, p, len);
        if (n <= 0) return -1;
        p += n;
        len -= (size_t) n;
    }
    return 0;
}

static jint send_bytes(JNIEnv *env, jint fd, jbyteArray data, jint len) {
    if (fd <= 0 || data == NULL) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int r = write_all(fd, bytes, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return r == 0 ? len : -1;
}

/* Returns the socket as the handle, or -1 when the server cannot be reached. */
JNIEXPORT jint FN(connectServer)(JNIEnv *env, jobject self, jstring ip, jint port, jint direct,
                                 jint stream, jint type, jstring wsId, jstring auth) {
    if (ip == NULL) return -1;
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons((uint16_t) port);
    int ok = inet_pton(AF_INET, host, &addr.sin_addr) == 1;
    (*env)->ReleaseStringUTFChars(env, ip, host);
    int fd = ok ? socket(AF_INET, SOCK_STREAM, 0) : -1;
    if (fd < 0) return -1;
    if (connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
        close(fd);
        return -1;
    }
    return fd;
}

JNIEXPORT jint FN(connectTurnServer)(JNIEnv *env, jobject self, jstring ip, jint port, jstring url, jint type) { return -1; }
JNIEXPORT jint FN(connectServerByWss)(JNIEnv *env, jobject self, jstring host, jint port, jstring path, jint stream, jstring mac, jstring token) { return -1; }
JNIEXPORT jint FN(closeServer)(JNIEnv *env, jobject self, jint fd) { return fd > 0 ? close(fd) : -1; }

JNIEXPORT jint FN(sendJsonData)(JNIEnv *env, jobject self, jint fd, jstring str) {
    if (fd <= 0 || str == NULL) return -1;
    const char *text = (*env)->GetStringUTFChars(env, str, NULL);
    int r = write_all(fd, text, strlen(text));
    (*env)->ReleaseStringUTFChars(env, str, text);
    return r;
}

JNIEXPORT jint FN(sendData)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, d, len); }
JNIEXPORT jint FN(sendDataVirPi)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, d, len); }
JNIEXPORT jint FN(sendDataVirVi)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, d, len); }
JNIEXPORT jint FN(sendDataVirMp4)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, d, len); }
JNIEXPORT jint FN(sendDataVirAu)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, d, len); }

/* Writes the file's bytes to the connection; type is not used here. */
JNIEXPORT jint FN(sendFileToServer)(JNIEnv *env, jobject self, jint fd, jstring path, jint type) {
    if (fd <= 0 || path == NULL) return -1;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int in = open(name, O_RDONLY);
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (in < 0) return -1;
    char buf[8192];
    ssize_t n;
    int r = 0;
    while (r == 0 && (n = read(in, buf, sizeof buf)) > 0) r = write_all(fd, buf, (size_t) n);
    close(in);
    return r;
}

JNIEXPORT jint FN(GlobalInit)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint FN(GlobalRelease)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint FN(isAbleHardDecoder)(JNIEnv *env, jobject self, jint codec) { return 0; }
JNIEXPORT jint FN(tryHardDecoder)(JNIEnv *env, jobject self, jstring name) { return 0; }
JNIEXPORT jint FN(initAacEncode)(JNIEnv *env, jobject self) { return -1; }
JNIEXPORT jint FN(releaseAacEncode)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jbyteArray FN(encodecAppendAudio)(JNIEnv *env, jobject self, jbyteArray d, jint len) { return NULL; }
JNIEXPORT jint FN(setDecodeVideoDelay)(JNIEnv *env, jobject self, jint fd, jint ms) { return 0; }
JNIEXPORT jint FN(invokeRequestIframe)(JNIEnv *env, jobject self, jint fd) { return 0; }
JNIEXPORT jint FN(virStateToDrive)(JNIEnv *env, jobject self, jint fd, jint type) { return 0; }
JNIEXPORT jstring FN(aesEncode)(JNIEnv *env, jobject self, jstring c, jstring p, jstring iv, jstring pkcs) { return NULL; }
