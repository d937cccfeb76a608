package com.solrinor.utils;

import android.os.Environment;
import android.os.StatFs;

/** Free space on the external storage. */
public class StorageUtil {

    /** Free bytes on the external storage, -1 when it is not mounted. */
    public static long getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count times block size, both long. For example, 1310720 blocks of 4096 bytes give
        // 5368709120.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /** size divided by unit (e.g. 1048576f gives MB). */
    public static float ByteConversionGB(long size, float unit) {
        // No rounding: 5368709120 / 1073741824f gives 5.0, and -1 stays negative.
        return size / unit;
    }
}
