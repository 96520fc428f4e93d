/*
 * Holds the log tag for this bundle.
 */
package com.cytavel.advertbundle.config

internal object BundleConfig {
    const val TAG = "CommonAdvertBundle"
}
