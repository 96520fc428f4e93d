/*
 * Expansion hook that BaseOperationPos.expand triggers with no arguments.
 */
package com.cytavel.advertbundle.operationpos.base

interface PosLoader {

    fun load()

}
