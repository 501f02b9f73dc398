package com.pridelin.barcode.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a code from a picture file with zxing.
 */
public class CodeUtils {

    /** Longer picture sides are scaled down to about this many pixels before decoding. */
    private static final int MAX_SIDE = 1200;

    /**
     * The first code found in the picture at path, or null when the file can't be read or holds
     * no code. Light-on-dark codes are found too.
     */
    public static Result parseCode(String path) {
        Bitmap bitmap = loadBitmap(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        for (LuminanceSource candidate : new LuminanceSource[]{source, source.invert()}) {
            Result result = decode(reader, new BinaryBitmap(new HybridBinarizer(candidate)));
            if (result == null) {
                result = decode(reader, new BinaryBitmap(new GlobalHistogramBinarizer(candidate)));
            }
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static Result decode(MultiFormatReader reader, BinaryBitmap binaryBitmap) {
        try {
            return reader.decodeWithState(binaryBitmap);
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
