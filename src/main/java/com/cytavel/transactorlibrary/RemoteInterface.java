package com.cytavel.transactorlibrary;

/**
 * A synchronous interface that one module hands to another through a RemoteTransactor.
 */
public interface RemoteInterface {
}
