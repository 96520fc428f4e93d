package com.cytavel.corebundle.net.command.inter;

/**
 * Hears that a command failed, and is asked first whether its host is gone (then nothing is
 * delivered).
 */
public interface FailureCallback2 extends FailureCallback, DestroyCheck {
}
