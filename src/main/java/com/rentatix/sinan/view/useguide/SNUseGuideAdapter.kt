/*
 * Recycler adapter that turns each UseGuideOptionItem into one sn_item_useguide_view row. Only
 * optionName is written into the row's text view.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.rentatix.sinan.view.useguide.model.UseGuideOptionItem

/**
 * 使用引导选项列表的adapter
 */
class SNUseGuideAdapter(context: Context, data: List<UseGuideOptionItem>?) :
    BaseQuickAdapter<UseGuideOptionItem, BaseViewHolder>(R.layout.sn_item_useguide_view,
        data) {

    /**
     * Delegates to bindOption. A null holder, or a row without tv_useguide_content, binds nothing.
     */
    public override fun convert(holder: BaseViewHolder?, item: UseGuideOptionItem) {
        bindOption(holder, item)
    }

    protected fun bindOption(holder: BaseViewHolder?, item: UseGuideOptionItem) {
        holder?.getView<TextView>(R.id.tv_useguide_content)?.text = item.optionName
    }
}
