package com.talrelia.ckshare.exception;

/** A share was asked of a channel whose app id is not set. */
public class NullAppIdException extends RuntimeException {

    public NullAppIdException(String message) {
        super(message);
    }
}
