package com.cytavel.bundlelibrary.web;

/**
 * Hears the web container's leave-page dialog (shown when the page asked to hold the user back):
 * shown, leave chosen, stay chosen.
 */
public interface WebPageCallback {

    void onInterceptDialogShow();

    void onExitClick();

    void onContinueClick();
}
