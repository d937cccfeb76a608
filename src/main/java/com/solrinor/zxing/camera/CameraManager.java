package com.solrinor.zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the back camera for QR scanning, runs its preview and hands single preview frames and
 * auto-focus results to a Handler. One instance per process: init(Context) then get().
 */
public final class CameraManager {

    /**
     * One per process; init keeps the first one and get() returns null before init.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context, so this long-lived object holds no activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() takes the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // This rotates only what is shown; preview frames keep the sensor's orientation.
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Preview is stopped, and its frame callback cleared, before release.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Cleared so no frame reaches the handler after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as Message(what, arg1 = width, arg2 = height,
     * obj = NV21 bytes).
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // One-shot: exactly one frame per request. The caller asks again for each further
            // frame.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** Focuses once and then sends Message(what) to handler 1.5 s later, to focus again. */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                        // Sent whether focusing succeeded or not, so focusing repeats every 1.5 s.
                        handler.sendEmptyMessageDelayed(what, 1500);
                    }
                });
            } catch (RuntimeException e) {
                // Cameras without auto-focus refuse; scanning goes on with a fixed focus.
            }
        }
    }

    /** The square on screen, in view pixels, where the code should be held. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // On 1080x1920: side 810, left 135, top (1920 - 810) / 3 = 370. Placing it a third
            // down puts it above centre.
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 4;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The whole preview frame is decoded, so the code is found wherever it is in the picture. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop is the whole frame, with no horizontal flip.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
