package com.cytavel.dbbundle.local.source;

/**
 * The account data kept on the device: the login session (guid, token, key, ticket, user new id),
 * the accounts logged in with before, and the saved parking points.
 */
public interface UserInfo2 {

    void saveSession(String sessionJson);

    String getSessionJson();

    String getToken();

    String getGuid();

    String getKey();

    String getTicket();

    String getUserNewId();

    void clearSession();

    void saveHistory(String history);

    void clearHistory();

    String getLatestHistory();

    void saveParkPoint(String pointJson);

    void clearParkPoints();

    String getParkPointsJson();
}
