package com.cytavel.identityverify.model;

/** The page's request to encrypt a text. */
public class EncryptTextRequest {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
