/*
 * Callback interface for asking that a RecyclerView row start being dragged.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

import androidx.recyclerview.widget.RecyclerView

interface DragStartListener {

    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)

}
