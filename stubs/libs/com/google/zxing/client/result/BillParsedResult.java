/*
 * Part of the stand-in for this app's zxing (not served): the parsed form of a Bill code, the
 * comma-separated text of a Chinese invoice QR code, made by BillResultParser. The app reads its
 * type and display text; the detail and list views split the text on commas themselves.
 */
package com.google.zxing.client.result;

/**
 * An invoice code. The display text is the code's text unchanged.
 */
public final class BillParsedResult extends ParsedResult {

    private final String text;

    BillParsedResult(String text) {
        super(ParsedResultType.Bill);
        this.text = text;
    }

    @Override
    public String getDisplayResult() {
        return text;
    }
}
