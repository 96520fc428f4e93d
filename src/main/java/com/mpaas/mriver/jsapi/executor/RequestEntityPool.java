/*
 * Holds pending RequestEntity objects in one static concurrent map keyed by entity id;
 * removeEntity both looks up and deletes, so an entity can be claimed at most once.
 */
package com.mpaas.mriver.jsapi.executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RequestEntityPool {

    private static RequestEntityPool instance = new RequestEntityPool();
    private Map<String, RequestEntity> entities = new ConcurrentHashMap<>();

    private RequestEntityPool() {
    }

    static void addEntity(RequestEntity entity) {
        instance.entities.put(entity.getId(), entity);
    }

    static RequestEntity removeEntity(String requestId) {
        return instance.entities.remove(requestId);
    }

}
