/*
 * Loads local images and thumbnails of .mp4 videos into one process-wide LruCache keyed by file
 * path. Each loader first returns what the cache already holds. On a miss it queues a decode on a
 * background worker that fills the cache, so the bitmap shows up on a later call. The callback
 * variant also hands the result back through a Handler bound to the caller's thread, and it saves
 * video frames as a PNG beside the video so later misses read that file instead.
 */
package com.solrinor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * 图片加载类
 */
public class NativeImageLoader {

    /** 图片缓存的核心类 */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * One worker, so image decodes run one at a time in submission order; the .mp4 branch starts
     * its own Thread, so video work runs outside this queue.
     */
    private ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
    private final String TAG = NativeImageLoader.class.getSimpleName();

    private static NativeImageLoader mInstance = new NativeImageLoader();

    public static NativeImageLoader getInstance() {
        return mInstance;
    }

    /** 创建cache的相关信息 */
    private NativeImageLoader() {
        // 获取应用程序最大可用内存
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 设置图片缓存大小为程序最大可用内存的1/16
        int cacheSize = maxMemory / 16;
        // Capacity is in kilobytes to match sizeOf; with a 256 MB heap limit, 262144 KB / 16 gives
        // 16384 KB of bitmaps before least recently used entries are evicted.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bitmap size in KB, rounded down: a 1000x800 ARGB_8888 bitmap has 4000 row bytes,
                // and 4000 * 800 / 1024 = 3125.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    // 加载本地图片
    public Bitmap loadNativeImage(final String path, NativeImageCallBack mCallBack, Context context) {
        // Passes a null Point, so the thumbnail decode receives 0 for both view dimensions.
        return this.loadNativeImage(path, null, mCallBack);
    }

    // 加载本地图片或视频缩略图
    private Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack nativeImageCallBack) {
        // 先获取内存中的Bitmap
        Bitmap bitmap = getBitmapFromMemCache(path);
        // 若该bitmap在内存中还没有缓存，则启动线程去加载本地的图片，并将bitmap加入到bitmapCaches，供下次使用
        final Handler mHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the Looper of the thread that built the Handler, so the callback reaches
                // the thread that called the loader, which must have a Looper. The bitmap may be
                // null if decoding failed.
                nativeImageCallBack.onImageLoader((Bitmap) msg.obj, path);
            }
        };

        // A cache hit returns at once and never invokes the callback; only a miss schedules work,
        // and then this method returns null.
        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Matches ".mp4" anywhere in the path, case-sensitively, not only as the
                    // extension.
                    if (path.contains(".mp4")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Every ".mp4" in the path is replaced, e.g. /a/clip.mp4 becomes
                                // /a/cliptemp.png.
                                String tempPath = path.replace(".mp4", "temp.png");
                                Bitmap mBitmap = BitmapFactory.decodeFile(tempPath);
                                // decodeFile yields null when the PNG is absent or unreadable, so
                                // the frame is extracted and written for the next miss.
                                if (mBitmap == null) {
                                    mBitmap = getVideoThumbnail(path);
                                    saveTempImage(tempPath, mBitmap);
                                }
                                Message msg = mHander.obtainMessage();
                                msg.obj = mBitmap;
                                mHander.sendMessage(msg);
                                // Cached under the video path, not the PNG path, so later calls
                                // with the same video path hit.
                                addBitmapToMemoryCache(path, mBitmap);
                            }
                        }).start();
                    } else {
                        // 以缩略图方式加载图片
                        Bitmap mBitmap = decodeThumbBitmapForFile(path, mPoint == null ? 0 : mPoint.x, mPoint == null ? 0 : mPoint.y);
                        Message msg = mHander.obtainMessage();
                        msg.obj = mBitmap;
                        mHander.sendMessage(msg);

                        addBitmapToMemoryCache(path, mBitmap);
                    }

                }
            });
        }
        return bitmap;
    }

    /**
     * 提取视频某帧图
     *
     * @param videoPath --视频路径
     * @return Bitmap
     */
    @SuppressLint("NewApi")
    private Bitmap getVideoThumbnail(String videoPath) {
        int width = 96;
        int height = 96;
        Bitmap bitmap = null;
        // 获取视频某帧图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                Thumbnails.MICRO_KIND);
        String tempFile = videoPath.replace(".mp4", "temp.png");
        // Scales the MICRO_KIND frame to exactly 96x96; OPTIONS_RECYCLE_INPUT recycles the
        // intermediate frame bitmap.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // 返回缩放到96x96的帧图
        return bitmap;
    }

    /**
     * 保存临时图片
     *
     * @param pathName --路径
     * @param bitmap   --临时图片
     * @return void
     */
    private void saveTempImage(String pathName, Bitmap bitmap) {
        OutputStream outputStream = null;
        try {
            File file = new File(pathName);
            // createNewFile returns false when the file already exists, so an existing PNG is
            // never overwritten; a missing parent directory ends in an IOException that is only
            // logged.
            if (file.createNewFile()) {
                outputStream = new FileOutputStream(file);
                // With a null bitmap the file is still created but left empty.
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                }
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, e);
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            // Closed in finally so the stream is released even when compress throws.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * 往内存缓存中添加bitmap
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key wins and null is never stored, so a later decode of
        // the same path is dropped.
        if (getBitmapFromMemCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * 根据key来获取内存中的图片
     */
    private Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * 以固定的inSampleSize（10）得到压缩后图片，viewWidth和viewHeight未使用
     */
    private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // The decoder rounds a sample size down to a power of two, so 10 acts as 8: a 4000x3000
        // image decodes to 500x375.
        options.inSampleSize = 10;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * 加载本地图片，不采用缩放压缩
     */
    public Bitmap loadNativeImage1(final String path) {
        // 先获取内存中的Bitmap
        Bitmap bitmap = getBitmapFromMemCache(path);

        // On a miss the full-size decode is only queued, so the immediate re-read below normally
        // still finds nothing and returns null.
        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap bm = BitmapFactory.decodeFile(path, options);
                    // Shares keys with the sampled loaders: if a thumbnail for this path is
                    // already cached, this full-size bitmap is discarded.
                    addBitmapToMemoryCache(path, bm);
                }
            });
            bitmap = getBitmapFromMemCache(path);
        }

        return bitmap;
    }

    public Bitmap loadNativeImage(final String path) {
        // 先获取内存中的Bitmap
        Bitmap bitmap = getBitmapFromMemCache(path);

        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // 以缩略图方式加载图片
                    Bitmap bm = decodeThumbBitmapForFile(path, 0, 0);
                    addBitmapToMemoryCache(path, bm);
                }
            });
            return getBitmapFromMemCache(path);
        } else {
            return bitmap;
        }
    }

    /**
     * 加载图片时候，所使用的回调接口
     */
    public interface NativeImageCallBack {
        /**
         * bitmap can be null when decoding failed; path is the requested key, which may be a video
         * path.
         */
        public void onImageLoader(Bitmap bitmap, String path);
    }

}
