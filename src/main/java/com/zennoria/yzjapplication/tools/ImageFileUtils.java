/*
 * Writes a Bitmap as a JPEG file into the app's image directory and returns its absolute path,
 * picking that directory from the external storage state; it also checks whether another package
 * is installed. The three save methods differ only in JPEG quality, 80 for saveJpegMedium and 100
 * for the other two, and each names the file by appending ".jpg" to the given name.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageFileUtils {
    /**
     * Like the other two save methods, this returns null only when the directory is missing and
     * cannot be created. A failed write is printed and the path is still returned, so a non-null
     * result does not prove the file exists. Example: filename "a" gives <dir>/a.jpg.
     */
    public static String saveJpegMedium(Context context, Bitmap bitmap, String filename){
        String imagefileName = filename + ".jpg";
        File dir = new File(getImageDirectory(context));
        if (!dir.exists())
            if (!dir.mkdirs()) {
                return null;
            }
        // FileOutputStream truncates an existing file of the same name, so saving twice under one
        // name keeps only the last bitmap.
        File file = new File(dir, imagefileName);
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();

    }

    public static String saveJpeg(Context context, Bitmap bitmap, String filename){
        String imagefileName = filename + ".jpg";
        File dir = new File(getImageDirectory(context));
        if (!dir.exists())
            if (!dir.mkdirs()) {
                return null;
            }
        File file = new File(dir, imagefileName);
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();

    }

    public static String saveJpegAlt(Context context, Bitmap bitmap, String filename){
        String imagefileName = filename + ".jpg";
        File dir = new File(getImageDirectory(context));
        if (!dir.exists())
            if (!dir.mkdirs()) {
                return null;
            }
        File file = new File(dir, imagefileName);
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();

    }

    /**
     * 获取存储图片的目录
     */
    public static String getImageDirectory(Context context) {
        // App-specific external storage is chosen when media is mounted or when primary storage
        // cannot be removed; otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return context.getExternalFilesDir(null).getPath();
        } else {
            return context.getFilesDir().getPath();
        }
    }

    /**
     * 检查app是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null or empty name is answered false before PackageManager is asked; PackageManager
        // reports an unknown package by throwing NameNotFoundException, which also maps to false.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
