package com.cytavel.transactorlibrary;

/**
 * An asynchronous interface that one module hands to another through a RemoteTransactor.
 */
public interface RemoteAsyncInterface {
}
