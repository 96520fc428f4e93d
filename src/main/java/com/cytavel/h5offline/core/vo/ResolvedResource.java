/*
 * Immutable result of resolving a URI: the URI, a name, and an optional ResourceLocator.
 */
package com.cytavel.h5offline.core.vo;

import android.net.Uri;

public class ResolvedResource {

    /**
     * Shared sentinel with every field null, so hasLocator returns false for it.
     */
    public static final ResolvedResource EMPTY = new ResolvedResource();

    private Uri uri;

    private String name;


    private ResourceLocator locator;


    private ResolvedResource() {

    }


    public ResolvedResource(Uri uri, String name, ResourceLocator locator) {
        this.uri = uri;
        this.name = name;
        this.locator = locator;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public ResourceLocator getLocator() {
        return locator;
    }

    public boolean hasLocator() {
        return this.locator != null;
    }
}
