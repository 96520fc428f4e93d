/*
 * Serializable holder tying a dialog callback, a weakly held Context and business key-value info
 * together.
 */
package com.cytavel.advertbundle.model

import android.content.Context
import com.cytavel.advertbundle.RecommendSpotController
import java.io.Serializable
import java.lang.ref.WeakReference

class MsgPageModel : Serializable {

    var callback: RecommendSpotController.DialogCallback? = null

    /**
     * A WeakReference does not keep the Context alive, so get() may return null.
     */
    var context: WeakReference<Context>? = null

    var businessInfo: Map<String, String>? = null
}
