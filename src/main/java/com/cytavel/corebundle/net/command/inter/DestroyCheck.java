package com.cytavel.corebundle.net.command.inter;

/**
 * Tells whether the owner of a callback is gone, so that no result is delivered to it.
 */
public interface DestroyCheck {
    boolean isDestroy();
}
