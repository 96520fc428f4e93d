package com.cytavel.transactorlibrary;

/**
 * A cross-module transaction that a module's bridge creates for a type: it runs asynchronously
 * and answers through the response, so callers that ask the bridge for a RemoteAsyncInterface of
 * that type get it.
 */
public interface RemoteTransactor extends RemoteAsyncInterface {
}
