package com.cytavel.vehicle.ui.widget

/** Told which address of the common-address list was tapped. */
interface CommonItemClickListener {
    fun onClickItem(model: HMUICommonAddressDataModel)
}
