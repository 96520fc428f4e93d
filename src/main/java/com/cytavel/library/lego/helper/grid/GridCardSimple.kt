/*
 * A grid card whose every override only forwards to AbsGridCard with the same arguments, so entity
 * lookup, item count, holder creation, binding and data refresh all behave as in the base class.
 */
package com.cytavel.library.lego.helper.grid

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.protocol.LegoDataSource

internal class GridCardSimple : AbsGridCard() {
    override fun provideEntity(): GridListEntity? {
        return super.provideEntity()
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return super.onCreateViewHolder(viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
    }
}
