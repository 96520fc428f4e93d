/*
 * Update hook that BaseOperationPos.preUpdate forwards to, passing along its optional callback.
 */
package com.cytavel.advertbundle.operationpos.base

import com.cytavel.advertbundle.operationpos.OperationCallback

interface OperationPosListener2 {
    fun update(callback: OperationCallback? = null)
}
