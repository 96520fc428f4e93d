package com.cytavel.dbbundle.account.dao;

/**
 * Values the account keeps for a while (key to string).
 */
public interface CacheDao {

    String get(String key);

    void put(String key, String value);

    /** Drops the values put with a key starting with "temp". */
    void clearTemp();

    void clearAll();
}
