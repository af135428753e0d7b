/*
 * Describes a button by its text, an int style code and a url. Text and url start as empty strings
 * rather than null, but the setters still accept null.
 */
package com.mivalio.biz.domain;

public class ButtonParams {
    private String text = "";

    private int style;

    private String url = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "text=" + text + ", style=" + style + ", url=" + url;
    }
}
