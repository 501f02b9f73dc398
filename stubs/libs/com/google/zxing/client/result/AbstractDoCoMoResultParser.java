/*
 * Stand-in for zxing core's AbstractDoCoMoResultParser (same name, so it comes before the served
 * com.google.zxing:core jar on the class path). This app's zxing had it public, with public field
 * helpers and a form that chooses whether values are trimmed: the contact editor
 * (addqrcode/ContactManage) reads a MECARD back with them. The served DoCoMo parsers of this
 * package extend it and call the two-argument form.
 */
package com.google.zxing.client.result;

/**
 * Base of the parsers for DoCoMo's "KEY:value;" formats (MECARD, MEBKM, MATMSG).
 */
public abstract class AbstractDoCoMoResultParser extends ResultParser {

    static String[] matchDoCoMoPrefixedField(String prefix, String rawText) {
        return matchDoCoMoPrefixedField(prefix, rawText, true);
    }

    /**
     * Every non-empty value of the field prefix (e.g. "TEL:"), each ended by an unescaped ';'.
     *
     * @return the values, or null when there is none
     */
    public static String[] matchDoCoMoPrefixedField(String prefix, String rawText, boolean trim) {
        return matchPrefixedField(prefix, rawText, ';', trim);
    }

    /**
     * The first value of the field prefix, or null.
     */
    public static String matchSingleDoCoMoPrefixedField(String prefix, String rawText,
                                                        boolean trim) {
        return matchSinglePrefixedField(prefix, rawText, ';', trim);
    }
}
