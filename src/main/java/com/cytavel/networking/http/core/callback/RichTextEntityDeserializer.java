package com.cytavel.networking.http.core.callback;

/**
 * The gateway reply observer under the name its callers use; see
 * {@link com.cytavel.networking.http.core.callback.ApiObserver}.
 */
public abstract class RichTextEntityDeserializer<T> extends com.cytavel.networking.http.core.callback.ApiObserver<T> {

    public RichTextEntityDeserializer() {
        super();
    }

    public RichTextEntityDeserializer(Object owner) {
        super(owner);
    }
}
