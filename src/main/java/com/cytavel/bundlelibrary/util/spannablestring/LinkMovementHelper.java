package com.cytavel.bundlelibrary.util.spannablestring;

import android.text.method.LinkMovementMethod;

/**
 * The one link movement method that makes click spans of a text view take taps.
 */
public final class LinkMovementHelper {

    private static LinkMovementMethod instance;

    private LinkMovementHelper() {
    }

    public static LinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementMethod();
        }
        return instance;
    }
}
