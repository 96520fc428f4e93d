package com.cytavel.dbbundle.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's histories on this device (searches, recent places, favourites, drafts, trips,
 * routes, messages, notifications), one entry each in their own preferences file; clearing the
 * app's cache drops them.
 */
public class HistoryDao {

    private static final String PREFS = "hl_account_history";

    private final Context context;

    public HistoryDao(Context context) {
        this.context = context;
    }

    private void clear(String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().remove(key).apply();
    }

    public void clearSearchHistory() {
        clear("search");
    }

    public void clearRecent() {
        clear("recent");
    }

    public void clearFavorites() {
        clear("favorites");
    }

    public void clearDrafts() {
        clear("drafts");
    }

    public void clearTrips() {
        clear("trips");
    }

    public void clearRoutes() {
        clear("routes");
    }

    public void clearMessages() {
        clear("messages");
    }

    public void clearNotifications() {
        clear("notifications");
    }
}
