/*
 * Deserializes one bridge message into a handler name and a nested payload of url and type. The
 * fields are private and there are no setters, so deserialization is the only thing that fills
 * them.
 */
package com.pridelin.barcode.storage.beans;

/**
 * One message from a page's JS bridge queue: {"handlerName":"openInner","data":{"url":"...","type":4}}.
 */
public class WithdrawResult {
    private String handlerName;
    private DataBean data;

    public String getHandlerName() {
        return handlerName;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        /** 4 opens the url in Taobao. */
        private int type;

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }
    }
}
