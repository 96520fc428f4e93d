/*
 * Abstract contract for mapping positions to view types, creating holders and binding them. Null
 * and boolean results are left to implementations.
 */
package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolderFactory {

    abstract fun getViewType(position: Int): Int?

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean
}
