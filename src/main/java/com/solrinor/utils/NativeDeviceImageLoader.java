package com.solrinor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 摄像机预览图加载：每台摄像机最后画面保存在 ConfigInfo.IMGPATH + sid + ".jpg"，先从内存缓存取，没有再从文件读取。
 */
public class NativeDeviceImageLoader {

    private static NativeDeviceImageLoader mInstance = new NativeDeviceImageLoader();

    private final LruCache<String, Bitmap> mMemoryCache;
    /**
     * A single worker thread, so file reads run one at a time, in request order.
     */
    private final ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }

    public static NativeDeviceImageLoader getInstance() {
        return mInstance;
    }

    private NativeDeviceImageLoader() {
        // An eighth of the heap, in kilobytes.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The size is in KB to match the cache's unit. A bitmap under 1 KB counts as 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    /**
     * The preview of camera sid (file IMGPATH + sid + suffix + ".jpg"). A cached picture is
     * returned at once; otherwise null is returned and the file is read on a worker thread, and
     * callBack gets the picture (or null) with that path on the main thread.
     */
    public Bitmap loadNativeImage(String sid, String suffix, final NativeImageCallBack callBack) {
        // The full path is the cache key, so addLastBitmapToMemoryCache must be given the same
        // form of path.
        final String path = ConfigInfo.IMGPATH + sid + suffix + ".jpg";
        Bitmap bitmap = mMemoryCache.get(path);
        // Each miss queues its own read, even if the same path is already being read.
        if (bitmap == null) {
            mImageThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap b = BitmapFactory.decodeFile(path);
                    // A failed decode is not cached, so the next call tries the file again.
                    if (b != null) {
                        mMemoryCache.put(path, b);
                    }
                    // The callback runs on the main thread even when b is null. callBack must not
                    // be null.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onImageLoader(b, path);
                        }
                    });
                }
            });
        }
        return bitmap;
    }

    /** Replaces the cached preview at path with the last frame of a live view. */
    public void addLastBitmapToMemoryCache(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            mMemoryCache.put(path, bitmap);
        }
    }
}
