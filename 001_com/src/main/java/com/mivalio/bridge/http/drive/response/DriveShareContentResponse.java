package com.mivalio.bridge.http.drive.response;

/**
 * What each share channel shares for an order; a channel left null is not offered. index orders
 * the channels, type says what is shared (0 link or text, 1 image, 2 screen capture).
 */
public class DriveShareContentResponse {
    private TencentFriendShareConfig weixing;
    private TencentTimeLineShareConfig weixingFriendster;
    private SinaShareConfig sinaWeibo;
    private ShortMessageShareConfig sharesms;

    public TencentFriendShareConfig getWeixing() {
        return weixing;
    }

    public void setWeixing(TencentFriendShareConfig weixing) {
        this.weixing = weixing;
    }

    public TencentTimeLineShareConfig getWeixingFriendster() {
        return weixingFriendster;
    }

    public void setWeixingFriendster(TencentTimeLineShareConfig weixingFriendster) {
        this.weixingFriendster = weixingFriendster;
    }

    public SinaShareConfig getSinaWeibo() {
        return sinaWeibo;
    }

    public void setSinaWeibo(SinaShareConfig sinaWeibo) {
        this.sinaWeibo = sinaWeibo;
    }

    public ShortMessageShareConfig getSharesms() {
        return sharesms;
    }

    public void setSharesms(ShortMessageShareConfig sharesms) {
        this.sharesms = sharesms;
    }

    /**
     * True when no channel is configured.
     */
    public boolean isEmpty() {
        return weixing == null && weixingFriendster == null && sinaWeibo == null && sharesms == null;
    }

    /**
     * WeChat friend: a link (title, subtitle, url, icon) or an image.
     */
    public static class TencentFriendShareConfig {
        private int type;
        private int index;
        private String title;
        private String subTitle;
        private String url;
        private String iconUrl;
        private String imgUrl;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * WeChat timeline: a link (title, subtitle, url, icon) or an image.
     */
    public static class TencentTimeLineShareConfig {
        private int type;
        private int index;
        private String title;
        private String subTitle;
        private String url;
        private String iconUrl;
        private String imgUrl;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * Weibo: text, text with an image, or a screen capture.
     */
    public static class SinaShareConfig {
        private int type;
        private int index;
        private String content;
        private String imgurl;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    /**
     * SMS: text only.
     */
    public static class ShortMessageShareConfig {
        private int index;
        private String content;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
