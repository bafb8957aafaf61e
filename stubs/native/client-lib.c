/*
 * Stand-in for the native client library behind ConnectServer, for runs on this machine. The real
 * library streams and decodes the device's video; this one opens a plain TCP connection to the
 * stream server, frames what the client sends on it, and reads what the server sends on a thread
 * of its own that calls ConnectManager's static callbacks with the handle (the socket). It decodes
 * nothing (the Java decoder does), has no TURN or WSS transport and no AES, and those calls answer
 * -1 or null; its AAC encoder passes the PCM through unchanged.
 * Built by build/resources.sh into target/native/libclient-lib.so.
 *
 * Framing, both ways: one type byte, the payload's length as a 4-byte big-endian number, the
 * payload. Numbers in a payload are 4-byte big-endian ints; bytes, where a type has them, follow.
 * Server to client, and the callback each one makes:
 *   1 clock rate, coded video      getH264(handle, video, length, clock rate)
 *   2 rate, bits, channels, PCM    audioCallback(handle, rate, bits, channels, PCM)
 *   3 width, height                screenCallback(handle, width, height)
 *   4 eight delay/rate figures     bitrateEstimateCallback(handle, figures...)
 *   5 state                        statsCallback(handle, state)
 *   6 ms                           jitterDelayMs(handle, ms)
 *   7 state, four values           virAudioOrVideo(handle, state, values...): 2/3 microphone on
 *                                  (rate, volume, channels) / off; 4, 7, 10, 11 camera on (width,
 *                                  height, fps), 5 camera off
 * Client to server: 1 JSON text (sendJsonData), 2 data (sendData), 3 picture (sendDataVirPi),
 * 4 video (sendDataVirVi), 5 MP4 (sendDataVirMp4), 6 audio (sendDataVirAu), 7 a file's content
 * (sendFileToServer).
 */
#include <jni.h>
#include <arpa/inet.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <unistd.h>

#define FN(name) JNICALL Java_com_velnero_cloud_basevideo_connect_ConnectServer_##name
#define MAX_FRAME (16 << 20)

static JavaVM *vm;
static pthread_mutex_t write_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t end_lock = PTHREAD_MUTEX_INITIALIZER;
/* Per socket: 1 once the client closed it, 2 once its reader has stopped. */
static unsigned char ended[4096];

/* What the reader thread of one connection needs: its socket and ConnectManager's callbacks. */
struct conn {
    int fd;
    jclass cls;
    jmethodID cb[7];
};

static const char *const CB_NAME[7] = {"getH264", "audioCallback", "screenCallback",
        "bitrateEstimateCallback", "statsCallback", "jitterDelayMs", "virAudioOrVideo"};
static const char *const CB_SIG[7] = {"(I[BII)V", "(IIII[B)V", "(III)V", "(IIIIIIIII)V", "(II)V",
        "(II)V", "(IIIIII)V"};
/* How many ints lead each server frame's payload. */
static const int CB_INTS[7] = {1, 3, 2, 8, 1, 1, 5};

static int write_all(int fd, const void *buf, size_t len) {
    const char *p = buf;
    while (len > 0) {
        ssize_t n = send(fd, p, len, MSG_NOSIGNAL);
        if (n <= 0) return -1;
        p += n;
        len -= (size_t) n;
    }
    return 0;
}

static int read_all(int fd, void *buf, size_t len) {
    char *p = buf;
    while (len > 0) {
        ssize_t n = recv(fd, p, len, 0);
        if (n <= 0) return -1;
        p += n;
        len -= (size_t) n;
    }
    return 0;
}

/* Writes a frame's header and payload; the lock keeps frames of several threads whole. */
static int write_frame(int fd, int type, const void *data, size_t len) {
    unsigned char head[5] = {(unsigned char) type};
    uint32_t n = htonl((uint32_t) len);
    memcpy(head + 1, &n, 4);
    pthread_mutex_lock(&write_lock);
    int r = write_all(fd, head, 5) == 0 && write_all(fd, data, len) == 0 ? 0 : -1;
    pthread_mutex_unlock(&write_lock);
    return r;
}

