/*
 * Binds a list of OperationPoint items to card rows and forwards row clicks to one optional
 * listener, which both setter pairs read and write.
 */
package com.eltatra.business.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.eltatra.business.map.model.OperationPoint

class PoiDataAdapter(private val provinces: List<OperationPoint>) :
    RecyclerView.Adapter<PoiViewHolder>() {

    private var onPoiClickListener: ((OperationPoint) -> Unit)? = null

    fun setOnPoiClickListener(listener: ((OperationPoint) -> Unit)?) {
        onPoiClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiViewHolder {
        return PoiViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.rover_poi_data_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PoiViewHolder, position: Int) {
        holder.bind(position, provinces[position])
        val data = provinces.get(position)
        // The listener is looked up when the row is clicked, not when it is bound, so a listener
        // set or cleared later applies to rows already on screen. With no listener set, clicks do
        // nothing.
        holder.itemRootView.setOnClickListener { view ->
            onPoiClickListener?.invoke(data)
        }
    }

    override fun getItemCount(): Int {
        return provinces.size
    }

    fun getOnItemClickListener(): ((OperationPoint) -> Unit)? {
        return onPoiClickListener
    }

    fun setOnItemClickListener(value: ((OperationPoint) -> Unit)?) {
        onPoiClickListener = value
    }


}
