/* Stands in for the UDT4 + UDP JNI library behind com.solrinor.network.udt.UDTLibC. UDP is done for
 * real with datagram sockets. UDT (reliable streams over the shared UDP port) is not served by any
 * package, so a "UDT socket" here is a plain TCP stream socket bound to the same port number as
 * the UDP socket it is tied to; ids are file descriptors. Sockets are bound to 127.0.0.1. The key
 * is not needed for state; the last error message is kept per thread. */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <sys/time.h>

static __thread char last_error[128] = "";

static int fail(const char *what)
{
    snprintf(last_error, sizeof(last_error), "%s: %s", what, errno ? strerror(errno) : "connection closed");
    return -1;
}

static int port_of(JNIEnv *env, jstring port)
{
    const char *s = (*env)->GetStringUTFChars(env, port, NULL);
    int p = atoi(s);
    (*env)->ReleaseStringUTFChars(env, port, s);
    return p;
}

static int bind_loopback(int fd, int port)
{
    struct sockaddr_in addr = {0};
    addr.sin_family = AF_INET;
    addr.sin_port = htons(port);
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    return bind(fd, (struct sockaddr *)&addr, sizeof(addr));
}

/* Writes text as ASCII into the whole array, zero-filling the rest. */
static void put_text(JNIEnv *env, jbyteArray array, const char *text)
{
    jsize cap = (*env)->GetArrayLength(env, array);
    char *buf = calloc(cap + 1, 1);
    strncpy(buf, text, cap);
    (*env)->SetByteArrayRegion(env, array, 0, cap, (jbyte *)buf);
    free(buf);
}

JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdpCreatSocket(JNIEnv *env, jobject obj, jint key)
{
    int fd = socket(AF_INET, SOCK_DGRAM, 0);
    return fd < 0 ? fail("socket") : fd;
}

JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdpBind(JNIEnv *env, jobject obj,
        jint fd, jstring port, jint key)
{
    return bind_loopback(fd, port_of(env, port)) < 0 ? fail("bind") : 0;
}

JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdpSendto(JNIEnv *env, jobject obj,
        jint fd, jbyteArray data, jint len, jstring ip, jstring port, jint key)
{
    struct sockaddr_in addr = {0};
    addr.sin_family = AF_INET;
    addr.sin_port = htons(port_of(env, port));
    const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
    int ok = inet_pton(AF_INET, s, &addr.sin_addr);
    (*env)->ReleaseStringUTFChars(env, ip, s);
    if (ok != 1)
        return fail("address");
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    int n = sendto(fd, p, len, 0, (struct sockaddr *)&addr, sizeof(addr));
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
    return n < 0 ? fail("sendto") : n;
}

JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdpRecvfrom(JNIEnv *env, jobject obj,
        jint fd, jbyteArray buf, jint len, jbyteArray ip, jbyteArray port, jint key)
{
    struct sockaddr_in addr;
    socklen_t addrlen = sizeof(addr);
    char *data = malloc(len > 0 ? len : 1);
    int n = recvfrom(fd, data, len, 0, (struct sockaddr *)&addr, &addrlen);
    if (n < 0) {
        free(data);
        return fail("recvfrom");
    }
    (*env)->SetByteArrayRegion(env, buf, 0, n, (jbyte *)data);
    free(data);
    char text[INET_ADDRSTRLEN];
    inet_ntop(AF_INET, &addr.sin_addr, text, sizeof(text));
    put_text(env, ip, text);
    snprintf(text, sizeof(text), "%d", ntohs(addr.sin_port));
    put_text(env, port, text);
    return n;
}

JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdtCreatSocket(JNIEnv *env, jobject obj, jint key)
{
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    int on = 1;
    if (fd >= 0)
        setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof(on));
    return fd < 0 ? fail("socket") : fd;
}

/* Binds the stream socket to the UDP socket's port number. */
JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdtBindUdp(JNIEnv *env, jobject obj,
        jint udt, jint udpFd, jint key)
{
    struct sockaddr_in addr;
    socklen_t addrlen = sizeof(addr);
    if (getsockname(udpFd, (struct sockaddr *)&addr, &addrlen) < 0)
        return fail("getsockname");
    return bind_loopback(udt, ntohs(addr.sin_port)) < 0 ? fail("bind") : 0;
}

JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdtListen(JNIEnv *env, jobject obj, jint udt, jint key)
{
    return listen(udt, 5) < 0 ? fail("listen") : 0;
}

/* Blocking accept (the Strings ip and port cannot be filled in from here). */
JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdtAccept(JNIEnv *env, jobject obj,
        jint udt, jstring ip, jstring port, jint key)
{
    int fd = accept(udt, NULL, NULL);
    return fd < 0 ? fail("accept") : fd;
}

/* Reads exactly len bytes; -1 on error, timeout or end of stream. */
JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdtRecv(JNIEnv *env, jobject obj,
        jint fd, jbyteArray buf, jint len, jint key)
{
    char *data = malloc(len > 0 ? len : 1);
    int got = 0;
    while (got < len) {
        errno = 0;
        int n = recv(fd, data + got, len - got, 0);
        if (n < 0 && errno == EINTR)
            continue;
        if (n <= 0) {
            free(data);
            return fail("recv");
        }
        got += n;
    }
    (*env)->SetByteArrayRegion(env, buf, 0, len, (jbyte *)data);
    free(data);
    return len;
}

JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdtSend(JNIEnv *env, jobject obj,
        jint fd, jbyteArray buf, jint len, jint key)
{
    jbyte *p = (*env)->GetByteArrayElements(env, buf, NULL);
    int sent = 0;
    while (sent < len) {
        int n = send(fd, p + sent, len - sent, MSG_NOSIGNAL);
        if (n < 0 && errno == EINTR)
            continue;
        if (n < 0)
            break;
        sent += n;
    }
    (*env)->ReleaseByteArrayElements(env, buf, p, JNI_ABORT);
    return sent < len ? fail("send") : sent;
}

/* Id 0 is an id never handed out (an unset connection id), not standard input. */
JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_UdtCloseSocket(JNIEnv *env, jobject obj, jint fd, jint key)
{
    if (fd <= 0)
        return -1;
    shutdown(fd, SHUT_RDWR);   /* wakes a thread blocked in accept or recv */
    return close(fd) < 0 ? fail("close") : 0;
}

/* Receive timeout in ms for accept and for the connections it hands out. */
JNIEXPORT jint JNICALL Java_com_solrinor_network_udt_UDTLibC_setSoTimeout(JNIEnv *env, jobject obj,
        jint udt, jint ms, jint key)
{
    struct timeval tv = {ms / 1000, (ms % 1000) * 1000};
    return setsockopt(udt, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv)) < 0 ? fail("setsockopt") : 0;
}

JNIEXPORT jstring JNICALL Java_com_solrinor_network_udt_UDTLibC_getErrorMessage(JNIEnv *env, jobject obj, jint key)
{
    return (*env)->NewStringUTF(env, last_error);
}
