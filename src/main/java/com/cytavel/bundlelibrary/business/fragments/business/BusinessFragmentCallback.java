package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.Intent;

/**
 * The host of a business fragment: it receives the results the fragment dispatches and keeps a
 * result that arrived before the fragment's map was ready, until the fragment has handled it.
 */
public interface BusinessFragmentCallback {

    void onResultCode(int resultCode);

    void onResult(int resultCode, Intent data);

    /** The result kept for that code, or null. */
    Intent getResultIntent(int resultCode);

    /** The fragment has applied the kept result of that code; the host drops it. */
    void onResultHandled(int resultCode);
}
