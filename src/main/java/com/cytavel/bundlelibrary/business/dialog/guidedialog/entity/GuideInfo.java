package com.cytavel.bundlelibrary.business.dialog.guidedialog.entity;

/**
 * One page of a guide dialog: title, message (and its text size in sp, 0 for the default), the
 * image (a drawable resource id or an image url), and the url a tap opens when it can be clicked.
 */
public class GuideInfo {

    private String title;
    private String message;
    private int messageDimens;
    private Object image;
    private String url;
    private boolean canClick;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getMessageDimens() { return messageDimens; }
    public void setMessageDimens(int messageDimens) { this.messageDimens = messageDimens; }
    public Object getImage() { return image; }
    public void setImage(Object image) { this.image = image; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isCanClick() { return canClick; }
    public void setCanClick(boolean canClick) { this.canClick = canClick; }
}
