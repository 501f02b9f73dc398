package com.pridelin.barcode.storage.beans.model;

/**
 * An article picture; its url already carries a query string.
 */
public class Thumbnail {
    private String url;

    public String getUrl() {
        return url;
    }
}
