package com.talrelia.ckshare.exception;

/** The content of a share could not be prepared. */
public class ShareEntityPrepareFailed extends Exception {

    public ShareEntityPrepareFailed(String message) {
        super(message);
    }
}
