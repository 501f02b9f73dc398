/*
 * Stand-in for zxing core's AddressBookDoCoMoResultParser (same name, so it comes before the
 * served com.google.zxing:core jar on the class path). This app's zxing had parseName public
 * (addqrcode/ContactManage fills its name box with it). The MECARD that the app's contact editor
 * writes keeps the job title under "TIL:" and each instant-messaging entry as a "NOTE:" field;
 * both are read here, so the contact detail view shows them.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * Parses a DoCoMo MECARD, e.g. "MECARD:N:Owen,Sean;TEL:+12125551212;EMAIL:a@b.com;;".
 */
public final class AddressBookDoCoMoResultParser extends AbstractDoCoMoResultParser {

    @Override
    public AddressBookParsedResult parse(Result result) {
        String rawText = getMassagedText(result);
        if (!rawText.startsWith("MECARD:")) {
            return null;
        }
        String[] rawNames = matchDoCoMoPrefixedField("N:", rawText);
        if (rawNames == null) {
            return null;
        }
        String name = parseName(rawNames[0]);
        String pronunciation = matchSingleDoCoMoPrefixedField("SOUND:", rawText, true);
        String[] phoneNumbers = matchDoCoMoPrefixedField("TEL:", rawText);
        String[] emails = matchDoCoMoPrefixedField("EMAIL:", rawText);
        String[] notes = matchDoCoMoPrefixedField("NOTE:", rawText, false);
        String note = null;
        if (notes != null) {
            StringBuilder joined = new StringBuilder(notes[0]);
            for (int i = 1; i < notes.length; i++) {
                joined.append('\n').append(notes[i]);
            }
            note = joined.toString();
        }
        String[] addresses = matchDoCoMoPrefixedField("ADR:", rawText);
        String birthday = matchSingleDoCoMoPrefixedField("BDAY:", rawText, true);
        if (!isStringOfDigits(birthday, 8)) {
            // only yyyyMMdd is a birthday
            birthday = null;
        }
        String[] urls = matchDoCoMoPrefixedField("URL:", rawText);
        String org = matchSingleDoCoMoPrefixedField("ORG:", rawText, true);
        String title = matchSingleDoCoMoPrefixedField("TIL:", rawText, true);
        return new AddressBookParsedResult(maybeWrap(name), null, pronunciation,
                phoneNumbers, null, emails, null, null, note, addresses, null,
                org, birthday, title, urls, null);
    }

    /**
     * A MECARD name is written "Family,Given"; this gives "Given Family". A name without a comma
     * is returned as it is.
     */
    public static String parseName(String name) {
        int comma = name.indexOf(',');
        if (comma < 0) {
            return name;
        }
        return name.substring(comma + 1) + ' ' + name.substring(0, comma);
    }
}
