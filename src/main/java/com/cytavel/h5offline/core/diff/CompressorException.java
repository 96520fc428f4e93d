package com.cytavel.h5offline.core.diff;

/**
 * Thrown when a block of a patch cannot be decompressed.
 */
public class CompressorException extends Exception {

    public CompressorException(String message, Throwable cause) {
        super(message, cause);
    }
}
