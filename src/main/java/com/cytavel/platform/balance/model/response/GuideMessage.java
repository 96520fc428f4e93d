package com.cytavel.platform.balance.model.response;

/** A notice shown on the balance page, with the page its click opens. */
public class GuideMessage {
    private String message;
    private String messageUrl;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }
}
