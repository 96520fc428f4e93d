package com.cytavel.mapbundle;

/**
 * Told, when the app goes to the background, whether background location should be announced
 * (the whitelist applies and Wi-Fi is off).
 */
public interface BackgroundListener {

    void onResult(boolean backgroundWithWhiteList);
}
