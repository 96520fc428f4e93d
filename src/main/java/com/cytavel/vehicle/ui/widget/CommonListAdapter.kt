package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R

/**
 * Adapter showing one TextView per HMUICommonAddressDataModel, holding its own copy of the list.
 */
class CommonListAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds only the most recently created holder, so the style setters below reach that single
     * item view.
     */
    private lateinit var viewHolder: RecyclerView.ViewHolder
    private val mDataList: MutableList<HMUICommonAddressDataModel> = ArrayList()
    private var currentlistener: CommonItemClickListener? = null

    fun getCurrentlistener() = currentlistener

    fun setCurrentlistener(currentlistener: CommonItemClickListener?) {
        this.currentlistener = currentlistener
    }

    /**
     * The click listener is looked up at click time, so a listener set after binding still
     * receives clicks.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = mDataList[position]
        holder.itemView.findViewById<TextView>(R.id.textView).text = model.text
        holder.itemView.setOnClickListener {
            getCurrentlistener()?.onClickItem(model)
        }
    }

    /**
     * The passed list is copied, so later changes to the caller's list are not shown until setData
     * is called again.
     */
    fun setData(dataList: List<HMUICommonAddressDataModel>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
    }

    /**
     * Every new holder overwrites viewHolder; calling a style setter before the first holder
     * exists throws because it is lateinit.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        viewHolder = ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.hmui_common_address_item, parent, false)
        )
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Applies only to the last created item view, not to every row.
     */
    fun setTextViewFont(fontSize:Float, fontColor:Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.textView).textSize = fontSize
        viewHolder.itemView.findViewById<TextView>(R.id.textView).setTextColor(fontColor)
    }

    fun setTextViewOfItemPadding(left:Int, top:Int, right:Int, bottom:Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.textView).setPadding(left, top, right, bottom)
    }

    fun setTextViewShapeDrawable(fillColor:Int, radius:Int, strokeWidth:Int, strokeColor:Int) {
        val shape = GradientDrawable()
        shape.cornerRadius = radius.toFloat()
        shape.setColor(fillColor)
        shape.setStroke(strokeWidth, strokeColor)
        viewHolder.itemView.findViewById<TextView>(R.id.textView).background = shape
    }

    /**
     * Throws if itemView is null.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}
