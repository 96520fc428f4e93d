/*
 * Slot response holding an ad type and an optional icon, on top of OperationIcon.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.entity

import com.cytavel.advertbundle.operationpos.basemodel.OperationIcon

data class LbsBean(var adType: Int = 0, var icon: String? = null) : OperationIcon()
