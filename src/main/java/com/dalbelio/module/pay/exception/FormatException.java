package com.dalbelio.module.pay.exception;

/**
 * Thrown when a pay configuration cannot be paid as it stands (no price, a price that is no
 * amount, or a pay type the configuration does not offer).
 */
public class FormatException extends Exception {
    public FormatException(String message) {
        super(message);
    }
}
