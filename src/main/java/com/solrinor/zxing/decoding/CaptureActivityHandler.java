package com.solrinor.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solrinor.activity.gateway.AddTerminalToQrActivity;
import com.solrinor.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of the capture screen on the main thread: asks the camera for a preview
 * frame, has the decode thread look for a code in it, and either asks for the next frame or
 * hands the result to the activity's handleDecode. Auto-focus is repeated while scanning.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * AUTO_FOCUS and the DECODE_* results arrive here on the main thread; DECODE goes to
     * decodeHandler.
     */
    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;

    /**
     * PREVIEW while scanning, SUCCESS after a result until restart, DONE after quitSynchronously.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final AddTerminalToQrActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    /**
     * Null formats or character set leave the reader on its defaults (all formats).
     */
    public CaptureActivityHandler(AddTerminalToQrActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        // Used only on the decode thread, one frame at a time.
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };

        // Starts at SUCCESS because restartPreviewAndDecode only acts from SUCCESS; that call
        // starts the first scan.
        state = State.SUCCESS;
        // Preview must run first; frame and focus requests do nothing without it.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /** Runs on the decode thread. */
    private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
        Result result = null;
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            result = reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // no code in this frame
        } catch (RuntimeException e) {
            // a frame of unexpected size; try the next one
        } finally {
            // Reset after every frame, success or not, so nothing carries over to the next one.
            reader.reset();
        }
        if (result != null) {
            // Posting to this handler moves the result to the main thread.
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Focus again only while scanning; after a result the loop stops.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Drops results arriving after shutdown or after a result was already delivered.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleDecode((Result) message.obj, null);
                }
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    // Each failed frame asks for exactly one more, which keeps the loop going.
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
        }
    }

    /** Stops the preview and the decode thread; call before closing the camera. */
    public void quitSynchronously() {
        // Set first so messages handled during shutdown start nothing new.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Looper looper = decodeThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
        try {
            // Waits at most 500 ms for the decode thread to end.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // continue shutting down
        }
        // Drops results and focus requests already queued, so none reach the activity after
        // shutdown.
        removeMessages(AUTO_FOCUS);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /** Starts scanning again after a result (or at start-up). */
    public void restartPreviewAndDecode() {
        // Does nothing while scanning, so a second frame-request chain is never started.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
