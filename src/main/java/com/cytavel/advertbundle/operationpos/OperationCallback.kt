/*
 * Callback contract that reports either a loaded operation position object or a failure code with
 * its message.
 */
package com.cytavel.advertbundle.operationpos

import com.cytavel.advertbundle.operationpos.base.BaseOperationPos

interface OperationCallback {

    fun onLoaded(choosePos: BaseOperationPos)

    fun onFailure(errorCode: Int, errorMsg: String)
}
