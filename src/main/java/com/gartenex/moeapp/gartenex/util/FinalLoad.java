/*
 * Picks a writable directory for cached images and creates a FinalBitmap instance after making
 * that directory. getPath is static, so the path can be read without an instance.
 */
package com.gartenex.moeapp.gartenex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

public class FinalLoad {

    private FinalBitmap fb;

    public boolean existSDCard() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

    }

    public FinalBitmap initFinalBitmap(Context context) {
        String path = getPath();
        File file = new File(path);
        // The mkdirs result is ignored, so a directory that already exists causes no failure.
        file.mkdirs();
        fb = FinalBitmap.create(context);
        fb.configRecycleImmediately(false);
        return fb;
    }

    public static String getPath() {
        String dir = "";
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            if (android.os.Environment.getExternalStorageDirectory().canWrite()) {
                dir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } else {
            if (android.os.Environment.getDownloadCacheDirectory().canWrite()) {
                dir = android.os.Environment.getDownloadCacheDirectory()
                        .getAbsolutePath();
            } else {
                // Used only when external storage is not mounted and the download cache directory
                // is not writable either.
                dir = android.os.Environment.getDataDirectory()
                        .getAbsolutePath() + "/data/com";
            }
        }
        return dir + "/Gartenex/";
    }
}
