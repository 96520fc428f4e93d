/*
 * Shows each tip string in the row's tv_tip view, and a null string leaves that view empty.
 */
package com.cytavel.middle.securitycenter.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R

class SafeGuaranteeTipListAdapter(resId: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.getView<TextView>(R.id.tv_tip)?.text = item
    }
}
