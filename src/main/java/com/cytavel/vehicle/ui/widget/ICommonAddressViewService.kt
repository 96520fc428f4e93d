package com.cytavel.vehicle.ui.widget

/** What a host can set on the common-address list: the click listener, spacing and item styling. */
interface ICommonAddressViewService {
    fun setCommonAddressClickListener(listener: CommonItemClickListener?)

    fun spacesItemDecoration(space: Int?)

    fun setTextViewFont(fontSize: Float, fontColor: Int)

    fun setTextViewOfItemPadding(left: Int, top: Int, right: Int, bottom: Int)

    fun setTextViewShapeDrawable(fillColor: Int, radius: Int, strokeWidth: Int, strokeColor: Int)
}
