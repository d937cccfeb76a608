/* Stands in for libvedio.so, the native H.264 decoder behind com.solrinor.mediaVideo.VideoLib,
 * built on libavcodec and libswscale. Each key selects its own decoder instance. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>
#include <libavutil/imgutils.h>

#define MAX_DECODERS 16

typedef struct {
    int key;
    int width, height;
    AVCodecContext *ctx;
    AVPacket *pkt;
    AVFrame *frame;
    struct SwsContext *sws;
} Decoder;

static Decoder decoders[MAX_DECODERS];
static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;

static Decoder *find(int key)
{
    Decoder *d = NULL;
    pthread_mutex_lock(&table_lock);
    for (int i = 0; i < MAX_DECODERS; i++)
        if (decoders[i].ctx && decoders[i].key == key)
            d = &decoders[i];
    pthread_mutex_unlock(&table_lock);
    return d;
}

static void release(Decoder *d)
{
    avcodec_free_context(&d->ctx);
    av_packet_free(&d->pkt);
    av_frame_free(&d->frame);
    sws_freeContext(d->sws);
    memset(d, 0, sizeof(*d));
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_UninitDecoder(JNIEnv *env, jobject obj, jint key)
{
    Decoder *d = find(key);
    if (!d)
        return -1;
    pthread_mutex_lock(&table_lock);
    release(d);
    pthread_mutex_unlock(&table_lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_InitDecoder(JNIEnv *env, jobject obj,
        jint width, jint height, jint key)
{
    Java_com_solrinor_mediaVideo_VideoLib_UninitDecoder(env, obj, key);
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
    if (!codec)
        return -1;
    av_log_set_level(AV_LOG_ERROR);
    pthread_mutex_lock(&table_lock);
    Decoder *d = NULL;
    for (int i = 0; i < MAX_DECODERS && !d; i++)
        if (!decoders[i].ctx)
            d = &decoders[i];
    int ret = -1;
    if (d) {
        d->ctx = avcodec_alloc_context3(codec);
        d->ctx->thread_count = 1;
        d->pkt = av_packet_alloc();
        d->frame = av_frame_alloc();
        d->key = key;
        d->width = width;
        d->height = height;
        if (avcodec_open2(d->ctx, codec, NULL) < 0)
            release(d);
        else
            ret = 0;
    }
    pthread_mutex_unlock(&table_lock);
    return ret;
}

/* Feeds one Annex-B unit; returns 1 with d->frame holding a picture, else 0 (SPS, PPS, broken or
 * delayed data). */
static int decode(JNIEnv *env, Decoder *d, jbyteArray in, jint insize)
{
    if (av_new_packet(d->pkt, insize) < 0)
        return -1;
    (*env)->GetByteArrayRegion(env, in, 0, insize, (jbyte *)d->pkt->data);
    avcodec_send_packet(d->ctx, d->pkt);
    av_packet_unref(d->pkt);
    int got = 0;
    AVFrame *next = av_frame_alloc();
    while (avcodec_receive_frame(d->ctx, next) == 0) {   /* keep the newest picture */
        av_frame_unref(d->frame);
        av_frame_move_ref(d->frame, next);
        got = 1;
    }
    av_frame_free(&next);
    return got;
}

/* Scales src (any size/format) to the instance's width x height in dst_fmt. */
static void convert(Decoder *d, const uint8_t *const src[4], const int src_stride[4], int sw, int sh,
        enum AVPixelFormat sfmt, uint8_t *dst[4], int dst_stride[4], enum AVPixelFormat dfmt)
{
    d->sws = sws_getCachedContext(d->sws, sw, sh, sfmt, d->width, d->height, dfmt,
            SWS_FAST_BILINEAR, NULL, NULL, NULL);
    if (d->sws)
        sws_scale(d->sws, src, src_stride, 0, sh, dst, dst_stride);
}

static void frame_to_rgb565(JNIEnv *env, Decoder *d, const uint8_t *const src[4], const int stride[4],
        int sw, int sh, enum AVPixelFormat sfmt, jbyteArray out)
{
    int size = d->width * d->height * 2;
    uint8_t *buf = malloc(size);
    uint8_t *dst[4] = {buf};
    int dst_stride[4] = {d->width * 2};
    convert(d, src, stride, sw, sh, sfmt, dst, dst_stride, AV_PIX_FMT_RGB565LE);
    (*env)->SetByteArrayRegion(env, out, 0, size, (jbyte *)buf);
    free(buf);
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_DecoderNal(JNIEnv *env, jobject obj,
        jbyteArray in, jint insize, jbyteArray out, jint key)
{
    Decoder *d = find(key);
    if (!d)
        return -1;
    int ret = decode(env, d, in, insize);
    if (ret <= 0)
        return ret;
    AVFrame *f = d->frame;
    frame_to_rgb565(env, d, (const uint8_t *const *)f->data, f->linesize, f->width, f->height,
            f->format, out);
    return 1;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_DecoderNalYUV(JNIEnv *env, jobject obj,
        jbyteArray in, jint insize, jbyteArray y, jbyteArray u, jbyteArray v, jint key)
{
    Decoder *d = find(key);
    if (!d)
        return -1;
    int ret = decode(env, d, in, insize);
    if (ret <= 0)
        return ret;
    AVFrame *f = d->frame;
    int w = d->width, h = d->height;
    uint8_t *buf = malloc(w * h * 3 / 2);
    uint8_t *dst[4] = {buf, buf + w * h, buf + w * h + w * h / 4};
    int dst_stride[4] = {w, w / 2, w / 2};
    convert(d, (const uint8_t *const *)f->data, f->linesize, f->width, f->height, f->format,
            dst, dst_stride, AV_PIX_FMT_YUV420P);
    (*env)->SetByteArrayRegion(env, y, 0, w * h, (jbyte *)dst[0]);
    (*env)->SetByteArrayRegion(env, u, 0, w * h / 4, (jbyte *)dst[1]);
    (*env)->SetByteArrayRegion(env, v, 0, w * h / 4, (jbyte *)dst[2]);
    free(buf);
    return 1;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaVideo_VideoLib_DisplayYUV(JNIEnv *env, jobject obj,
        jbyteArray out, jbyteArray y, jbyteArray u, jbyteArray v, jint key)
{
    Decoder *d = find(key);
    if (!d)
        return -1;
    int w = d->width, h = d->height;
    uint8_t *buf = malloc(w * h * 3 / 2);
    const uint8_t *src[4] = {buf, buf + w * h, buf + w * h + w * h / 4};
    int stride[4] = {w, w / 2, w / 2};
    (*env)->GetByteArrayRegion(env, y, 0, w * h, (jbyte *)src[0]);
    (*env)->GetByteArrayRegion(env, u, 0, w * h / 4, (jbyte *)src[1]);
    (*env)->GetByteArrayRegion(env, v, 0, w * h / 4, (jbyte *)src[2]);
    frame_to_rgb565(env, d, src, stride, w, h, AV_PIX_FMT_YUV420P, out);
    free(buf);
    return 1;
}
