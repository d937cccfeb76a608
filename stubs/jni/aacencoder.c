/* Stands in for the FAAC JNI library behind com.solrinor.capture.audio.ConversionLib, built on
 * libavcodec's AAC encoder: PCM16 blocks of 1024 samples per channel in, AAC-LC frames with an
 * ADTS header out (0 bytes while the encoder is priming). One encoder is shared by all instances. */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <libavcodec/avcodec.h>

static AVCodecContext *ctx;
static AVFrame *frame;
static AVPacket *pkt;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void close_encoder(void)
{
    avcodec_free_context(&ctx);
    av_frame_free(&frame);
    av_packet_free(&pkt);
}

JNIEXPORT jint JNICALL Java_com_solrinor_capture_audio_ConversionLib_AACEncoderOpen1(JNIEnv *env, jobject obj,
        jint sampleRate, jint channels, jlongArray out)
{
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
    pthread_mutex_lock(&lock);
    close_encoder();
    ctx = avcodec_alloc_context3(codec);
    ctx->sample_fmt = AV_SAMPLE_FMT_FLTP;
    ctx->sample_rate = sampleRate;
    av_channel_layout_default(&ctx->ch_layout, channels);
    ctx->bit_rate = 16000 * channels;
    int ret = avcodec_open2(ctx, codec, NULL);
    if (ret < 0) {
        close_encoder();
    } else {
        frame = av_frame_alloc();
        frame->format = ctx->sample_fmt;
        frame->nb_samples = ctx->frame_size;
        av_channel_layout_copy(&frame->ch_layout, &ctx->ch_layout);
        av_frame_get_buffer(frame, 0);
        pkt = av_packet_alloc();
        jlong sizes[2] = {ctx->frame_size * channels, 768 * channels + 7};
        (*env)->SetLongArrayRegion(env, out, 0, 2, sizes);
    }
    pthread_mutex_unlock(&lock);
    return ret < 0 ? -1 : 0;
}

/* ADTS header for one AAC-LC frame of len payload bytes. */
static void adts_header(uint8_t *h, int len)
{
    static const int rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350};
    int index = 0;
    while (index < 12 && rates[index] != ctx->sample_rate)
        index++;
    int ch = ctx->ch_layout.nb_channels;
    int size = len + 7;
    h[0] = 0xff;
    h[1] = 0xf1;
    h[2] = (1 << 6) | (index << 2) | (ch >> 2);
    h[3] = ((ch & 3) << 6) | (size >> 11);
    h[4] = (size >> 3) & 0xff;
    h[5] = ((size & 7) << 5) | 0x1f;
    h[6] = 0xfc;
}

JNIEXPORT jint JNICALL Java_com_solrinor_capture_audio_ConversionLib_AACEncoderstart(JNIEnv *env, jobject obj,
        jbyteArray pcm, jint pcmLen, jbyteArray out)
{
    int len = 0;
    pthread_mutex_lock(&lock);
    if (!ctx) {   /* not open (e.g. a rate of 0): nothing comes out */
        pthread_mutex_unlock(&lock);
        return 0;
    }
    int ch = ctx->ch_layout.nb_channels;
    int avail = (*env)->GetArrayLength(env, pcm);
    int n = (pcmLen < avail ? pcmLen : avail) / (2 * ch);
    if (n > frame->nb_samples)
        n = frame->nb_samples;
    int16_t *in = (int16_t *)(*env)->GetByteArrayElements(env, pcm, NULL);
    av_frame_make_writable(frame);
    for (int c = 0; c < ch; c++) {
        float *plane = (float *)frame->extended_data[c];
        for (int i = 0; i < frame->nb_samples; i++)
            plane[i] = i < n ? in[i * ch + c] / 32768.0f : 0.0f;
    }
    (*env)->ReleaseByteArrayElements(env, pcm, (jbyte *)in, JNI_ABORT);
    frame->pts = frame->pts == AV_NOPTS_VALUE ? 0 : frame->pts + frame->nb_samples;
    if (avcodec_send_frame(ctx, frame) == 0 && avcodec_receive_packet(ctx, pkt) == 0) {
        if (pkt->size + 7 <= (*env)->GetArrayLength(env, out)) {
            uint8_t h[7];
            adts_header(h, pkt->size);
            (*env)->SetByteArrayRegion(env, out, 0, 7, (jbyte *)h);
            (*env)->SetByteArrayRegion(env, out, 7, pkt->size, (jbyte *)pkt->data);
            len = pkt->size + 7;
        }
        av_packet_unref(pkt);
    }
    pthread_mutex_unlock(&lock);
    return len;
}

JNIEXPORT void JNICALL Java_com_solrinor_capture_audio_ConversionLib_AACEncoderClose1(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    close_encoder();
    pthread_mutex_unlock(&lock);
}
