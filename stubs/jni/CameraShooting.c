/* Stands in for libCameraShooting.so, the MP4 writer behind com.solrinor.capture.video.RECLibC,
 * built on libavformat: H.264 Annex-B access units and AAC frames (ADTS or raw) into an MP4 file.
 * Each key selects its own file. Video time stamps are counted from the frame rate (the caller's
 * timeStamp is not used); an audio track is added whenever an AAC config is given. */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <libavformat/avformat.h>

#define MAX_FILES 4

typedef struct {
    int key;
    AVFormatContext *oc;
    AVStream *video, *audio;
    AVRational video_tb, audio_tb;   /* one video frame, one audio sample */
    int64_t video_frames, audio_frames;
} Mp4File;

static Mp4File files[MAX_FILES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Mp4File *find(int key)
{
    for (int i = 0; i < MAX_FILES; i++)
        if (files[i].oc && files[i].key == key)
            return &files[i];
    return NULL;
}

static void close_file(Mp4File *f, int trailer)
{
    if (trailer)
        av_write_trailer(f->oc);
    avio_closep(&f->oc->pb);
    avformat_free_context(f->oc);
    memset(f, 0, sizeof(*f));
}

/* Appends a parameter set with a start code (added when missing) to buf. */
static int put_nal(JNIEnv *env, uint8_t *buf, jbyteArray nal, jint len)
{
    static const uint8_t start[4] = {0, 0, 0, 1};
    jbyte *p = (*env)->GetByteArrayElements(env, nal, NULL);
    int n = 0;
    if (!(len >= 4 && p[0] == 0 && p[1] == 0 && (p[2] == 1 || (p[2] == 0 && p[3] == 1)))) {
        memcpy(buf, start, 4);
        n = 4;
    }
    memcpy(buf + n, p, len);
    (*env)->ReleaseByteArrayElements(env, nal, p, JNI_ABORT);
    return n + len;
}

JNIEXPORT jboolean JNICALL Java_com_solrinor_capture_video_RECLibC_mp4InitN(JNIEnv *env, jobject obj,
        jstring filename, jint audio, jint fps, jint width, jint height, jbyteArray sps, jbyteArray pps,
        jint spsLength, jint ppsLength, jbyteArray aacConfig, jint aacConfigLength, jint key)
{
    static const int rates[] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
            12000, 11025, 8000, 7350};
    pthread_mutex_lock(&lock);
    Mp4File *f = find(key);
    if (f)
        close_file(f, 1);
    for (int i = 0; i < MAX_FILES && !f; i++)
        if (!files[i].oc)
            f = &files[i];
    const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
    int ok = f && fps > 0 && avformat_alloc_output_context2(&f->oc, NULL, "mp4", name) >= 0;
    if (ok) {
        f->key = key;
        f->video = avformat_new_stream(f->oc, NULL);
        AVCodecParameters *par = f->video->codecpar;
        par->codec_type = AVMEDIA_TYPE_VIDEO;
        par->codec_id = AV_CODEC_ID_H264;
        par->width = width;
        par->height = height;
        par->extradata = av_mallocz(spsLength + ppsLength + 8 + AV_INPUT_BUFFER_PADDING_SIZE);
        par->extradata_size = put_nal(env, par->extradata, sps, spsLength);
        par->extradata_size += put_nal(env, par->extradata + par->extradata_size, pps, ppsLength);
        f->video->time_base = f->video_tb = (AVRational){1, fps};
        if (aacConfigLength >= 2) {
            jbyte asc[2];
            (*env)->GetByteArrayRegion(env, aacConfig, 0, 2, asc);
            int index = ((asc[0] & 0x07) << 1) | ((asc[1] >> 7) & 1);
            f->audio = avformat_new_stream(f->oc, NULL);
            par = f->audio->codecpar;
            par->codec_type = AVMEDIA_TYPE_AUDIO;
            par->codec_id = AV_CODEC_ID_AAC;
            par->sample_rate = index < 13 ? rates[index] : 8000;
            av_channel_layout_default(&par->ch_layout, (asc[1] >> 3) & 0x0f);
            par->frame_size = 1024;
            par->extradata = av_mallocz(aacConfigLength + AV_INPUT_BUFFER_PADDING_SIZE);
            par->extradata_size = aacConfigLength;
            (*env)->GetByteArrayRegion(env, aacConfig, 0, aacConfigLength, (jbyte *)par->extradata);
            f->audio->time_base = f->audio_tb = (AVRational){1, par->sample_rate};
        }
        if (avio_open(&f->oc->pb, name, AVIO_FLAG_WRITE) < 0) {
            avformat_free_context(f->oc);
            memset(f, 0, sizeof(*f));
            ok = 0;
        } else if (avformat_write_header(f->oc, NULL) < 0) {
            close_file(f, 0);
            ok = 0;
        }
    }
    (*env)->ReleaseStringUTFChars(env, filename, name);
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

static void write_packet(JNIEnv *env, Mp4File *f, AVStream *st, jbyteArray data, int offset, int len,
        int64_t pts, int duration, AVRational tb, int keyframe)
{
    AVPacket *pkt = av_packet_alloc();
    if (av_new_packet(pkt, len) == 0) {
        (*env)->GetByteArrayRegion(env, data, offset, len, (jbyte *)pkt->data);
        pkt->stream_index = st->index;
        pkt->pts = pkt->dts = av_rescale_q(pts, tb, st->time_base);
        pkt->duration = av_rescale_q(duration, tb, st->time_base);
        if (keyframe)
            pkt->flags |= AV_PKT_FLAG_KEY;
        av_interleaved_write_frame(f->oc, pkt);
    }
    av_packet_free(&pkt);
}

JNIEXPORT void JNICALL Java_com_solrinor_capture_video_RECLibC_mp4packVideoN(JNIEnv *env, jobject obj,
        jbyteArray data, jint len, jint iframe, jlong timeStamp, jint key)
{
    pthread_mutex_lock(&lock);
    Mp4File *f = find(key);
    if (f && len > 0)
        write_packet(env, f, f->video, data, 0, len, f->video_frames++, 1, f->video_tb, iframe == 1);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_solrinor_capture_video_RECLibC_mp4packAudioN(JNIEnv *env, jobject obj,
        jbyteArray data, jint len, jint key)
{
    pthread_mutex_lock(&lock);
    Mp4File *f = find(key);
    if (f && f->audio && len > 0) {
        int offset = 0;
        jbyte h[2];
        (*env)->GetByteArrayRegion(env, data, 0, len < 2 ? len : 2, h);
        if (len > 7 && (h[0] & 0xff) == 0xff && (h[1] & 0xf0) == 0xf0)
            offset = (h[1] & 1) ? 7 : 9;   /* skip the ADTS header (9 bytes with CRC) */
        if (len > offset)
            write_packet(env, f, f->audio, data, offset, len - offset, f->audio_frames++ * 1024,
                    1024, f->audio_tb, 1);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_solrinor_capture_video_RECLibC_mp4closeN(JNIEnv *env, jobject obj, jint key)
{
    pthread_mutex_lock(&lock);
    Mp4File *f = find(key);
    if (f)
        close_file(f, 1);
    pthread_mutex_unlock(&lock);
}
