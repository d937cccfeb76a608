package com.solrinor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;

import com.solrinor.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频截图：把当前画面加上水印保存到 ScreenShotPath + 用户名 + "/"，并登记到媒体库。
 */
public class ScreenShot {

    private static final String TAG = ScreenShot.class.getSimpleName();

    public ScreenShot() {
    }

    /** The current date and time, "yyyy-MM-dd HH:mm:ss"; also the live view's time label. */
    public String getCurrentData() {
        // Locale.US keeps the digits ASCII whatever the device language. The result always has 19
        // characters, and 14 of them are digits.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Saves frame as ScreenShotPath + userName + "/" + (the digits of name) + ".jpg", with the
     * watermark in the lower right corner, and has it scanned into MediaStore. Returns the file path,
     * or null when there is no frame or it cannot be written.
     */
    public String shoot(String userName, Context context, Bitmap frame, String name, Bitmap watermark,
                        ContentResolver cr, int netChannel) {
        if (frame == null) {
            return null;
        }
        // Canvas needs a mutable bitmap, so the watermark is drawn on an ARGB_8888 copy. The
        // caller's frame is left without it.
        Bitmap shot = frame.copy(Bitmap.Config.ARGB_8888, true);
        if (watermark != null) {
            Canvas canvas = new Canvas(shot);
            // The watermark sits 10 px in from the right and bottom edges. A 200x50 watermark on a
            // 1280x720 frame lands at (1070, 660).
            canvas.drawBitmap(watermark, shot.getWidth() - watermark.getWidth() - 10,
                    shot.getHeight() - watermark.getHeight() - 10, null);
        }
        File dir = new File(ConfigInfo.ScreenShotPath + userName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names such as "2024/05/01 08:15:00" become "20240501081500".
        File file = new File(dir, name.replaceAll("[^0-9]", "") + ".jpg");
        try {
            // A second shot whose name has the same digits replaces the earlier file.
            FileOutputStream out = new FileOutputStream(file);
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, e);
            return null;
        }
        // The media scanner enters it into MediaStore with its path.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }
}
