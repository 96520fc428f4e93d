package com.cytavel.bundlelibrary.model;

/**
 * A message from the server, as a push or a socket notice carries it in JSON: its code says what
 * it is about (e.g. 1001 open a page, 5001 an alert, 9001 a coupon), its content what to show.
 */
public class PushMessage {

    private int code;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
