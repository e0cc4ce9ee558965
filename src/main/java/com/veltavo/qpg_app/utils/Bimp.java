/*
 * Loads a bitmap from a local path, returning null for a null path or a missing file;
 * BitmapFactory.decodeFile also yields null for files it cannot decode.
 */
package com.veltavo.qpg_app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 本地图片
 */
public class Bimp {

    /**
     * 文件不存在时返回 null
     */
    public static Bitmap getLoacalBitmap(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
