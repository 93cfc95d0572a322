/*
 * Measures and empties the app's internal cache directory, and the external one too when external
 * storage is mounted. Both public methods walk the directory trees recursively, and the total size
 * is turned into short text such as 1.5KB.
 */
package com.norralin.acrelapplication.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小计算与清理（内部缓存目录和外部缓存目录）
 */
public class DataCleanUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    // 删除目录下的所有内容，保留目录本身
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are deleted first because a directory can only be deleted once it is
                // empty; failed deletes are ignored.
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            // Only file lengths are summed, so a directory adds just the size of what it holds.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    // 格式化大小，如 0K、12.5KB、1.2MB
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // E.g. 500 bytes gives 0K, 1536 bytes gives 1.5KB and 3145728 bytes gives 3.0MB; each step
        // divides by 1024 and keeps one decimal, rounding half up.
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(1, RoundingMode.HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(1, RoundingMode.HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(1, RoundingMode.HALF_UP).toPlainString() + "GB";
    }
}
