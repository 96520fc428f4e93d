/*
 * Serializable pair of nullable strings giving a toast push type and its description.
 */
package com.cytavel.messagekit.engine.model

import java.io.Serializable

class HLMessageToastPushStyle : Serializable {
    var toastPushType: String? = null
    var toastPushDesc: String? = null
}
