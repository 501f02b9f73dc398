package com.pridelin.barcode.storage.beans.model;

import java.util.List;

/**
 * One news feed article.
 */
public class Article {
    private String title;
    private String sourceName;
    /** Milliseconds. */
    private long publishTime;
    private int commentCnt;
    /** 8 marks an ad. */
    private int itemType;
    private int styleType;
    private List<Thumbnail> thumbnails;

    public String getTitle() {
        return title;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public int getCommentCnt() {
        return commentCnt;
    }

    public int getItemType() {
        return itemType;
    }

    public int getStyleType() {
        return styleType;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }
}
