package com.cytavel.transactorlibrary.modulebridge.kernal.provider;

/**
 * Always hands out the one instance it was made with.
 */
public class SimpleServiceProvider<T> implements ServiceProvider<T> {
    private final T instance;

    public SimpleServiceProvider(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
