/*
 * Part of the stand-in for this app's zxing (not served): recognises a train ticket code. The
 * app's views (DetailViewHelper.createTrainView, HistoryAdapter, RecordListAdapter) accept
 * exactly 144 digits and read the train number from characters 2 to 7.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

/**
 * Parses a text of exactly 144 digits as a {@link ParsedResultType#TRAIN} result.
 */
public final class TrainResultParser extends ResultParser {

    private static final int TICKET_DIGITS = 144;

    @Override
    public TrainParsedResult parse(Result result) {
        String rawText = getMassagedText(result);
        if (!isStringOfDigits(rawText, TICKET_DIGITS)) {
            return null;
        }
        return new TrainParsedResult(rawText);
    }
}
