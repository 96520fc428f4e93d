/*
 * Success and failure callbacks, each receiving a string-to-string map.
 */
package com.cytavel.advertbundle.hybrid.callback

import java.util.HashMap

interface HybridCallback {
    fun onSuccess(params: HashMap<String, String>)

    fun onFailure(params: HashMap<String, String>)
}
