/*
 * Binds HMUICommonAddressDataModel rows to a RecyclerView and shows each model's text in the item
 * layout's TextView. Callers push data through setData and styling through the three setters. Each
 * setter stores a lambda, and onBindViewHolder runs these lambdas on the TextView in font,
 * padding, shape order, after which the setter forces a full rebind. Row clicks go to whichever
 * listener is current when the click happens.
 */
package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

class CommonListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The style setters below are kept and applied to every row when it is bound.
     */
    private var fontStyle: ((TextView) -> Unit)? = null
    private var paddingStyle: ((TextView) -> Unit)? = null
    private var shapeStyle: ((TextView) -> Unit)? = null
    /**
     * The adapter keeps its own copy because setData copies the caller's elements, so later
     * changes to the caller's list only show after another setData call.
     */
    private val mDataList: MutableList<HMUICommonAddressDataModel> = ArrayList()
    private var currentlistener: CommonItemClickListener? = null

    fun getCurrentlistener() = currentlistener

    fun setCurrentlistener(currentlistener: CommonItemClickListener?) {
        this.currentlistener = currentlistener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mDataList[position]
        holder.itemView.findViewById<TextView>(R.id.textView).let { tv ->
            tv.text = model.text
            fontStyle?.invoke(tv)
            paddingStyle?.invoke(tv)
            shapeStyle?.invoke(tv)
        }
        // The lambda keeps the model bound to this row but looks up the listener only when
        // clicked, so a listener set after binding still receives the click.
        holder.itemView.setOnClickListener {
            getCurrentlistener()?.onClickItem(model)
        }
    }

    fun setData(dataList: List<HMUICommonAddressDataModel>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.hmui_common_address_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Applies to every row, including rows created later.
     */
    fun setTextViewFont(fontSize:Float, fontColor:Int) {
        // Each call replaces the previous lambda, so after setTextViewFont(14f, c) and then
        // setTextViewFont(16f, c), rows use 16f.
        fontStyle = { tv ->
            tv.textSize = fontSize
            tv.setTextColor(fontColor)
        }
        notifyDataSetChanged()
    }

    fun setTextViewOfItemPadding(left:Int, top:Int, right:Int, bottom:Int) {
        paddingStyle = { tv -> tv.setPadding(left, top, right, bottom) }
        notifyDataSetChanged()
    }

    fun setTextViewShapeDrawable(fillColor:Int, radius:Int, strokeWidth:Int, strokeColor:Int) {
        // A new GradientDrawable is built on every bind, so no two rows share one background
        // drawable.
        shapeStyle = { tv ->
            val shape = GradientDrawable()
            shape.cornerRadius = radius.toFloat()
            shape.setColor(fillColor)
            shape.setStroke(strokeWidth, strokeColor)
            tv.background = shape
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}
