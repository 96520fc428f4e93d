package com.cytavel.corebundle.net.command.inter;

/**
 * Hears that a command was cancelled.
 */
public interface CancelCallback {
    void onCanceled();
}
