/*
 * Holds the advertising app key as a single constant.
 */
package com.cytavel.advertbundle.config;

public final class AdvertIdConfig {
    public static final String advertAppKey = "YOUR_ADVERT_APP_KEY";
}
