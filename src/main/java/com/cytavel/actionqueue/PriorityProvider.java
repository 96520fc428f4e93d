package com.cytavel.actionqueue;

/**
 * A queued action's priority: the lower the number, the earlier it runs.
 */
public interface PriorityProvider {
    int priority();
}
