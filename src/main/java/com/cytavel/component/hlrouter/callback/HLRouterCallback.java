package com.cytavel.component.hlrouter.callback;

import android.content.Intent;

/**
 * Outcome of opening (or closing) a page through HLRouter.
 */
public interface HLRouterCallback {

    /** The page was opened (or closed). */
    void onArrival();

    /** No page could be opened (or closed) for the postcard. */
    void onLost();

    /** The result of a page opened for a result. */
    default void onActivityResult(int resultCode, Intent data) {
    }
}
