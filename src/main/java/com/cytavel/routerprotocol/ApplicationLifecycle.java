package com.cytavel.routerprotocol;

/**
 * Marks a module registered to follow the application's life (registered in the service loader
 * under this interface).
 */
public interface ApplicationLifecycle {
}