static jint send_bytes(JNIEnv *env, jint fd, int type, jbyteArray data, jint len) {
    if (fd <= 0 || data == NULL || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int r = write_frame(fd, type, bytes, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return r == 0 ? len : -1;
}

/* The socket is closed when both client and reader are done with it, so that its number is not
 * reused while either may still use it. */
static int end_socket(int fd, int who) {
    if (fd >= (int) sizeof ended) return who == 1 ? close(fd) : 0;
    pthread_mutex_lock(&end_lock);
    ended[fd] |= who;
    int done = ended[fd] == 3;
    if (done) ended[fd] = 0;
    pthread_mutex_unlock(&end_lock);
    return done ? close(fd) : 0;
}

static jint num(const unsigned char *p, int i) {
    uint32_t v;
    memcpy(&v, p + 4 * i, 4);
    return (jint) ntohl(v);
}

/* Calls the callback of one server frame; frames of an unknown type or too short are skipped. */
static void dispatch(JNIEnv *env, struct conn *c, int type, const unsigned char *p, uint32_t len) {
    if (type < 1 || type > 7 || len < 4u * CB_INTS[type - 1]) return;
    jmethodID m = c->cb[type - 1];
    int ints = CB_INTS[type - 1];
    if (type <= 2) {
        jsize n = (jsize) (len - 4 * ints);
        jbyteArray data = (*env)->NewByteArray(env, n);
        if (data == NULL) return;
        (*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *) p + 4 * ints);
        if (type == 1) (*env)->CallStaticVoidMethod(env, c->cls, m, c->fd, data, n, num(p, 0));
        else (*env)->CallStaticVoidMethod(env, c->cls, m, c->fd, num(p, 0), num(p, 1), num(p, 2), data);
        (*env)->DeleteLocalRef(env, data);
    } else {
        jvalue args[9];
        args[0].i = c->fd;
        for (int i = 0; i < ints; i++) args[i + 1].i = num(p, i);
        (*env)->CallStaticVoidMethodA(env, c->cls, m, args);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
}

/* Reads the server's frames until the connection ends. */
static void *reader(void *arg) {
    struct conn *c = arg;
    JNIEnv *env;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) == JNI_OK) {
        unsigned char head[5];
        while (read_all(c->fd, head, 5) == 0) {
            uint32_t len;
            memcpy(&len, head + 1, 4);
            len = ntohl(len);
            unsigned char *p = len <= MAX_FRAME ? malloc(len + 1) : NULL;
            if (p == NULL || read_all(c->fd, p, len) != 0) {
                free(p);
                break;
            }
            dispatch(env, c, head[0], p, len);
            free(p);
        }
        (*env)->DeleteGlobalRef(env, c->cls);
        (*vm)->DetachCurrentThread(vm);
    }
    end_socket(c->fd, 2);
    free(c);
    return NULL;
}

/* Looks up ConnectManager's callbacks on the caller's thread, whose class loader knows it. */
static void start_reader(JNIEnv *env, int fd) {
    struct conn *c = calloc(1, sizeof *c);
    jclass cls = (*env)->FindClass(env, "com/velnero/cloud/basevideo/connect/ConnectManager");
    for (int i = 0; cls != NULL && i < 7; i++) {
        c->cb[i] = (*env)->GetStaticMethodID(env, cls, CB_NAME[i], CB_SIG[i]);
        if (c->cb[i] == NULL) cls = NULL;
    }
    pthread_t t;
    if (cls != NULL && (*env)->GetJavaVM(env, &vm) == 0) {
        c->fd = fd;
        c->cls = (*env)->NewGlobalRef(env, cls);
        if (pthread_create(&t, NULL, reader, c) == 0) {
            pthread_detach(t);
            return;
        }
        (*env)->DeleteGlobalRef(env, c->cls);
    }
    (*env)->ExceptionClear(env);
    free(c);
    end_socket(fd, 2);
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
    start_reader(env, fd);
    return fd;
}

