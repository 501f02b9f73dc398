/*
 * Static helpers that share no state except the two storage folders and TIMEOUT. Record text comes
 * from CopyResult, or from the csv pair buildTitleXls and CopyResultXls, and saveHistory writes it
 * to a file. Code images pass through getImage, combineBitmap, the scaling helpers and
 * createLogoAndTitleBitmap before saveImg stores them. saveImage2 writes logo pictures under a
 * millisecond name, which getImage and IconSelectView later recognise because it is digits only.
 * Backend calls all go through httpGet and turn failures into empty, null or status results
 * instead of throwing.
 */
package com.pridelin.barcode.ctrl;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.common.tools.MyTool;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.result.ParsedResultType;
import com.pridelin.barcode.R;
import com.pridelin.barcode.adapter.HistoryAdapter;
import com.pridelin.barcode.db.DbFun;
import com.pridelin.barcode.member.BarInfo;
import com.pridelin.barcode.member.NativeInfo;
import com.pridelin.barcode.member.ProductInfo;
import com.pridelin.barcode.receiver.TestService;
import com.pridelin.barcode.storage.beans.TaoBaoUrl;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's shared helpers: record text and exports, code images and logos, files, the backend
 * requests, intents and small conversions.
 * <p>
 * Files go under the external storage root: saved images and exports in "barcode", the user's own
 * logo pictures in "barcode/.logo" (named by a digits-only time stamp, which is how a logo name
 * tells a picture from a default icon's drawable name).
 */
public class UrlGet {
    /**
     * The Taobao search page address; the answer is {"taobaoUrl": "...{key}..."}.
     */
    static final String TAOBAO_URL = "http://qrcode.example/qrcode/taobaoUrl";
    /**
     * Milliseconds, set as both the connect and the read timeout, so a stalled server fails a
     * request after about ten seconds at either stage.
     */
    private static final int TIMEOUT = 10000;

    // ---------------------------------------------------------------- record text and exports

    private static boolean isProductOrIsbn(String type) {
        // Record types are stored as ParsedResultType names in text form, so the enum is compared
        // by its string.
        return ParsedResultType.PRODUCT.toString().equals(type)
                || ParsedResultType.ISBN.toString().equals(type);
    }

    /**
     * The text of one record for copying, sharing and .txt files. With bWithType the record's type
     * name leads ("商品: ..."), as lists mix types. A product or book gives its name, code, prices,
     * count and origin lines; any other record its content.
     */
    public static String CopyResult(Context context, BarInfo info, boolean bWithType) {
        StringBuilder sb = new StringBuilder();
        if (bWithType) {
            sb.append(HistoryAdapter.getChType(context, info.typeString, info.barcodeString)).append(": ");
        }
        if (!isProductOrIsbn(info.typeString)) {
            // Every type other than product and ISBN gives only the optional label plus its raw
            // content.
            return sb.append(info.barcodeString).toString();
        }
        boolean product = ParsedResultType.PRODUCT.toString().equals(info.typeString);
        // otherNameString wins over displayString when set; with neither, the text starts directly
        // with the code.
        String name = !TextUtils.isEmpty(info.otherNameString) ? info.otherNameString : info.displayString;
        if (!TextUtils.isEmpty(name)) {
            sb.append(name).append('\n');
        }
        sb.append(info.barcodeString);
        if (!TextUtils.isEmpty(info.priceString)) {
            // Prices pass through getNumberFormat, so "12.50" is written as 12.5.
            sb.append('\n').append(context.getString(R.string.sugguest_price))
                    .append(getNumberFormat(context, info.priceString));
        }
        if (!TextUtils.isEmpty(info.mypriceString)) {
            // My price is followed by the count; for example "3.00" with count 2 gives "3 x 2"
            // after the label.
            sb.append('\n').append(context.getString(R.string.my_price))
                    .append(getNumberFormat(context, info.mypriceString)).append(" x ").append(info.count);
        }
        if (!TextUtils.isEmpty(info.fromString)) {
            // Product records use the product labels, ISBN records the book labels.
            sb.append('\n').append(context.getString(product ? R.string.product_from : R.string.book_from))
                    .append(info.fromString);
        }
        if (!TextUtils.isEmpty(info.supportString)) {
            sb.append('\n').append(context.getString(product ? R.string.product_support : R.string.book_support))
                    .append(info.supportString);
        }
        return sb.toString();
    }

    /**
     * The header row of the .csv export; its columns match CopyResultXls.
     */
    public static String buildTitleXls(Context context) {
        return context.getString(R.string.xls_title) + "\n";
    }

    /**
     * One .csv row: name, code, price, my price, count, origin, supplier, scan time.
     */
    public static String CopyResultXls(BarInfo info) {
        // Uses the same name choice as CopyResult, so the text and csv exports agree.
        String name = !TextUtils.isEmpty(info.otherNameString) ? info.otherNameString : info.displayString;
        // The time cell is the date, a space, then the time of day, all taken from the one time
        // value.
        String[] cells = {name, info.barcodeString, info.priceString, info.mypriceString,
                String.valueOf(info.count), info.fromString, info.supportString,
                formatTime2(info.time) + " " + formatTime1(info.time)};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            // Commas go between cells only, never after the last one.
            if (i > 0) {
                sb.append(',');
            }
            sb.append(csvCell(cells[i]));
        }
        return sb.append('\n').toString();
    }

    /**
     * A cell holding a comma, quote or line break is quoted, with its quotes doubled.
     */
    private static String csvCell(String value) {
        // A null field becomes an empty cell rather than the text "null".
        if (value == null) {
            return "";
        }
        if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
            // For example, the value  say "hi", ok  is written as "say ""hi"", ok".
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }

    private static File getSaveDir() {
        // Created on every call; a failed mkdirs shows up later as the IOException of the file
        // write.
        File dir = new File(MyTool.getSavePath(), "barcode");
        dir.mkdirs();
        return dir;
    }

    private static File getLogoDir() {
        // Not created here; saveImage2 creates it before its first write.
        return new File(MyTool.getSavePath(), "barcode" + File.separator + ".logo");
    }

    private static String timeStamp() {
        // Fourteen digits down to the second, so file names sort by the time they were made.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * Writes content to "barcode/<prefix><time><ext>" and tells the user where it went. A .csv
     * file starts with a UTF-8 byte order mark, so spreadsheet apps read the Chinese text.
     */
    public static void saveHistory(Context context, String content, String prefix, String ext) {
        File file = new File(getSaveDir(), prefix + timeStamp() + ext);
        // try-with-resources closes the stream before the success toast, so the reported file is
        // complete.
        try (OutputStream os = new FileOutputStream(file)) {
            if (".csv".equals(ext)) {
                os.write(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
            }
            os.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.save_file_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, context.getString(R.string.save_file_success, file.getAbsolutePath()),
                Toast.LENGTH_LONG).show();
    }

    // ---------------------------------------------------------------- code images and logos

    /**
     * The logo for a logo name: a digits-only name is the user's picture file, any other name a
     * drawable (or mipmap) of the app. Null for an empty or unknown name.
     */
    public static Bitmap getImage(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Own pictures are plain files named by digits in the logo folder; decodeFile gives null
        // when the file is gone or can't be decoded.
        if (TextUtils.isDigitsOnly(name)) {
            return BitmapFactory.decodeFile(new File(getLogoDir(), name).getAbsolutePath());
        }
        // getIdentifier returns 0 for an unknown name, which sends the lookup on to mipmap and
        // then to null.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        }
        if (id == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 104;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 104;
        // Other drawables, such as vectors, are rendered into a new bitmap at their intrinsic
        // size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws logo at w x h in the centre of a copy of code. A user's picture (bFrame) gets a white
     * rounded frame so it stands apart from the modules. Without a logo, code is returned as is.
     */
    public static Bitmap combineBitmap(Bitmap code, Bitmap logo, int w, int h, boolean bFrame) {
        if (code == null || logo == null) {
            // A missing code returns null; a missing logo returns the very same code object.
            return code;
        }
        // Drawing goes onto a mutable ARGB copy, so the code bitmap passed in is never changed.
        Bitmap result = code.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // For example, a 400 x 400 code with a 100 x 100 logo gets the logo from 150 to 250 on
        // both axes.
        float left = (result.getWidth() - w) / 2f;
        float top = (result.getHeight() - h) / 2f;
        RectF dst = new RectF(left, top, left + w, top + h);
        if (bFrame) {
            Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setColor(Color.WHITE);
            // The frame reaches w/12 past each side and uses the same value as its corner radius;
            // for w = 100 that is about 8.3 px.
            float pad = w / 12f;
            canvas.drawRoundRect(new RectF(dst.left - pad, dst.top - pad, dst.right + pad, dst.bottom + pad),
                    pad, pad, framePaint);
        }
        // A null source rectangle scales the whole logo into dst, and the filter flag smooths the
        // scaling.
        canvas.drawBitmap(logo, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return result;
    }

    /**
     * Scales to the given width, keeping the aspect ratio; no filtering, so bars stay sharp.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        // A zero width would divide by zero below, so such a bitmap is returned unchanged.
        if (bitmap == null || bitmap.getWidth() == 0) {
            return bitmap;
        }
        // A 300 x 100 bitmap scaled to width 600 gets height 200; max keeps at least one row for
        // very wide images.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * A width x height bitmap filled with bgColor, with qr in the middle, shrunk to fit if it is
     * larger.
     */
    public static Bitmap createTargetQrBitmap(Bitmap qr, int width, int height, int bgColor) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The whole bitmap is filled first, so any area the code does not cover shows bgColor.
        canvas.drawColor(bgColor);
        if (qr != null) {
            // The min with 1 means the code is never enlarged. For example, a 500 x 500 code on
            // 300 x 400 gets scale 0.6 and is drawn from (0, 50) to (300, 350).
            float scale = Math.min(1f, Math.min(width / (float) qr.getWidth(), height / (float) qr.getHeight()));
            float w = qr.getWidth() * scale;
            float h = qr.getHeight() * scale;
            canvas.drawBitmap(qr, null, new RectF((width - w) / 2, (height - h) / 2,
                    (width + w) / 2, (height + h) / 2), null);
        }
        return result;
    }

    /**
     * The code with its title written centred under it, on the code's background colour. A title
     * wider than the image is cut with an ellipsis when bTrim is set, otherwise drawn smaller.
     */
    public static Bitmap createLogoAndTitleBitmap(Context context, Bitmap code, String title, boolean bTrim) {
        if (code == null) {
            return null;
        }
        int width = code.getWidth();
        // The top-left pixel is taken as the code's background colour and reused under the title.
        int bgColor = code.getPixel(0, 0);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // If the weighted brightness of the background is below 128 out of 255, the text is white;
        // otherwise it is black.
        boolean darkBg = (Color.red(bgColor) * 299 + Color.green(bgColor) * 587 + Color.blue(bgColor) * 114) / 1000 < 128;
        paint.setColor(darkBg ? Color.WHITE : Color.BLACK);
        // Text size follows the image width: a 480 px wide code gets 40 px text, at most 432 px
        // wide.
        paint.setTextSize(width / 12f);
        paint.setTextAlign(Paint.Align.CENTER);
        float maxTextWidth = width * 0.9f;
        String text = title == null ? "" : title;
        if (paint.measureText(text) > maxTextWidth) {
            if (bTrim) {
                text = TextUtils.ellipsize(text, paint, maxTextWidth, TextUtils.TruncateAt.END).toString();
            } else {
                // Text width grows in step with text size, so scaling the size by the ratio makes
                // it fit. For example, 600 px of text against a 432 px limit keeps 72% of the
                // size.
                paint.setTextSize(paint.getTextSize() * maxTextWidth / paint.measureText(text));
            }
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Half a line of padding goes above and below the title.
        int pad = textHeight / 2;
        // Height is the code plus one line of text plus the two paddings.
        Bitmap result = Bitmap.createBitmap(width, code.getHeight() + textHeight + pad * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(bgColor);
        canvas.drawBitmap(code, 0, 0, null);
        // ascent is negative, so the baseline sits one ascent below the top padding and the tops
        // of the glyphs start just under the code.
        canvas.drawText(text, width / 2f, code.getHeight() + pad - fm.ascent, paint);
        return result;
    }

    /**
     * Saves the image as a PNG in "barcode" and returns its path, or "" when it could not be
     * written. bSave marks a save the user asked for: the file is then announced to the gallery
     * and in a toast; a file written for sharing stays quiet.
     */
    public static String saveImg(Context context, Bitmap bitmap, boolean bSave) {
        if (bitmap == null) {
            // A missing image gives "" without any toast, even when the user asked to save.
            return "";
        }
        File file = new File(getSaveDir(), "barcode_" + timeStamp() + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            // A save made for sharing fails silently; only a save the user asked for shows the
            // failure toast.
            if (bSave) {
                Toast.makeText(context, context.getString(R.string.save_file_failed), Toast.LENGTH_SHORT).show();
            }
            return "";
        }
        String path = file.getAbsolutePath();
        if (bSave) {
            // The media scan makes the saved file show up in gallery apps.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
            Toast.makeText(context, context.getString(R.string.save_file_success, path), Toast.LENGTH_LONG).show();
        }
        return path;
    }

    /**
     * Stores a picture as a logo and returns its name (digits only). Pictures larger than 200 px
     * are shrunk first, as a logo is drawn at about 100 px.
     */
    public static String saveImage2(Context context, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            // A null picture fails the same way as a write error, so callers handle a single
            // exception.
            throw new IOException("no picture");
        }
        File dir = getLogoDir();
        dir.mkdirs();
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The longer side becomes 200 and the other keeps the ratio; for example, 800 x 400 gives
        // 200 x 100.
        if (max > 200) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 200 / max),
                    Math.max(1, bitmap.getHeight() * 200 / max), true);
        }
        // Milliseconds since the epoch, so the name is digits only and getImage and IconSelectView
        // treat it as an own picture.
        String name = String.valueOf(System.currentTimeMillis());
        // The file has no extension; write errors leave this method as an IOException.
        try (OutputStream os = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return name;
    }

    public static void deleteImageFile(String name) {
        // An empty name would point at the logo folder itself, so it is skipped.
        if (!TextUtils.isEmpty(name)) {
            new File(getLogoDir(), name).delete();
        }
    }

    /**
     * Moves the logo pictures that older versions kept in the addition table's customlogo column
     * into the custom picture list, then empties that column.
     */
    public static void changePicLocation(Context context, DbFun dbFun) {
        String pics = dbFun.getAddtionAllPic();
        if (TextUtils.isEmpty(pics)) {
            return;
        }
        // Pieces are split at ";", duplicates are dropped in first-seen order and empty pieces are
        // skipped; for example "1;2;1;" adds 1 and 2.
        for (String pic : new LinkedHashSet<>(Arrays.asList(pics.split(";")))) {
            if (!TextUtils.isEmpty(pic)) {
                dbFun.addCustomPic(context, pic);
            }
        }
        // The column is cleared only after every piece has been added.
        dbFun.clearAddtionCustomPic();
    }

    // ---------------------------------------------------------------- backend requests

    private static String httpGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // Any status other than 200 becomes an IOException, so callers deal with only one
            // failure type.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // The whole body is read into memory before decoding, so multibyte characters
                // split across reads stay intact.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Disconnects on success and on every failure.
            conn.disconnect();
        }
    }

    /**
     * Sends a statistics request; the answer is not used.
     */
    public static void stat(String url) {
        try {
            httpGet(url);
        } catch (IOException e) {
            // Failures are only logged, and only in debug builds.
            Debugs.e("stat", e.toString());
        }
    }

    private static String jsonString(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        // A missing or JSON-null field gives ""; a number gives its text, and an object throws,
        // which getProductInfos counts as nothing found.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Product lookup. The answer is {"status":0,"name":..,"place":..,"price":..,"supplier":..};
     * status 0 is found, anything else (or a found answer without a name) gives nStatus 1, and a
     * failed or timed-out request gives nStatus 2.
     */
    public static ProductInfo getProductInfos(Context context, String url) {
        ProductInfo info = new ProductInfo();
        try {
            // parseString throws a RuntimeException for text that is not JSON, and getAsJsonObject
            // does the same for JSON that is not an object; both end in the second catch.
            JsonObject obj = JsonParser.parseString(httpGet(url)).getAsJsonObject();
            JsonElement status = obj.get("status");
            // For example, {"status":3} or a missing status gives 1; a status that is not a number
            // throws and also ends at 1.
            info.nStatus = status == null || status.isJsonNull() || status.getAsInt() != 0 ? 1 : 0;
            info.name = jsonString(obj, "name");
            info.place = jsonString(obj, "place");
            info.price = jsonString(obj, "price");
            info.supplier = jsonString(obj, "supplier");
            if (TextUtils.isEmpty(info.name)) {
                info.nStatus = 1;
            }
        } catch (IOException e) {
            // Connection errors, timeouts and non-200 answers from httpGet all land here.
            info.nStatus = 2;
        } catch (RuntimeException e) {
            // an answer that is not the expected JSON counts as "nothing found"
            info.nStatus = 1;
        }
        // Always returns info; callers tell the outcomes apart by nStatus.
        return info;
    }

    /**
     * The Taobao search page address from the server, or null when it can't be had.
     */
    public static TaoBaoUrl getTaoBaoUrl() {
        try {
            // Any failure, including a malformed answer, gives null.
            return new Gson().fromJson(httpGet(TAOBAO_URL), TaoBaoUrl.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The product lookup's seed, 0 to 7; it goes at the end of the request as one digit.
     */
    public static int getRandId() {
        // nextInt(8) yields 0 through 7, so the seed fits in one digit.
        return new Random().nextInt(8);
    }

    /**
     * Shifts digits by seed (mod 10) and letters by seed (mod 26); other characters stay. For
     * example "6901234" with seed 3 gives "9234567". Shifting back by seed restores the text.
     */
    public static String encodeData(String data, int seed) {
        StringBuilder sb = new StringBuilder(data.length());
        for (char c : data.toCharArray()) {
            if (c >= '0' && c <= '9') {
                // Digits wrap as well: '9' with seed 3 becomes '2'.
                sb.append((char) ('0' + (c - '0' + seed) % 10));
            } else if (c >= 'a' && c <= 'z') {
                // Letters keep their case and wrap: 'z' with seed 3 becomes 'c'.
                sb.append((char) ('a' + (c - 'a' + seed) % 26));
            } else if (c >= 'A' && c <= 'Z') {
                sb.append((char) ('A' + (c - 'A' + seed) % 26));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Makes text safe for a URL parameter: its UTF-8 bytes in URL-safe Base64 without padding or
     * line breaks; flags adds Base64 flags. Its one caller passes an empty key.
     */
    public static String convertData(String data, String key, int flags) {
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        // flags is ORed onto the fixed flags; for example "ab" becomes "YWI", without the "="
        // padding.
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING | flags);
    }

    /**
     * The device's first non-loopback address; empty means no network.
     */
    public static String getLocalIpAddress() {
        return TestService.getLocalIpAddress();
    }

    public static String getLocalMacAddress(Context context) {
        try {
            // A missing service, missing connection info or a RuntimeException such as a
            // SecurityException all give "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Routes the client through the network's proxy when one is set.
     */
    public static void setProxy(Context context, HttpClient client) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ProxyInfo proxy = cm == null ? null : cm.getDefaultProxy();
        // Without a proxy host, the client's parameters stay as they were.
        if (proxy != null && !TextUtils.isEmpty(proxy.getHost())) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(proxy.getHost(), proxy.getPort()));
        }
    }

    // ---------------------------------------------------------------- intents and the system

    public static void ClipToBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the app name.
        cm.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    public static void shareIntent(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // NEW_TASK lets this start from a context that is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.not_found_shareApp), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    public static void callPhone(Context context, String number) {
        // ACTION_DIAL needs no call permission, unlike placing the call directly.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.not_found_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a link in the browser: a link without a scheme gets "http://" ("www.a.com" opens
     * "http://www.a.com"), the scheme is lower-cased, and a missing browser gives a toast.
     */
    public static void openSafeUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            // Empty text opens nothing and shows no toast.
            return;
        }
        Uri uri = Uri.parse(url.trim());
        // Only text without a scheme gets the prefix; "mailto:" or "tel:" links keep their own
        // scheme.
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url.trim());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.normalizeScheme());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.not_found_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The installed apps that are not part of the system, with name, package, icon and first
     * install time.
     */
    public static ArrayList<NativeInfo> getInstalledApp(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<NativeInfo> apps = new ArrayList<>();
        for (PackageInfo pi : pm.getInstalledPackages(0)) {
            ApplicationInfo ai = pi.applicationInfo;
            // Skips entries without application info and every app with FLAG_SYSTEM, which
            // includes updated system apps.
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            NativeInfo info = new NativeInfo();
            // loadLabel and loadIcon read each app's resources, so the loop takes longer the more
            // apps are installed.
            info.nameString = ai.loadLabel(pm).toString();
            info.packString = pi.packageName;
            info.iconDrawable = ai.loadIcon(pm);
            info.time = pi.firstInstallTime;
            apps.add(info);
        }
        return apps;
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view attached to the window works, since only its window token is used.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Whether text drawn with the view's paint is wider than maxWidth pixels.
     */
    public static boolean stringOutOfWidth(TextView view, String text, int maxWidth) {
        // Uses the paint's current size and typeface; padding and compound drawables are not
        // counted.
        return view.getPaint().measureText(text) > maxWidth;
    }

    // ---------------------------------------------------------------- small conversions

    /**
     * Time of day, e.g. "09:05".
     */
    public static String formatTime1(long time) {
        // Each call builds its own formatter in the default locale and time zone, so no formatter
        // is shared between threads.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Date, e.g. "2024-03-01".
     */
    public static String formatTime2(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Whether time falls on yesterday's date.
     */
    public static boolean isLastDate(long time) {
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls over months and years, and comparing date strings ignores the time of
        // day.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return formatTime2(yesterday.getTimeInMillis()).equals(formatTime2(time));
    }

    /**
     * A price with at most two decimals and no trailing zeros: "12.50" gives "12.5", "0.00"
     * gives "0". Text that is not a number is returned as it is.
     */
    public static String getNumberFormat(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            // Locale.US fixes "." as the decimal point, and rounding is half-even, so "12.345"
            // gives "12.34".
            return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US))
                    .format(new BigDecimal(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /**
     * The text with every number in it in the price colour.
     */
    public static CharSequence setColorForPrice(Context context, String text) {
        // Null text gives an empty span.
        SpannableString span = new SpannableString(text == null ? "" : text);
        // Whole numbers and decimals each get a span; in "2 x 3.50" both "2" and "3.50" are
        // coloured.
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(span);
        int color = ContextCompat.getColor(context, R.color.red_FF5526);
        while (m.find()) {
            span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The whole text in the price colour.
     */
    public static CharSequence setColorForPrice2(Context context, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_FF5526)),
                0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static ArrayList<String> stringsToArraylist(String[] strings) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that callers
        // can grow.
        return new ArrayList<>(Arrays.asList(strings));
    }

    public static ArrayList<Integer> integersToArraylist(Integer[] integers) {
        // The same copy, for Integer arrays.
        return new ArrayList<>(Arrays.asList(integers));
    }
}
