/*
 * Lifecycle hook that receives banner exposure and click positions from BaseOperationPos.
 */
package com.cytavel.advertbundle.operationpos.base

interface OperationPosListener {

    fun onBannerExposed(index: Int)

    fun onBannerClick(index: Int)
}
