/*
 * Pulls decoded video frames from the shared PixelQueue on a thread of its own and shows them in
 * one of two ways: through an OpenGL ES 2.0 view fed with Y, U and V planes, or through a plain
 * SurfaceView that gets an RGB_565 bitmap drawn with a scaling Matrix.
 * ConfigInfo.isSupportOpengl20 picks the path in the constructor, and later methods branch on the
 * same flag. Each frame is paced by its timestamp minus the time spent drawing. When the queue is
 * empty the loop waits on activity.render_Lock, which putViedoFrame and stopThread notify.
 * startThread must run before any frame is consumed. Zoom and screen-size changes resize the
 * holding layout, and on the canvas path they also rebuild the matrix and redraw the last bitmap.
 */
package com.solrinor.mediaVideo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.base.CgyScrollView;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;
import com.vordon.cam.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class DrawImage extends Thread {

    private final String TAG = DrawImage.class.getSimpleName();
    /**
     * Thread that owns the render loop. run keeps looping only while the current thread is this
     * one, so clearing it in stopThread ends the loop, and volatile makes that change visible to
     * the loop.
     */
    private volatile Thread runner;

    /**
     * Last canvas locked by the render loop. It stays null until the first canvas-path frame, and
     * setScale and screenChanged redraw only once it has been set.
     */
    private Canvas canvas;
    /**
     * Scale from source size to displayed size on the canvas path; it is replaced on each resize
     * and read by the next draw.
     */
    Matrix matrix;
    long lastTime;
    long timeSpace;

    /**
     * Assigned in startThread and read by run, so startThread must come first.
     */
    PixelQueue pixelQueue = null;

    MediaActivity activity;

    private long lastShowTime = 0;

    /**
     * Cleared after the first wake-up from render_Lock so that video_loading_success is sent only
     * once.
     */
    private boolean isFisrtDraw = true;

    private int width, height;

    /**
     * RGB_565 buffer of the source size. The canvas path copies each frame into it, and on the
     * OpenGL path getBitmap fills it on demand for screenshots.
     */
    public Bitmap bitmap;

    /**
     * Most recent OpenGL-path frame, kept so getBitmap can convert it; it is not replaced while
     * isStartTakePicture is set.
     */
    private VideoFrame vFrame_temp = null;

    private Object draw_lock = new Object();

    /**
     * Set by getBitmap while it converts a frame; the render loop then leaves vFrame_temp
     * unchanged.
     */
    private boolean isStartTakePicture = false;

    /**
     * Static, so it outlives instances: the render view last announced for display, which is
     * removed from the layout before being replaced.
     */
    public static View sView;

    /**
     * Counts frames taken from a non-empty queue on either path.
     */
    public int currentRenderFrames = 0;


    RelativeLayout mProcessView_Layout;

    RelativeLayout video_chat_root;

    CgyScrollView scrollView;

    /**
     * 当手机是not support OpenGl2.0的时候使用SurfaceView
     */
    SurfaceView canvas_surfaceView;
    private SurfaceHolder surfaceHolder;
    SurfaceCallBack surfaceCallBack;

    /**
     * 当手机是support OpenGl2.0的时候使用MyGLSurfaceView
     */
    MyGLSurfaceView glSurfaceView;

    GLFrameRenderer glFrameRenderer;
    /**
     * Displayed size on the canvas path; it starts at the activity's surface size and is updated
     * by setScale.
     */
    private int scaled_width;
    private int scaled_height;

    /**
     * Creates the decoder wrapper at the source size, centers the process layout at the activity's
     * surface size and adds exactly one render view at child index 0, so it is drawn beneath the
     * layout's other children.
     */
    public DrawImage(MediaActivity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        videolib = new VideoLib();
        videolib.InitDecoder(width, height);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        LayoutParams params = new LayoutParams(activity.Surface_width, activity.Surface_height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProcessView_Layout = (RelativeLayout) activity.findViewById(R.id.process_view_layout);
        mProcessView_Layout.setLayoutParams(params);
        video_chat_root = (RelativeLayout) activity.findViewById(R.id.video_chat_root);
        scrollView = (CgyScrollView) activity.findViewById(R.id.my_omnidirectionalScrollView);
        scrollView.setDrawImage(this);
        Log.e(TAG, "scrollView.getWidth()====" + scrollView.getWidth() + ",scrollView.getHeight()===" + scrollView.getHeight());

        if (ConfigInfo.isSupportOpengl20) {//用OpenGl渲染
            glSurfaceView = new MyGLSurfaceView(activity);
            RelativeLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            glSurfaceView.setLayoutParams(param);
            glFrameRenderer = new GLFrameRenderer(glSurfaceView);
            // Gives the renderer the source size before it is attached. setEGLContextClientVersion
            // has to precede setRenderer, as GLSurfaceView requires.
            glFrameRenderer.update(width, height);
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(glFrameRenderer);
            mProcessView_Layout.addView(glSurfaceView, 0);
        } else {//用Canvas渲染
            // The canvas path starts with the scaled size equal to the surface size, so run's
            // matrix maps source to surface; for example, 1280x720 into 1920x1080 gives 1.5 on
            // both axes.
            scaled_width = activity.Surface_width;
            scaled_height = activity.Surface_height;
            LayoutParams surfaceView_params = new LayoutParams(activity.Surface_width, activity.Surface_height);
            canvas_surfaceView = new SurfaceView(activity);
            canvas_surfaceView.setLayoutParams(surfaceView_params);
            canvas_surfaceView.setFocusable(false);
            surfaceHolder = canvas_surfaceView.getHolder();
            surfaceCallBack = new SurfaceCallBack();
            surfaceHolder.addCallback(surfaceCallBack);
            mProcessView_Layout.addView(canvas_surfaceView, 0);

        }
    }


    /**
     * Starts a single render thread, and a call while runner is set does nothing. The queue
     * singleton is fetched on every call, so a queue rebuilt after PixelQueue.stop is picked up on
     * restart.
     */
    public void startThread() {
        pixelQueue = PixelQueue.getInstance();
        if (runner == null) {
            runner = new Thread(this);
            runner.start();
        }
    }

    /**
     * 用于截图
     *
     * @return 一帧图像
     */
    public Bitmap getBitmap() {
        // On the OpenGL path frames arrive as planes, so a screenshot converts the retained frame
        // to RGB_565 through the native DisplayYUV into this.bitmap. On the canvas path the bitmap
        // already holds the last drawn frame. The result is null when no OpenGL frame has been
        // kept or the conversion throws, and every OpenGL outcome clears the flag.
        Bitmap bitmap = null;
        if (ConfigInfo.isSupportOpengl20) {//OpenGl 渲染
            isStartTakePicture = true;
            if (vFrame_temp != null) {
                try {
                    // Two bytes per RGB_565 pixel and quarter-size chroma planes: at 640x480 that
                    // is 614400 output bytes, 307200 for Y and 76800 each for U and V.
                    byte[] mPixel = new byte[activity.vedio_width * activity.vedio_height * 2];
                    byte[] y = new byte[activity.vedio_width * activity.vedio_height];
                    byte[] u = new byte[(int) (activity.vedio_width * activity.vedio_height * 0.25f)];
                    byte[] v = new byte[(int) (activity.vedio_width * activity.vedio_height * 0.25f)];
                    System.arraycopy(vFrame_temp.getYdata(), 0, y, 0, vFrame_temp.getYdata().length);
                    System.arraycopy(vFrame_temp.getUdata(), 0, u, 0, vFrame_temp.getUdata().length);
                    System.arraycopy(vFrame_temp.getVdata(), 0, v, 0, vFrame_temp.getVdata().length);
                    videolib.DisplayYUV(mPixel, y, u, v);
                    ByteBuffer buffer = ByteBuffer.wrap(mPixel);
                    this.bitmap.copyPixelsFromBuffer(buffer);
                    isStartTakePicture = false;
                    bitmap = this.bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                    isStartTakePicture = false;
                }

            } else {
                isStartTakePicture = false;
                Log.e(TAG, "vFrame_temp==null");
            }
        } else {
            bitmap = this.bitmap;
        }
        return bitmap;
    }

    /**
     * Recenters the layout at the activity's current surface size. On the canvas path it also
     * resizes the SurfaceView, rebuilds the matrix from that size and redraws the current bitmap
     * if a frame has been drawn before.
     */
    public void screenChanged() {
        Log.e(TAG, "Surface_width=" + activity.Surface_width + ",Surface_height=" + activity.Surface_height);
        LayoutParams params = new LayoutParams(activity.Surface_width, activity.Surface_height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProcessView_Layout.setLayoutParams(params);
        Log.e(TAG, "scrollView.getWidth()=" + scrollView.getWidth() + ",scrollView.getHeight()=" + scrollView.getHeight());
        if (!ConfigInfo.isSupportOpengl20) {
            LayoutParams surfaceView_params = new LayoutParams(activity.Surface_width, activity.Surface_height);
            canvas_surfaceView.setLayoutParams(surfaceView_params);
            matrix = new Matrix();
            matrix.postScale((float) activity.Surface_width / (float) width, (float) activity.Surface_height / (float) height);
            if (canvas != null) {
                canvas = surfaceHolder.lockCanvas(new Rect(0, 0, activity.Surface_width, activity.Surface_height));
                if (canvas != null) {
                    canvas.drawBitmap(bitmap, matrix, null);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * GLSurfaceView needs the activity's onResume and onPause forwarded to manage its render
     * thread and EGL context; canvas mode has nothing to forward.
     */
    public void OnRes() {
        if (ConfigInfo.isSupportOpengl20 && glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }

    public void OnPause() {
        if (ConfigInfo.isSupportOpengl20 && glSurfaceView != null) {
            glSurfaceView.onPause();
        }
    }

    /**
     * Callback with empty handlers, registered in the constructor and removed again in stopThread.
     */
    class SurfaceCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

    }

    /**
     * Marks drawing as stopped, wakes a loop waiting on render_Lock so it sees runner cleared and
     * exits, and interrupts the thread in case it is sleeping. A second call finds runner null and
     * only repeats the flag and the notify.
     */
    public void stopThread() {
        isStopDraw = true;
        synchronized (activity.render_Lock) {
            activity.render_Lock.notifyAll();
        }
        if (runner != null) {
            Thread moribund = runner;
            runner = null;
            moribund.interrupt();
            Log.i(TAG, "Draw_Image已关闭=======================================================");
        }
        if (!ConfigInfo.isSupportOpengl20 && surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallBack);
        }
    }


    /**
     * Per-frame pacing works in milliseconds. With VIDEO_TYPE 1 the gap between consecutive
     * timestamps is used, capped at 70; otherwise the timestamp is used as is. The OpenGL path
     * sleeps that gap minus this frame's upload time after drawing. The canvas path sleeps it
     * minus the rolling average draw time before drawing, and never sleeps less than 1 ms.
     */
    public void run() {
        long nDrawImgGap = 0;
        Statistics statistics = new Statistics();

        float scaleWidth = ((float) scaled_width) / width;
        float scaleHeight = ((float) scaled_height) / height;


        matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        ((MediaActivity) activity).isPlay = false;

        // Exits once stopThread clears runner. isPlay was reset just above so that the first frame
        // drawn below announces the view again.
        while (Thread.currentThread() == runner) {
            // With frames waiting, one is drawn; otherwise the loop blocks on render_Lock until a
            // producer or stopThread notifies it.
            if (pixelQueue.size() > 0) {
                currentRenderFrames++;
                if (ConfigInfo.isSupportOpengl20) {//OpenGl 渲染

                    // 计算画图花费间隔
                    long nDrawBegin = System.nanoTime();
                    VideoFrame vFrame = pixelQueue.getViedoFrame();
                    // The upload and the pacing sleep both run under draw_lock.
                    synchronized (draw_lock) {
                        if (!isStartTakePicture)
                            vFrame_temp = vFrame;
                        if ((vFrame != null)) {
                            glFrameRenderer.update(vFrame.getYdata(), vFrame.getUdata(), vFrame.getVdata());
                        }

                        nDrawImgGap = System.nanoTime() - nDrawBegin;
                        long timeStamp;
                        // Type 1 timestamps are absolute, so the gap to the previous one is used:
                        // 1000 then 1040 gives 40, and 1000 then 1200 gives 70. lastVideoTime
                        // starts at 0, so the first frame's gap is its whole timestamp, capped at
                        // 70.
                        if (ConfigInfo.VIDEO_TYPE == 1) {
                            videoTime = vFrame.getTimeStamp();
                            timeStamp = videoTime - lastVideoTime;
                            lastVideoTime = videoTime;
                            if (timeStamp > 70) {
                                timeStamp = 70;
                            }
                        } else {
                            timeStamp = vFrame.getTimeStamp();
                        }

                        // Draw time is in ns and divided down to ms: a 40 ms gap with a 12 ms
                        // upload sleeps 28 ms, and there is no sleep when drawing took longer than
                        // the gap.
                        long sleepTime3 = timeStamp - nDrawImgGap / (1000000);
                        if (sleepTime3 > 0) {
                            SystemClock.sleep(sleepTime3);
                        }


                        lastShowTime = System.nanoTime();
                        // Drops the frame's pixel data and packet list once it has been shown.
                        vFrame.clearRes();
                    }

                } else {//用canvas渲染

                    VideoFrame vFrame = pixelQueue.getViedoFrame();
                    long timeStamp;
                    if (ConfigInfo.VIDEO_TYPE == 1) {
                        videoTime = vFrame.getTimeStamp();
                        timeStamp = videoTime - lastVideoTime;
                        lastVideoTime = videoTime;
                        if (timeStamp > 70) {
                            timeStamp = 70;
                        }
                    } else {
                        timeStamp = vFrame.getTimeStamp();
                    }

                    // Subtracts the average of up to the last 30 draw times in ms: a 40 ms gap
                    // with a 15 ms average sleeps 25 ms, while a 10 ms gap sleeps the 1 ms
                    // minimum.
                    long sleepTime = timeStamp - statistics.average();
                    if (sleepTime <= 0)
                        sleepTime = 1;
                    SystemClock.sleep(sleepTime);
                    long nDrawBegin = System.nanoTime();


                    // Pixel data has to be RGB_565 at the source size to fill the bitmap.
                    ByteBuffer buffer = ByteBuffer.wrap(vFrame.getPixelData());
                    bitmap.copyPixelsFromBuffer(buffer);
                    try {
                        // Only the displayed area is locked. Any exception from locking, drawing
                        // or posting is ignored, so the loop keeps going.
                        canvas = surfaceHolder.lockCanvas(new Rect(0, 0, scaled_width, scaled_height));
                        if (canvas != null)
                            canvas.drawBitmap(bitmap, matrix, paint);
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    } catch (Exception e) {
                    }
                    lastShowTime = System.nanoTime();

                    // The pushed sample is the draw time measured on the previous canvas frame (0
                    // on the first), because nDrawImgGap is updated just after.
                    statistics.push((int) nDrawImgGap);
                    //画图时间
                    nDrawImgGap = System.nanoTime() - nDrawBegin;

                    vFrame.clearRes();
                }
                // On the first frame after a start, the announced view is swapped for this
                // instance's render view and the activity is told rendering began. isPlay limits
                // this to once per start, and isStopDraw blocks it after stopThread.
                if (!((MediaActivity) activity).isPlay && !isStopDraw) {
                    ((MediaActivity) activity).isPlay = true;
                    try {
                        mProcessView_Layout.removeViewInLayout(sView);
                    } catch (Exception e) {

                    }

                    if (ConfigInfo.isSupportOpengl20) {
                        sView = glSurfaceView;
                    } else {
                        sView = canvas_surfaceView;
                    }
                    ((MediaActivity) activity).handler.sendEmptyMessage(R.id.Start_Render_Vedio);
                }
            } else {
                // Woken by putViedoFrame or stopThread. The first wake-up also tells the activity
                // that loading succeeded, before any frame is drawn.
                synchronized (activity.render_Lock) {
                    try {
                        activity.render_Lock.wait();
                        if (isFisrtDraw) {
                            activity.getHandler().sendEmptyMessage(R.id.video_loading_success);
                            isFisrtDraw = false;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    VideoLib videolib = null;

    /**
     * A scale of 0 only shows a zoom tip. Otherwise the zoom is sent as a truncated whole
     * percentage (1.25 gives 125) and the layout is recentered at the new size. On the canvas path
     * the new size also becomes the drawing area and the matrix is rebuilt (a 640x360 source at
     * 1280x720 gives 2.0); the bitmap is then redrawn if a frame was drawn before.
     */
    public void setScale(int scaled_width, int scaled_height, double scale) {
        Log.e(TAG, "setScale!!!!!!!!!!!!!!!!!=======width=" + scaled_width + ",height=" + scaled_height);
        if (scale == 0) {
            ((MediaActivity) activity).getHandler().sendEmptyMessage(R.id.MEDIA_ZOOM_TIP);
        } else {
            int scaleInt = (int) (scale * 100);
            Message mes = ((MediaActivity) activity).getHandler().obtainMessage();
            mes.arg1 = scaleInt;
            mes.what = R.id.MEDIA_ZOOM_IN_OR_OUT;
            ((MediaActivity) activity).getHandler().sendMessage(mes);
            LayoutParams params = new LayoutParams(scaled_width, scaled_height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mProcessView_Layout.setLayoutParams(params);
            mProcessView_Layout.postInvalidate();
            scrollView.postInvalidate();

            if (!ConfigInfo.isSupportOpengl20) {
                this.scaled_width = scaled_width;
                this.scaled_height = scaled_height;
                LayoutParams surfaceView_params = new LayoutParams(scaled_width, scaled_height);
                canvas_surfaceView.setLayoutParams(surfaceView_params);
                matrix = new Matrix();
                matrix.postScale((float) scaled_width / (float) width, (float) scaled_height / (float) height);
                if (canvas != null) {
                    canvas = surfaceHolder.lockCanvas(new Rect(0, 0, scaled_width, scaled_height));
                    if (canvas != null) {
                        canvas.drawBitmap(bitmap, matrix, null);
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }

    private boolean isStopDraw = false;

    /**
     * Posts the offset to the activity handler 5 ms later, as arg1 and arg2 of a send_scroll
     * message.
     */
    public void sendToScroll(int x, int y) {
        Handler handler = activity.getHandler();
        Message msg = handler.obtainMessage();
        msg.what = R.id.send_scroll;
        msg.arg1 = x;
        msg.arg2 = y;
        activity.getHandler().sendMessageDelayed(msg, 5);
    }

    public void scrollBy(int x, int y) {
        scrollView.scrollBy(x, y);
    }

    public void showControllerPopWindow() {
        activity.getHandler().sendEmptyMessage(R.id.show_controller_popwindow);
    }

    /**
     * Rolling window of the last 30 draw durations in ns. push adds a sample and drops the oldest
     * once there are more than 30, so sum stays equal to the window total, while times grows with
     * the list until it reaches 30.
     */
    private class Statistics {
        private int times = 0;
        private int sum = 0;
        public final int COUNT = 30;
        ArrayList<Integer> arrayList;

        private Statistics() {
            arrayList = new ArrayList<Integer>();
        }

        public void push(int duration) {
            arrayList.add(duration);
            sum = sum + duration;
            if (arrayList.size() > COUNT) {
                int temp = arrayList.remove(0);
                sum = (int) (sum - temp);
            } else {
                times++;
            }
        }

        /**
         * Mean in whole ms, or 0 before any sample: 30 samples totalling 600000000 ns give 20.
         */
        public int average() {
            int averageTime = 0;
            if (times != 0)
                averageTime = sum / times / 1000000;
            return averageTime;
        }
    }

    /**
     * Last type-1 timestamp and the one before it, used to turn absolute timestamps into gaps.
     */
    public long videoTime = 0;

    public long lastVideoTime = 0;

}
