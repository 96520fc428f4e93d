package com.cytavel.actionqueue;

/**
 * Implemented by delayed start-up actions that give their own priority; read as a
 * {@link PriorityProvider} when they are queued.
 */
public interface Prioritized extends PriorityProvider {
}
