package com.cytavel.transactorlibrary.modulebridge.kernal.provider;

/**
 * Hands out the implementation of one module service.
 */
public interface ServiceProvider<T> {
    T get();
}
