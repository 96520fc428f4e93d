package com.cytavel.corebundle.net.command.inter;

/**
 * The failure side of a business callback: hears that a command failed, with the code and message.
 */
public interface FailureCallback2 extends FailureCallback {
}
