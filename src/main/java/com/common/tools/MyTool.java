/*
 * Static helpers that shrink a Bitmap toward about 160000 pixels, convert between a Bitmap and PNG
 * bytes, build a crop image path under the external storage root, and read or write typed values
 * in one private SharedPreferences file named by SHARE_TAG. The SHARE_* constants are meant as
 * keys for those getters and setters, and nothing here keeps state between calls.
 */
package com.common.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * Only static members and constants, so there is nothing to create or set up before use.
 */
public class MyTool {    // 设置全局变量
    /**
     * File name that getCropPicPath appends to the external storage root.
     */
    public static final String IMAGE_CROP_NAME="barcode_crop.jpg";

    // 存储对应的值
    public static final String SHARE_TAG = "share_tag";
    public static final String SHARE_LIGHT = "share_light";//是否打开闪光灯
    public static final String SHARE_VIBRITOR = "share_vibritor";//是否震动
    public static final String SHARE_BULK = "share_bulk";//是否批量扫描
    public static final String SHARE_BEEN = "share_been";//是否声音通知
    public static final String SHARE_COPY = "share_copy";//是否复制

    //压缩图片大小
    public static Bitmap getSmallerBitmap(Bitmap bitmap) {
        //以 400x400 像素为单位计算缩放倍数
        int areaRatio=bitmap.getWidth()*bitmap.getHeight()/400/400;
        // Scales toward 400x400 = 160000 pixels. For example, 1600x1200 gives areaRatio = 12 and a
        // factor of 1/√12 ≈ 0.289, so the result is about 462x346.
        double sideRatio=Math.sqrt(areaRatio);
        // Integer division makes areaRatio at most 1 below 320000 pixels, so those images are
        // returned unchanged.
        if(areaRatio<=1){
            // Small images come back as the very same object, so callers cannot rely on getting a
            // new Bitmap.
            return bitmap;
        }else{
            Matrix matrix = new Matrix();
            // The same factor on both axes keeps the aspect ratio, and createBitmap with filter
            // true smooths the scaled pixels.
            matrix.postScale((float)(1/sideRatio),(float)(1/sideRatio));
            //创建缩放的图形
            bitmap = Bitmap.createBitmap(bitmap,
                    0,0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);

        }
        // For large images this is a new Bitmap, and the input Bitmap is not recycled here.
        return bitmap;
    }

    // 图片转byte[]
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        // Logs each call at error level under the tag MainS.
        Log.e("MainS", "decodeImg Bitmap2Bytes ");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and decoding the bytes gives the
        // same pixels back.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    // byte转图片
    public static Bitmap Bytes2Bimap(byte[] bytes) {
        // An empty array yields null without decoding, and a null array throws here.
        // decodeByteArray also returns null for bytes it cannot decode.
        if (bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            return null;
        }
    }

    public static String getCropPicPath() {
        // The result is the storage root, a slash, then barcode_crop.jpg.
        return getSavePath()+"/"+IMAGE_CROP_NAME;
    }
    /**
     * 获取外部存储根目录
     */
    public static String getSavePath() {
        // Uses the primary shared external storage directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // 设置值
    public static void setShareBoolean(Context context, String key, boolean tag) {
        // Every preference helper uses the same private file named by SHARE_TAG. apply updates
        // memory at once and writes to disk in the background.
        context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE).edit().putBoolean(key, tag).apply();
    }

    // 获取值
    public static Boolean getShareBoolean(Context context, String key, Boolean tag) {
        // tag is unboxed for getBoolean, so a null default throws. The stored value is returned
        // when the key exists, otherwise the default.
        return context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE).getBoolean(key, tag);
    }

    //存String值
    public static void setShareString(Context context, String key, String value) {
        SharedPreferences share = context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE);
        share.edit().putString(key, value).apply();
    }

    //取String值
    public static String getShareString(Context context, String key, String value) {
        SharedPreferences share = context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE);
        // Returns value when the key has never been stored.
        return share.getString(key, value);
    }

    // 设置int
    public static void setShareInt(Context context, String key, int value) {
        // Same file and apply behaviour as setShareBoolean.
        context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    // 获取int
    public static int getShareInt(Context context, String key, int value) {
        // Returns value when the key is missing.
        return context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE).getInt(key, value);
    }

    // 存整数
    public static void setShareLong(Context context, String key, long lastTime) {
        context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE).edit().putLong(key, lastTime).apply();
    }

    // 拿长整数
    public static long getShareLong(Context context, String key, long lastTime) {
        // Returns lastTime when the key is missing.
        return context.getSharedPreferences(SHARE_TAG, Context.MODE_PRIVATE).getLong(key, lastTime);
    }
}
