/*
 * Stores and reads single objects with Java serialization in an "obj" folder under the app cache
 * directory, one file per key. saveObj and getObj share file() to resolve the same path.
 */
package com.veltavo.qpg_app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象缓存：用 Java 序列化把对象存到文件，键即文件名
 */
public class CacheObjUtils {

    /**
     * The key is used directly as the file name, so it must be a valid file name. mkdirs runs on
     * every call and does nothing once the folder exists.
     */
    private static File file(Context context, String key) {
        File dir = new File(context.getCacheDir(), "obj");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static void saveObj(Context context, String key, Object obj) throws IOException {
        // FileOutputStream truncates any existing file, so saving under a key replaces the earlier
        // object; the object must be Serializable.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
    }

    /**
     * 没有缓存时返回 null
     */
    public static Object getObj(Context context, String key) throws Exception {
        File file = file(context, key);
        // A missing file means nothing was cached; read or class-resolution errors propagate to
        // the caller.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
