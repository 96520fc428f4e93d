package com.cytavel.mapbundle;

/**
 * Callback a host hands to {@link LocationManager#setLocationCallback}; it is kept for the
 * manager's location state.
 */
public interface LocationStateCallback {
}
