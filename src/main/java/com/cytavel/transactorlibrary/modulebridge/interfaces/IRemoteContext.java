package com.cytavel.transactorlibrary.modulebridge.interfaces;

/**
 * Something a module offers to other modules under an action name (a fragment, a transactor),
 * handed out by RemoteFactory.
 */
public interface IRemoteContext {
}
