/*
 * A single-row page module that shows the load-more footer of the list hosting it. onAttachPage
 * takes the footer from a LegoRecyclerView parent, and both view creation and binding pass the row
 * view back to the footer when it implements ViewAttachCallback.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.LoadMoreFooter
import com.cytavel.library.lego.core.ViewAttachCallback

/**
 * 底部的占位模块
 */
internal class FooterLegoModule : LegoPage() {

    private var footer: LoadMoreFooter? = null

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        footer = (parent as? LegoRecyclerView)?.mFooter
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun layout(): LayoutEntity = LayoutEntity()



    override fun onCreateViewHolder(structure: Int): RecyclerView.ViewHolder {
        // With no footer, for example when the parent is not a LegoRecyclerView, an empty View
        // fills the row.
        val view = footer?.getLegoFooterView() ?: View(context)
        (footer as? ViewAttachCallback)?.onViewAttached(view)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, structure: Int) {
        (footer as? ViewAttachCallback)?.onViewAttached(holder.itemView)
    }

    override fun getItemCount(): Int = 1
}
