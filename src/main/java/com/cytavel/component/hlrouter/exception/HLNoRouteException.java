package com.cytavel.component.hlrouter.exception;

/**
 * No route (or no postcard) for the page asked for.
 */
public class HLNoRouteException extends RuntimeException {

    public HLNoRouteException(String message) {
        super(message);
    }
}
