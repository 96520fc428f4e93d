package com.cytavel.vehicle.ui.widget.datepicker.wheelview.adapter

import com.cytavel.viewkit.atom.datewheelview.WheelDataProvider

/**
 * Items of one wheel, positions 0 until getItemsCount(); the wheel reads them as a
 * [WheelDataProvider].
 */
interface WheelAdapter<T> : WheelDataProvider<T> {
    fun getItemsCount(): Int

    override fun getItemCount(): Int = getItemsCount()
}
