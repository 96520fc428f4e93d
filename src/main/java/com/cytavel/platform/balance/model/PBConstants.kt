/*
 * Holds the SDK version string that BaseBalanceAction copies into its requests.
 */
package com.cytavel.platform.balance.model

object PBConstants {
    val sdkVersion = "1.8.0"
}
