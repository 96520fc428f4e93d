/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.mpaas.multimedia.adapter.api;

public final class AdapterConstants {}
