/*
 * Stand-in for zbar's Android binding (net.sourceforge.zbar), a native library that no registry
 * serves. The scanning is handed on to zxing core (served): a MultiFormatReader that looks, as
 * zbar does, for the linear codes, PDF417 and QR codes. zxing picks its own scan lines, so the
 * X/Y scan densities that setConfig takes do not apply to it.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the codes in an {@link Image}.
 */
public class ImageScanner {

    private static final BarcodeFormat[] FORMATS = {
            BarcodeFormat.EAN_8, BarcodeFormat.UPC_E, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13,
            BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.PDF_417,
            BarcodeFormat.QR_CODE, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
    };
    private static final int[] SYMBOL_TYPES = {
            Symbol.EAN8, Symbol.UPCE, Symbol.UPCA, Symbol.EAN13,
            Symbol.I25, Symbol.DATABAR, Symbol.DATABAR_EXP,
            Symbol.CODABAR, Symbol.CODE39, Symbol.PDF417,
            Symbol.QRCODE, Symbol.CODE93, Symbol.CODE128,
    };

    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet(Collections.<Symbol>emptyList());

    public ImageScanner() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // The list of formats is fixed here, and setConfig cannot switch a symbology on or off as
        // it can in zbar.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(FORMATS));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    /**
     * Sets a configuration value for a symbology (0: all). The scan densities have no
     * counterpart in zxing and are taken without effect.
     */
    public void setConfig(int symbol, int config, int value) {
    }

    /**
     * Scans the image; its codes are then in {@link #getResults()}.
     *
     * @return the number of codes found
     */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(),
                image.getPixels());
        try {
            // Only one code per image is decoded, so the count is 0 or 1, while zbar returns every
            // code it finds.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            found.add(new Symbol(toSymbolType(result.getBarcodeFormat()), result.getText()));
        } catch (ReaderException e) {
            // no code in the image
        } finally {
            reader.reset();
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private static int toSymbolType(BarcodeFormat format) {
        for (int i = 0; i < FORMATS.length; i++) {
            if (FORMATS[i] == format) {
                return SYMBOL_TYPES[i];
            }
        }
        return Symbol.NONE;
    }
}
