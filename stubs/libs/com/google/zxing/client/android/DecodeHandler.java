/*
 * Stand-in for DecodeHandler of zxing's Android client, which no registry serves. On the decode
 * thread it reads each frame that the camera stand-in (camera/CameraManager) delivers and
 * reports the outcome to CaptureActivityHandler on the main looper. Its static
 * decode(Bitmap, ImageScanner) is what the app calls to read a code from a picture
 * (Add1HistoryActivity.decodeImg): with a zbar scanner it scans with that first (zbar is itself
 * a stand-in over zxing core), then, or without one, with zxing core's MultiFormatReader.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes camera frames on the decode thread.
 */
public final class DecodeHandler extends Handler {

    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final Handler resultHandler;
    private boolean running = true;

    DecodeHandler(Looper looper, Handler resultHandler) {
        super(looper);
        this.resultHandler = resultHandler;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == CaptureActivityHandler.DECODE) {
            // The frame arrives as a Bitmap in obj, not as the YUV byte array and size that
            // zxing's handler gets from a real camera.
            Bitmap frame = (Bitmap) message.obj;
            // No zbar scanner is used for live frames, only the zxing reader.
            Result result = decode(frame, null);
            if (result != null) {
                Message success = Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result);
                Bundle bundle = new Bundle();
                // The whole frame is passed on, not a scaled thumbnail with its scale factor as in
                // zxing.
                bundle.putParcelable(BARCODE_BITMAP, frame);
                success.setData(bundle);
                success.sendToTarget();
            } else {
                Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
            }
        } else if (message.what == CaptureActivityHandler.QUIT) {
            running = false;
            Looper.myLooper().quit();
        }
    }

    /**
     * Reads a code from a picture.
     *
     * @param scanner a zbar scanner to try first, or null
     * @return the code, or null when none is found
     */
    public static Result decode(Bitmap bitmap, ImageScanner scanner) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (scanner != null) {
            Image image = new Image(width, height, "RGB4");
            image.setData(pixels);
            if (scanner.scanImage(image) > 0) {
                Symbol symbol = scanner.getResults().iterator().next();
                BarcodeFormat format = toFormat(symbol.getType());
                // A zbar symbol whose type toFormat does not map falls through to the zxing reader
                // below.
                if (format != null) {
                    return new Result(symbol.getData(), null, null, format);
                }
            }
        }
        // zxing reads the formats zbar does not (Data Matrix, Aztec, MaxiCode) too
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    private static BarcodeFormat toFormat(int symbolType) {
        switch (symbolType) {
            case Symbol.EAN8:
                return BarcodeFormat.EAN_8;
            case Symbol.UPCE:
                return BarcodeFormat.UPC_E;
            case Symbol.UPCA:
                return BarcodeFormat.UPC_A;
            case Symbol.EAN13:
                return BarcodeFormat.EAN_13;
            case Symbol.I25:
                return BarcodeFormat.ITF;
            case Symbol.DATABAR:
                return BarcodeFormat.RSS_14;
            case Symbol.DATABAR_EXP:
                return BarcodeFormat.RSS_EXPANDED;
            case Symbol.CODABAR:
                return BarcodeFormat.CODABAR;
            case Symbol.CODE39:
                return BarcodeFormat.CODE_39;
            case Symbol.PDF417:
                return BarcodeFormat.PDF_417;
            case Symbol.QRCODE:
                return BarcodeFormat.QR_CODE;
            case Symbol.CODE93:
                return BarcodeFormat.CODE_93;
            case Symbol.CODE128:
                return BarcodeFormat.CODE_128;
            default:
                return null;
        }
    }
}
