/*
 * Stand-in for zxing core's ParsedResultType (same name, so it comes before the served
 * com.google.zxing:core jar on the class path). This app's zxing knew two more kinds of
 * result: Bill (a Chinese invoice code, see BillResultParser) and TRAIN (a train ticket code,
 * see TrainResultParser). The app stores toString() of these values in its history database.
 */
package com.google.zxing.client.result;

/**
 * The kinds of parsed result, zxing's own followed by this app's Bill and TRAIN.
 */
public enum ParsedResultType {

    ADDRESSBOOK,
    EMAIL_ADDRESS,
    PRODUCT,
    URI,
    TEXT,
    GEO,
    TEL,
    SMS,
    CALENDAR,
    WIFI,
    ISBN,
    VIN,
    Bill,
    TRAIN,

}
