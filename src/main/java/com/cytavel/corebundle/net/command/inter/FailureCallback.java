package com.cytavel.corebundle.net.command.inter;

/**
 * Hears that a command failed, with the code and message.
 */
public interface FailureCallback {
    void onFailed(int code, String msg);
}
