/*
 * Holds the texts and image resource id for CommitSuccessActivity; it is Serializable so it can be
 * passed as an intent extra.
 */
package com.cytavel.userbundle.business.commitsuccess;

import java.io.Serializable;

public class SuccessParams implements Serializable {

    /**
     * The success page passes this to showToast2, and sends an empty string when it is empty.
     */
    private String topBarTitle;

    private String title;

    private String content;

    private String confirm;

    /**
     * Left at 0, the success page keeps its layout image.
     */
    private int imageId;

    public String getTopBarTitle() {
        return topBarTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getConfirm() {
        return confirm;
    }

    public int getImageId() {
        return imageId;
    }

    public void setTopBarTitle(String topBarTitle) {
        this.topBarTitle = topBarTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
