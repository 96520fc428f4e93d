/*
 * Mutable set of optional hooks and flags. The request's callback reads the hooks when each answer
 * arrives, so changes made before then still take effect.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import androidx.lifecycle.Lifecycle

class EasyCallbackConfig<Result> {
    var onSuccess: ((Result) -> Unit)? = null
    var onSuccessRaw: ((Result) -> Unit)? = null
    var onFailure: ((Int, String?) -> Unit)? = null
    var onNotLogin: (() -> Unit)? = null
    var onCanceled: (() -> Unit)? = null
    var onFinally: (() -> Unit)? = null
    var checkData: Boolean = true
    var checkLogin: Boolean = true
    var lifecycle: Lifecycle? = null
}
