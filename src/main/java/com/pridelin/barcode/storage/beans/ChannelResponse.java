package com.pridelin.barcode.storage.beans;

import com.pridelin.barcode.storage.beans.model.Article;

import java.util.List;
import java.util.Map;

/**
 * A news feed page: the items in order, each keying an article in the articles map.
 */
public class ChannelResponse {
    private List<ChannelItem> items;
    private Map<String, Article> articles;

    public List<ChannelItem> getItems() {
        return items;
    }

    public Map<String, Article> getArticlesMap() {
        return articles;
    }

    public static class ChannelItem {
        private String id;

        public String getId() {
            return id;
        }
    }
}
