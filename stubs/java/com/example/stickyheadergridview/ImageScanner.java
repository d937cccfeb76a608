// Stands in for the sticky-grid sample's ImageScanner (com.example.stickyheadergridview), which no registry serves.
package com.example.stickyheadergridview;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Scans external storage for pictures and .mp4 recordings on a worker thread and hands them to the
 * callback on the main thread as two cursors (pictures, recordings) with the MediaStore columns
 * DATA (the path) and DATE_ADDED (seconds, from the file's modification time).
 */
public class ImageScanner {
    private static final String[] COLUMNS = {MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED};

    public ImageScanner(Context context) {
    }

    public void scanImages(final ScanCompleteCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MatrixCursor images = new MatrixCursor(COLUMNS);
                final MatrixCursor videos = new MatrixCursor(COLUMNS);
                scan(Environment.getExternalStorageDirectory(), images, videos);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.scanComplete(images, videos);
                    }
                });
            }
        }).start();
    }

    private static void scan(File dir, MatrixCursor images, MatrixCursor videos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, images, videos);
                continue;
            }
            String name = file.getName().toLowerCase(Locale.US);
            Object[] row = {file.getPath(), file.lastModified() / 1000};
            if (name.endsWith(".mp4")) {
                videos.addRow(row);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.addRow(row);
            }
        }
    }

    public interface ScanCompleteCallBack {
        void scanComplete(Cursor cursor, Cursor cursorM);
    }
}
