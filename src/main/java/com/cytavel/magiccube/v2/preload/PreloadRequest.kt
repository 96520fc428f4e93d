/*
 * Describes one preload: target URL, original data and an optional context, plus a key hashed from
 * the data and URL.
 */
package com.cytavel.magiccube.v2.preload

import android.content.Context
import com.cytavel.magiccube.utils.Md5Utils

class PreloadRequest @JvmOverloads constructor(
        val url: String,
        val orgData: Map<String, Any>,
        val context: Context? = null) {

    var enabled = false;

    var extra: Any? = null;

    val processedData =
            try {
                Md5Utils.md5Key(orgData.toString(), url)
            } catch (ex: Throwable) {
                // A failure while hashing leaves the key null instead of failing construction.
                null;
            }

    /**
     * Reuses orgData when it is already a HashMap, otherwise copies it.
     */
    var params: HashMap<String, Any> = orgData as? HashMap<String, Any> ?: HashMap(orgData);
}
