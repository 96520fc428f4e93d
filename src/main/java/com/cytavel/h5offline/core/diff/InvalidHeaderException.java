package com.cytavel.h5offline.core.diff;

/**
 * Thrown when a patch does not start with a valid BSDIFF40 header.
 */
public class InvalidHeaderException extends Exception {

    public InvalidHeaderException(String message) {
        super(message);
    }
}
