/*
 * Sets up the app and holds shared state. onCreate creates the image folder, configures the global
 * image loader with default images, and loads the city list from assets. The static fields are
 * read across the app: the city list and plate map are filled once by readCities, and
 * getImageFolderPath serves activities that save camera photos there.
 */
package com.veltavo.qpg_app.application;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.bean.chooseaddress.CityCountry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application {

    /**
     * 全局请求队列，由第一个发请求的页面创建
     */
    public static RequestQueue mRequestQueue;
    /**
     * Assigned in onCreate only after init, so adapters calling displayImage get the configured
     * defaults.
     */
    public static ImageLoader imageLoader;
    /**
     * 有未读推送消息
     */
    public static boolean IS_NEWPUSH = false;
    /**
     * 拍照保存的路径
     */
    public static String PHOTO_PATH;
    /**
     * 城市及区县，按拼音排序
     */
    public static List<CityCountry> listCity = new ArrayList<>();
    /**
     * 城市名（不带"市"）对应的车牌前缀
     */
    public static Map<String, String> carNumLocation = new HashMap<>();

    private static String imageFolder;

    @Override
    public void onCreate() {
        super.onCreate();
        // App-specific external storage is used when available, with internal files as the
        // fallback.
        File folder = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), "images");
        folder.mkdirs();
        imageFolder = folder.getAbsolutePath();
        PHOTO_PATH = imageFolder + File.separator + "photo.png";

        // 没有地址或加载失败时显示默认图
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.img_default_a)
                .showImageOnFail(R.mipmap.img_default_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
        imageLoader = ImageLoader.getInstance();

        readCities();
    }

    /**
     * 读取 assets/city.json：[{name, pinyin, plate, area:[区县]}]
     */
    private void readCities() {
        try {
            InputStream in = getAssets().open("city.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            listCity = JSON.parseArray(out.toString("UTF-8"), CityCountry.class);
            for (CityCountry city : listCity) {
                // Every 市 in the name is removed, e.g. "杭州市" becomes the key "杭州"; a later city
                // with the same key overwrites the earlier plate.
                carNumLocation.put(city.getName().replace("市", ""), city.getPlate());
            }
        } catch (IOException e) {
            // On a read failure, listCity keeps its empty list and the plate map stays empty.
            e.printStackTrace();
        }
    }

    /**
     * 图片目录，末尾带分隔符
     */
    public static String getImageFolderPath() {
        // Callers append a file name directly, e.g. SMRZActivity's idcard_front.png.
        return imageFolder + File.separator;
    }

    /**
     * 退出时停止定位；应用只通过城市选择得到城市，没有在运行的定位
     */
    public static void stopLocation() {
    }
}
