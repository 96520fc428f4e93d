package com.cytavel.userbundle.business.autonym.result.model.entity;

/**
 * The state of the user's real-name check: its status code and, when it failed, the cause.
 */
public class AutonymResult {
    private int status;
    private String cause;

    public int getStatus() {
        return status;
    }

    public String getCause() {
        return cause;
    }
}
