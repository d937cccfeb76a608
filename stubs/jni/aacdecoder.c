/* Stands in for the FAAD2 JNI library behind com.solrinor.mediaAudio.aac.DecodeAACLib, built on
 * libavcodec's AAC decoder: ADTS frames in, interleaved PCM16 out. Like FAAD2 (with PS support),
 * mono is given out as stereo. One decoder is shared by all instances. */
#include <jni.h>
#include <pthread.h>
#include <libavcodec/avcodec.h>

static AVCodecContext *ctx;
static AVPacket *pkt;
static AVFrame *frame;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void close_decoder(void)
{
    avcodec_free_context(&ctx);
    av_packet_free(&pkt);
    av_frame_free(&frame);
}

static int16_t to_s16(float s)
{
    s *= 32768.0f;
    return s > 32767.0f ? 32767 : s < -32768.0f ? -32768 : (int16_t)s;
}

/* Opens the decoder; the first frame is not decoded (its ADTS header configures the decoder). */
JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_aac_DecodeAACLib_faadInit(JNIEnv *env, jobject obj,
        jbyteArray in, jint len)
{
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_AAC);
    pthread_mutex_lock(&lock);
    close_decoder();
    ctx = avcodec_alloc_context3(codec);
    pkt = av_packet_alloc();
    frame = av_frame_alloc();
    int ret = avcodec_open2(ctx, codec, NULL);
    if (ret < 0)
        close_decoder();
    pthread_mutex_unlock(&lock);
    return ret < 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_aac_DecodeAACLib_faadDecode(JNIEnv *env, jobject obj,
        jbyteArray in, jint len, jbyteArray pcmOut)
{
    int total = 0;
    pthread_mutex_lock(&lock);
    if (!ctx || len <= 0 || av_new_packet(pkt, len) < 0) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    (*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *)pkt->data);
    int ret = avcodec_send_packet(ctx, pkt);
    av_packet_unref(pkt);
    int cap = (*env)->GetArrayLength(env, pcmOut);
    while (ret >= 0 && avcodec_receive_frame(ctx, frame) == 0) {
        int ch = frame->ch_layout.nb_channels;
        int out_ch = ch == 1 ? 2 : ch;
        int n = frame->nb_samples;
        if (total + n * out_ch * 2 > cap)
            n = (cap - total) / (out_ch * 2);
        int16_t *buf = av_malloc(n * out_ch * 2 + 1);
        for (int i = 0; i < n; i++)
            for (int c = 0; c < out_ch; c++) {
                float *plane = (float *)frame->extended_data[c < ch ? c : 0];   /* planar float */
                buf[i * out_ch + c] = to_s16(plane[i]);
            }
        (*env)->SetByteArrayRegion(env, pcmOut, total, n * out_ch * 2, (jbyte *)buf);
        av_free(buf);
        total += n * out_ch * 2;
        av_frame_unref(frame);
    }
    pthread_mutex_unlock(&lock);
    return ret < 0 ? -1 : total;
}

JNIEXPORT void JNICALL Java_com_solrinor_mediaAudio_aac_DecodeAACLib_faadClose(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    close_decoder();
    pthread_mutex_unlock(&lock);
}
