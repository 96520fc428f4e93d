package com.cytavel.userbundle.scsshow.model.entity;

/**
 * What the success page (SuccessActivity) shows: its title and message (with the message's
 * colour), the button text, whether the deposit-free credit logo shows, and which flow it closes
 * (pageFore).
 */
public class SuccessInfo {

    private String title;
    private String message;
    private int messageColor;
    private String btnText;
    private boolean showZmLogo;
    private int pageFore;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageColor() {
        return messageColor;
    }

    public void setMessageColor(int messageColor) {
        this.messageColor = messageColor;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public boolean isShowZmLogo() {
        return showZmLogo;
    }

    public void setShowZmLogo(boolean showZmLogo) {
        this.showZmLogo = showZmLogo;
    }

    public int getPageFore() {
        return pageFore;
    }

    public void setPageFore(int pageFore) {
        this.pageFore = pageFore;
    }
}
