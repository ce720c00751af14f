/*
 * Measures and clears the app's cache. getTotalCacheSize adds the internal cache directory to the
 * external cache directory, the latter only when external storage is mounted, using the recursive
 * getFileSize. It then turns the byte count into a two-decimal string with a K, M, G or T suffix.
 * clearCache walks the same two directories and deletes them depth-first.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFileSize(context.getExternalCacheDir());
        }
        return formatFileSize(cacheSize);
    }

    public static String formatFileSize(double fileS) {// 转换文件大小
        double sizeInUnit;
        String fileResult;
        // Bands are powers of 1024; for example 1536 bytes falls in the second band and gives 1536
        // / 1024 = 1.5, printed as "1.50 K".
        if (fileS < 1024) {
            fileResult = "";
        } else if (fileS < 1048576) {
            sizeInUnit = fileS / 1024;
            // Going through Double.toString rounds the shortest decimal form of the quotient, so a
            // quotient printed as 1.005 rounds half up to 1.01 instead of being rounded from its
            // slightly smaller binary value.
            fileResult = ""
                    + new BigDecimal(Double.toString(sizeInUnit))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " K";
        } else if (fileS < 1073741824) {
            sizeInUnit = fileS / 1048576;
            fileResult = ""
                    + new BigDecimal(Double.toString(sizeInUnit))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " M";
        } else if (fileS < 1099511627776L) {
            sizeInUnit = fileS / 1073741824;
            fileResult = ""
                    + new BigDecimal(Double.toString(sizeInUnit))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " G";
        } else {
            sizeInUnit = fileS / 1099511627776L;
            fileResult = ""
                    + new BigDecimal(sizeInUnit)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + " T";
        }

        return fileResult;
    }

    /**
     * 取得文件夹大小，也可以获取文件大小.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        // Recurses into subdirectories and adds plain file lengths. Any exception, such as a null
        // listing for a path that cannot be listed, is printed, and the total gathered so far is
        // returned.
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static void clearCache(Context context) {
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete removes only empty
     * directories. The first child that fails to delete stops the walk and returns false, leaving
     * the remaining entries and the parent in place.
     */
    private static boolean deleteRecursively(File file) {
        {
            if (file != null && file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(file,
                            children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
            return file.delete();
        }
    }
}
