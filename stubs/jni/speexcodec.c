/* Stands in for the Speex JNI library behind com.solrinor.mediaAudio.AudioLibC, built on libspeex:
 * narrow-band (8 kHz) at quality 4 (8 kbit/s), so 160 samples <-> one 20-byte frame. One encoder
 * and one decoder state are shared by all instances. */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <speex/speex.h>

#define FRAME_SIZE 160

static void *enc_state, *dec_state;
static SpeexBits enc_bits, dec_bits;
static pthread_mutex_t init_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT void JNICALL Java_com_solrinor_mediaAudio_AudioLibC_init(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&init_lock);
    if (!enc_state) {
        int quality = 4;
        enc_state = speex_encoder_init(&speex_nb_mode);
        speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &quality);
        speex_bits_init(&enc_bits);
        dec_state = speex_decoder_init(&speex_nb_mode);
        speex_bits_init(&dec_bits);
    }
    pthread_mutex_unlock(&init_lock);
}

/* Encodes one frame from pcm[offset] (fewer than 160 samples are padded with silence). */
JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_AudioLibC_encode(JNIEnv *env, jobject obj,
        jshortArray pcm, jint offset, jbyteArray out, jint sampleCount)
{
    spx_int16_t in[FRAME_SIZE];
    char buf[200];
    int n = sampleCount < FRAME_SIZE ? sampleCount : FRAME_SIZE;
    memset(in, 0, sizeof(in));
    (*env)->GetShortArrayRegion(env, pcm, offset, n, in);
    speex_bits_reset(&enc_bits);
    speex_encode_int(enc_state, in, &enc_bits);
    int len = speex_bits_write(&enc_bits, buf, sizeof(buf));
    if (len > (*env)->GetArrayLength(env, out))
        return -1;
    (*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *)buf);
    return len;
}

/* Decodes one frame from in[0..]; returns the number of samples written (160). */
JNIEXPORT jint JNICALL Java_com_solrinor_mediaAudio_AudioLibC_decode(JNIEnv *env, jobject obj,
        jbyteArray in, jshortArray out, jint maxSamples)
{
    spx_int16_t pcm[FRAME_SIZE];
    jbyte *p = (*env)->GetByteArrayElements(env, in, NULL);
    int len = (*env)->GetArrayLength(env, in);
    speex_bits_read_from(&dec_bits, (char *)p, len);
    (*env)->ReleaseByteArrayElements(env, in, p, JNI_ABORT);
    if (speex_decode_int(dec_state, &dec_bits, pcm) != 0)
        return -1;
    int n = maxSamples < FRAME_SIZE ? maxSamples : FRAME_SIZE;
    (*env)->SetShortArrayRegion(env, out, 0, n, pcm);
    return n;
}
