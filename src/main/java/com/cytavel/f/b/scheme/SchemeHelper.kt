/*
 * Reads the "is_from_scheme" boolean extra, and gives false when the intent lacks it.
 */
package com.cytavel.f.b.scheme

import android.content.Intent

class SchemeHelper {
    companion object{
        @JvmStatic
        fun isFromScheme(intent: Intent): Boolean = intent.getBooleanExtra("is_from_scheme" , false)
    }
}
