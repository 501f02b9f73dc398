/*
 * Gives the banner answer its deserialized shape: one object with three lists of the same
 * BannerBean type, so every list is parsed and read the same way. Only banner is private behind a
 * getter, while coreAreaIcon and homeBanner are read directly as public fields. BannerBean has
 * getters for everything and a setter only for the title, so its other values come only from the
 * parsed JSON and stay null or 0 when a key is absent.
 */
package com.pridelin.barcode.storage.beans;

import java.util.List;

/**
 * The banner answer: banners of the detail screen, icons of the home core area and banners of the
 * home page, each a list of BannerBean.
 */
public class BannerBeanMine {
    private List<BannerBean> banner;
    public List<BannerBean> coreAreaIcon;
    public List<BannerBean> homeBanner;

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * One banner or icon. resourceType 1 and 2 open outLinkUrl in the app's web page, 5 in the
     * system browser; urlAgree names an in-app target ("xiaoyouxi" games, "huishengqian" the
     * save-money page).
     */
    public static class BannerBean {
        private String title;
        private String cover;
        private int resourceType;
        private String outLinkUrl;
        private String urlAgree;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public int getResourceType() {
            return resourceType;
        }

        public String getOutLinkUrl() {
            return outLinkUrl;
        }

        public String getUrlAgree() {
            return urlAgree;
        }
    }
}
