/*
 * Ad response: a ret code plus one AdBean payload.
 */
package com.pridelin.barcode.helper;

/** @noinspection unused*/
public class AdResult extends JsonBase {

    public int ret;

    public AdBean data = new AdBean();
}
