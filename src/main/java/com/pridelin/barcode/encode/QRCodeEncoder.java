/*
 * Checks the intent once in the constructor and keeps its text, format and target size; each
 * encodeAsBitmap call encodes again. For QR codes the core Encoder builds the module matrix, and
 * every dark module is painted as a square block coloured by moduleColor and blend. Other formats
 * go through MultiFormatWriter and are copied pixel for pixel. A logo, if given, is drawn over the
 * result last. zxing failures surface as WriterException, which the constructor also throws for a
 * wrong action or blank data.
 */
package com.pridelin.barcode.encode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Turns an ENCODE intent ("com.google.zxing.client.android.ENCODE" with ENCODE_TYPE "TEXT_TYPE",
 * ENCODE_DATA and ENCODE_FORMAT, a BarcodeFormat name; QR_CODE when missing or unknown) into a
 * code image. The contents and size are fixed here, so one encoder can draw the same code again in
 * other colours.
 */
public final class QRCodeEncoder {
    static final String ACTION_ENCODE = "com.google.zxing.client.android.ENCODE";
    /** Blank modules around a QR code, as the QR standard asks. */
    static final int QUIET_ZONE = 4;
    /** Size of a finder pattern, in modules. */
    static final int FINDER_SIZE = 7;

    private final String contents;
    private final BarcodeFormat format;
    private final int width;
    private final int height;

    /**
     * useVCard chooses the contact format for contact data; the app only hands text here, which it
     * does not change.
     */
    public QRCodeEncoder(Activity activity, Intent intent, int width, int height, boolean useVCard)
            throws WriterException {
        // A null intent or any other action is rejected before any extras are read.
        if (intent == null || !ACTION_ENCODE.equals(intent.getAction())) {
            throw new WriterException("Not an encode intent");
        }
        String data = intent.getStringExtra("ENCODE_DATA");
        // Text made only of spaces is rejected, while non-blank text is kept with its spaces
        // intact.
        if (data == null || data.trim().isEmpty()) {
            throw new WriterException("No data to encode");
        }
        contents = data;
        BarcodeFormat f = BarcodeFormat.QR_CODE;
        String formatString = intent.getStringExtra("ENCODE_FORMAT");
        if (formatString != null) {
            try {
                // valueOf is case-sensitive, so "qr_code" falls back to QR_CODE as well.
                f = BarcodeFormat.valueOf(formatString);
            } catch (IllegalArgumentException e) {
                // unknown names keep QR_CODE
            }
        }
        format = f;
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the code. A QR code is square, with whole-pixel modules and as large as fits the
     * smaller side, so it can come out a little smaller than asked; a linear code fills width x
     * height. Modules are fgColor, or run from fgColor to jbColor when jbColor is set (jbType 0
     * along the diagonal from the top left, any other value from top to bottom); a set ptColor
     * paints the three finder patterns. The module style step radioProgress is drawn afterwards
     * by CreateDCode, so modules here are square at every step. A logo is drawn in the middle at a
     * fifth of the width.
     */
    public Bitmap encodeAsBitmap(ErrorCorrectionLevel level, int bgColor, int fgColor, Bitmap logo,
                                 int radioProgress, int ptColor, int jbColor, int jbType)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Text within Latin-1 gets no charset hint; any character above 0xFF, such as Chinese,
        // switches the encoding to UTF-8.
        if (!isLatin1(contents)) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        Bitmap bitmap;
        if (format == BarcodeFormat.QR_CODE) {
            ByteMatrix matrix = Encoder.encode(contents, level, hints).getMatrix();
            int n = matrix.getWidth();
            // Example: a 25-module code at 400x300 needs 25 + 8 = 33 modules with the quiet zone;
            // 300 / 33 = 9 px per module, so the bitmap is 297x297. Below 33 px the module stays
            // at 1 and the bitmap grows past the requested size.
            int module = Math.max(1, Math.min(width, height) / (n + 2 * QUIET_ZONE));
            int size = module * (n + 2 * QUIET_ZONE);
            int[] pixels = new int[size * size];
            Arrays.fill(pixels, bgColor);
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    // 1 marks a dark module; every other cell keeps the background colour.
                    if (matrix.get(x, y) != 1) {
                        continue;
                    }
                    int color = moduleColor(x, y, n, fgColor, ptColor, jbColor, jbType);
                    // Offset by the quiet zone, so module (0,0) starts at 4 * module pixels from
                    // each edge.
                    int left = (x + QUIET_ZONE) * module;
                    int top = (y + QUIET_ZONE) * module;
                    for (int dy = 0; dy < module; dy++) {
                        // One fill per pixel row of the block; top + dy stays below size because y
                        // + QUIET_ZONE is less than n + 2 * QUIET_ZONE.
                        Arrays.fill(pixels, (top + dy) * size + left, (top + dy) * size + left + module, color);
                    }
                }
            }
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        } else {
            // The writer scales to width x height itself and may return a wider matrix when the
            // code needs more room, so the matrix's own size is used below.
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? fgColor : bgColor;
                }
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        if (logo != null) {
            // The logo side is a fifth of the width and is used for both dimensions; for a 297 px
            // code that is 59.4 px, centred.
            float side = bitmap.getWidth() / 5f;
            float left = (bitmap.getWidth() - side) / 2;
            float top = (bitmap.getHeight() - side) / 2;
            // A null source rect draws the whole logo scaled into the square, and
            // FILTER_BITMAP_FLAG smooths the scaling.
            new Canvas(bitmap).drawBitmap(logo, null, new RectF(left, top, left + side, top + side),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return bitmap;
    }

    private static int moduleColor(int x, int y, int n, int fgColor, int ptColor, int jbColor, int jbType) {
        // The three finder patterns are at the top left, top right and bottom left; the bottom
        // right has none. With n = 25, the top right one is x >= 18 and y < 7.
        boolean inFinder = (x < FINDER_SIZE && y < FINDER_SIZE)
                || (x >= n - FINDER_SIZE && y < FINDER_SIZE)
                || (x < FINDER_SIZE && y >= n - FINDER_SIZE);
        // A ptColor of 0 counts as not set.
        if (inFinder && ptColor != 0) {
            return ptColor;
        }
        // n < 2 would divide by zero in the line below.
        if (jbColor == 0 || n < 2) {
            return fgColor;
        }
        // t runs from 0 to 1. On the diagonal, n = 25, x = 12, y = 12 gives 24 / 48 = 0.5; top to
        // bottom uses only y.
        float t = jbType == 0 ? (x + y) / (2f * (n - 1)) : y / (float) (n - 1);
        return blend(fgColor, jbColor, t);
    }

    private static int blend(int from, int to, float t) {
        int color = 0;
        // Blends the four 8-bit channels of an Android colour int (blue, green, red, alpha from
        // the low byte up) separately.
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF;
            int b = (to >>> shift) & 0xFF;
            // Example: a channel going from 0x00 to 0xFF at t = 0.5 gives round(127.5) = 128.
            color |= (Math.round(a + (b - a) * t) & 0xFF) << shift;
        }
        return color;
    }

    private static boolean isLatin1(String text) {
        for (int i = 0; i < text.length(); i++) {
            // Any char above 0xFF needs UTF-8; surrogate halves are above it too, so characters
            // outside the basic plane also end the check.
            if (text.charAt(i) > 0xFF) {
                return false;
            }
        }
        return true;
    }
}
