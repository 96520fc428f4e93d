package com.cytavel.messagekit.view;

/**
 * Told once a message request for a page is done: show is true when a message was shown.
 */
public interface HLMessageCallback {
    void onShowFinish(boolean show);
}