JNIEXPORT jint FN(connectTurnServer)(JNIEnv *env, jobject self, jstring ip, jint port, jstring url, jint type) { return -1; }
JNIEXPORT jint FN(connectServerByWss)(JNIEnv *env, jobject self, jstring host, jint port, jstring path, jint stream, jstring mac, jstring token) { return -1; }
/* Ends the connection, which also ends its reader. */
JNIEXPORT jint FN(closeServer)(JNIEnv *env, jobject self, jint fd) {
    if (fd <= 0) return -1;
    shutdown(fd, SHUT_RDWR);
    return end_socket(fd, 1);
}

JNIEXPORT jint FN(sendJsonData)(JNIEnv *env, jobject self, jint fd, jstring str) {
    if (fd <= 0 || str == NULL) return -1;
    const char *text = (*env)->GetStringUTFChars(env, str, NULL);
    int r = write_frame(fd, 1, text, strlen(text));
    (*env)->ReleaseStringUTFChars(env, str, text);
    return r;
}

JNIEXPORT jint FN(sendData)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, 2, d, len); }
JNIEXPORT jint FN(sendDataVirPi)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, 3, d, len); }
JNIEXPORT jint FN(sendDataVirVi)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, 4, d, len); }
JNIEXPORT jint FN(sendDataVirMp4)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, 5, d, len); }
JNIEXPORT jint FN(sendDataVirAu)(JNIEnv *env, jobject self, jint fd, jbyteArray d, jint len) { return send_bytes(env, fd, 6, d, len); }

/* Sends the file's content as one frame; type is not used here. */
JNIEXPORT jint FN(sendFileToServer)(JNIEnv *env, jobject self, jint fd, jstring path, jint type) {
    if (fd <= 0 || path == NULL) return -1;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int in = open(name, O_RDONLY);
    (*env)->ReleaseStringUTFChars(env, path, name);
    struct stat st;
    if (in < 0 || fstat(in, &st) != 0 || st.st_size > MAX_FRAME) {
        if (in >= 0) close(in);
        return -1;
    }
    char *buf = malloc((size_t) st.st_size + 1);
    int r = buf != NULL && read_all(in, buf, (size_t) st.st_size) == 0 ? write_frame(fd, 7, buf, (size_t) st.st_size) : -1;
    free(buf);
    close(in);
    return r;
}

JNIEXPORT jint FN(GlobalInit)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint FN(GlobalRelease)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint FN(isAbleHardDecoder)(JNIEnv *env, jobject self, jint codec) { return 0; }
JNIEXPORT jint FN(tryHardDecoder)(JNIEnv *env, jobject self, jstring name) { return 0; }
JNIEXPORT jint FN(initAacEncode)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint FN(releaseAacEncode)(JNIEnv *env, jobject self) { return 0; }

/* Answers the first len bytes of PCM unchanged, in place of AAC. */
JNIEXPORT jbyteArray FN(encodecAppendAudio)(JNIEnv *env, jobject self, jbyteArray d, jint len) {
    if (d == NULL || len < 0 || len > (*env)->GetArrayLength(env, d)) return NULL;
    jbyteArray out = (*env)->NewByteArray(env, len);
    jbyte *pcm = (*env)->GetByteArrayElements(env, d, NULL);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, len, pcm);
    (*env)->ReleaseByteArrayElements(env, d, pcm, JNI_ABORT);
    return out;
}

JNIEXPORT jint FN(setDecodeVideoDelay)(JNIEnv *env, jobject self, jint fd, jint ms) { return 0; }
JNIEXPORT jint FN(invokeRequestIframe)(JNIEnv *env, jobject self, jint fd) { return 0; }
JNIEXPORT jint FN(virStateToDrive)(JNIEnv *env, jobject self, jint fd, jint type) { return 0; }
JNIEXPORT jstring FN(aesEncode)(JNIEnv *env, jobject self, jstring c, jstring p, jstring iv, jstring pkcs) { return NULL; }
