package com.talrelia.ckshare.exception;

/** The share info names no usable image. */
public class NotFoundLegalImageFiled extends Exception {

    public NotFoundLegalImageFiled(String message) {
        super(message);
    }
}
