package com.pridelin.barcode.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws styled QR codes. Every method takes size {width, height}, colours {foreground,
 * background, gradient end (jb), position patterns (pt)} where 0 means the default (black, white,
 * foreground, foreground), and a margin in pixels kept clear on each side. The modules run in a
 * diagonal gradient from the foreground to the jb colour; the three position patterns are always
 * plain squares in the pt colour, so styled codes stay readable. Level H error correction leaves
 * room for a logo laid over the middle.
 */
public class CreateDCode {

    private static final int STYLE_PLAIN = 0;
    private static final int STYLE_DOT = 1;
    private static final int STYLE_SMOOTH = 2;

    /** Square modules. */
    public static Bitmap CreateQRCode(String content, int[] size, int[] colors, int margin)
            throws WriterException {
        return draw(content, STYLE_PLAIN, 0f, size, colors, margin);
    }

    /**
     * Round dots. ratio runs from 0.5 (dots filling their module) down to 0 (dots 0.7 of a module
     * wide, the smallest that still scans).
     */
    public static Bitmap CreateQRCodeDot(String content, float ratio, int[] size, int[] colors, int margin)
            throws WriterException {
        return draw(content, STYLE_DOT, ratio, size, colors, margin);
    }

    /**
     * Joined modules with rounded outer corners. ratio runs from 0.5 (square corners) up to 1
     * (corners rounded by half a module).
     */
    public static Bitmap CreateQRCodeSmooth(String content, float ratio, int[] size, int[] colors, int margin)
            throws WriterException {
        return draw(content, STYLE_SMOOTH, ratio, size, colors, margin);
    }

    private static Bitmap draw(String content, int style, float ratio, int[] size, int[] colors, int margin)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        // Width and height 0 give one matrix cell per module.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
        int modules = matrix.getWidth();

        int width = size[0];
        int height = size[1];
        int fg = colors[0] != 0 ? colors[0] : 0xFF000000;
        int bg = colors[1] != 0 ? colors[1] : 0xFFFFFFFF;
        int jb = colors[2] != 0 ? colors[2] : fg;
        int pt = colors[3] != 0 ? colors[3] : fg;

        int side = Math.min(width, height) - 2 * margin;
        if (side < modules) {
            side = Math.min(width, height);
        }
        float cell = side / (float) modules;
        float left = (width - cell * modules) / 2f;
        float top = (height - cell * modules) / 2f;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bg);

        Paint modulePaint = new Paint(style == STYLE_PLAIN ? 0 : Paint.ANTI_ALIAS_FLAG);
        modulePaint.setStyle(Paint.Style.FILL);
        modulePaint.setColor(fg);
        if (jb != fg) {
            modulePaint.setShader(new LinearGradient(left, top, left + cell * modules, top + cell * modules,
                    fg, jb, Shader.TileMode.CLAMP));
        }
        Paint patternPaint = new Paint();
        patternPaint.setStyle(Paint.Style.FILL);
        patternPaint.setColor(pt);

        RectF rect = new RectF();
        for (int y = 0; y < modules; y++) {
            for (int x = 0; x < modules; x++) {
                if (!matrix.get(x, y)) {
                    continue;
                }
                float l = left + x * cell;
                float t = top + y * cell;
                if (inPositionPattern(x, y, modules)) {
                    rect.set(l, t, l + cell, t + cell);
                    canvas.drawRect(rect, patternPaint);
                    continue;
                }
                switch (style) {
                    case STYLE_DOT:
                        float radius = cell / 2f * (0.7f + 0.6f * clamp(ratio, 0f, 0.5f));
                        canvas.drawCircle(l + cell / 2f, t + cell / 2f, radius, modulePaint);
                        break;
                    case STYLE_SMOOTH:
                        float corner = cell * (clamp(ratio, 0.5f, 1f) - 0.5f);
                        rect.set(l, t, l + cell, t + cell);
                        canvas.drawRoundRect(rect, corner, corner, modulePaint);
                        // Bridges to dark neighbours square off the shared edges, so only the
                        // outer corners of a joined shape stay round.
                        if (x + 1 < modules && matrix.get(x + 1, y) && !inPositionPattern(x + 1, y, modules)) {
                            rect.set(l + cell / 2f, t, l + cell * 1.5f, t + cell);
                            canvas.drawRect(rect, modulePaint);
                        }
                        if (y + 1 < modules && matrix.get(x, y + 1) && !inPositionPattern(x, y + 1, modules)) {
                            rect.set(l, t + cell / 2f, l + cell, t + cell * 1.5f);
                            canvas.drawRect(rect, modulePaint);
                        }
                        break;
                    default:
                        rect.set(l, t, l + cell, t + cell);
                        canvas.drawRect(rect, modulePaint);
                        break;
                }
            }
        }
        return bitmap;
    }

    /** The three 7 by 7 finder patterns in the top-left, top-right and bottom-left corners. */
    private static boolean inPositionPattern(int x, int y, int modules) {
        boolean leftCols = x < 7;
        boolean rightCols = x >= modules - 7;
        boolean topRows = y < 7;
        boolean bottomRows = y >= modules - 7;
        return (leftCols && topRows) || (rightCols && topRows) || (leftCols && bottomRows);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
