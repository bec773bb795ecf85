// Stand-in for the common part of Umeng social's share contents: holds what is set, for the log lines.
package com.umeng.socialize.media;

public class ShareContent {

    private String text;
    private String title;
    private String targetUrl;
    private UMImage image;

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[title=" + title + ", text=" + text + ", url=" + targetUrl
                + ", image=" + image + "]";
    }
}
