/*
 * Binds each ElevatorModel to one item_elevator row. The row has a count badge and a floor title.
 * BaseQuickAdapter calls convert for each bound position, and convert hands off to
 * convertElevator. When the holder or the model is null, nothing is bound.
 */
package com.cytavel.vehicle.ui.elevator.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.vehicle.ui.elevator.model.ElevatorModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.DensityUtils

class ElevatorAdapter : BaseQuickAdapter<ElevatorModel, BaseViewHolder>(R.layout.item_elevator) {

    override fun convert(holder: BaseViewHolder?, item: ElevatorModel?) {
        convertElevator(holder, item)
    }

    protected fun convertElevator(holder: BaseViewHolder?, model: ElevatorModel?) {
        model?.apply {
            // A null, zero or negative count hides the badge, so a recycled holder never keeps
            // its previous badge state.
            val count = selectedSkuCount ?: 0
            // Only a positive count sets up the badge. For example, a count of 3 shows "3", while
            // 0 or a null count takes the hide branch below.
            if (count > 0) {
                holder?.getView<TextView>(R.id.tvSelectedCount)?.apply {
                    visibility = View.VISIBLE
                    text = count.toString()
                    textSize = 11.0F
                    setTypeface(null, Typeface.BOLD)
                    // The string goes through Color.parseColor, so it must be a form that method
                    // accepts, such as "#RRGGBB". A null color skips this step and leaves the
                    // current text color in place.
                    selectedSkuCountTextColor?.apply {
                        setTextColor(Color.parseColor(this))
                    }
                    // setCompoundDrawables uses whatever bounds the drawable already has, unlike
                    // the WithIntrinsicBounds variant. That is why the icon gets an explicit 8×10
                    // dp box, converted to pixels, before it is attached to the right side.
                    val drawable = ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ug_icon_item_elevator_selected
                    )
                    drawable?.setBounds(0, 0, DensityUtils.dp2px(8), DensityUtils.dp2px(10))
                    setCompoundDrawables(null, null, drawable, null)
                    setCompoundDrawablePadding(DensityUtils.dp2px(2))
                }
            } else {
                holder?.getView<TextView>(R.id.tvSelectedCount)?.visibility = View.GONE
            }
            // Comparing with true treats a null selected flag the same as false, so the plain
            // title is shown.
            if (model.selected == true) {
                holder?.getView<RichTextView>(R.id.rtvFloorTitle)?.setRichText(model.selectedTitle)
            } else {
                holder?.getView<RichTextView>(R.id.rtvFloorTitle)?.setRichText(model.title)
            }
        }
    }
}
