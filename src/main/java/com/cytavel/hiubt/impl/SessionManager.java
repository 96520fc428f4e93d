package com.cytavel.hiubt.impl;

import java.util.UUID;

/**
 * The tracking session: one id per process start, that every tracked event and log record of
 * this run carries.
 */
public final class SessionManager {

    public static final SessionManager INSTANCE = new SessionManager();

    private final String sessionId = UUID.randomUUID().toString();

    private SessionManager() {
    }

    public String getSessionId() {
        return sessionId;
    }
}
