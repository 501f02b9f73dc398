/*
 * Part of the stand-in for this app's zxing (not served): the parsed form of a TRAIN code, the
 * 144 digits of a Chinese train ticket's code, made by TrainResultParser. The app reads its type
 * and display text; the views take the train number from the digits themselves.
 */
package com.google.zxing.client.result;

/**
 * A train ticket code. The display text is the 144 digits unchanged.
 */
public final class TrainParsedResult extends ParsedResult {

    private final String digits;

    TrainParsedResult(String digits) {
        super(ParsedResultType.TRAIN);
        this.digits = digits;
    }

    @Override
    public String getDisplayResult() {
        return digits;
    }
}
