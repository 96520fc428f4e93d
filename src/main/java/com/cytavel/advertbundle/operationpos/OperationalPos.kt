/*
 * Builds an operation position request and starts its loading. The Builder collects the context,
 * bike type, position type and optional extras, and build() hands them to this class's private
 * fields. load() asks PosFactory for the concrete object matching the type, copies the type's
 * title, module id and index onto it along with the bike type and extras, and then starts loading
 * with the caller's callback.
 */
package com.cytavel.advertbundle.operationpos

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.operationpos.posfactory.PosFactory

class OperationalPos(builder: Builder) {

    private val context: Context =builder.context
    private val bikeType: Int
    private val posType: OperationalPosTypeEnum
    private val extras: Bundle?

    init {
        bikeType = builder.bikeType
        posType = builder.posTypeEnum
        extras=builder.extras
    }

    fun load(callBack: OperationCallback) {
        PosFactory.create(context,posType).apply {
            title = posType.title
            moduleId = posType.moduleId
            index = posType.index
            bikeType = this@OperationalPos.bikeType
            this.extras=this@OperationalPos.extras
            // This call runs last so that the concrete position can read every field set above
            // while it loads.
            loadPosInfo(callBack)
        }
    }

    class Builder(
        var context: Context,
        var bikeType: Int,
        var posTypeEnum: OperationalPosTypeEnum) {
        var extras: Bundle? = null


        fun withExtras(extras: Bundle?) = apply { this.extras=extras }

        fun build() = OperationalPos(this)

    }

}
