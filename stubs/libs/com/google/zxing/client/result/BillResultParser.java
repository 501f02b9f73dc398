/*
 * Part of the stand-in for this app's zxing (not served): recognises a Bill, the QR code printed
 * on a Chinese invoice. Its text is comma-separated: version, invoice kind, invoice code, invoice
 * number, amount, issue date, check code, and one more field, e.g.
 * "01,10,044031900111,37466598,89.00,20200330,11697564428271046398,9B8F,". The app's views
 * (DetailViewHelper.createBillView, RecordListAdapter) split it on commas and need 8 fields.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

import java.util.regex.Pattern;

/**
 * Parses an invoice code as a {@link ParsedResultType#Bill} result.
 */
public final class BillResultParser extends ResultParser {

    private static final Pattern TWO_DIGITS = Pattern.compile("\\d{2}");
    private static final Pattern CODE = Pattern.compile("\\d*");
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern AMOUNT = Pattern.compile("-?\\d+(\\.\\d+)?");
    // yyyyMMdd, or yyyyMMddHHmmssSSS, which the views lay out as a time
    private static final Pattern DATE = Pattern.compile("\\d{8}|\\d{17}");

    @Override
    public BillParsedResult parse(Result result) {
        String rawText = getMassagedText(result);
        // split drops trailing empty fields, as the views do
        String[] fields = rawText.split(",");
        if (fields.length < 8
                || !TWO_DIGITS.matcher(fields[0]).matches()
                || !TWO_DIGITS.matcher(fields[1]).matches()
                || !CODE.matcher(fields[2]).matches()
                || !NUMBER.matcher(fields[3]).matches()
                || !AMOUNT.matcher(fields[4]).matches()
                || !DATE.matcher(fields[5]).matches()) {
            return null;
        }
        return new BillParsedResult(rawText);
    }
}
