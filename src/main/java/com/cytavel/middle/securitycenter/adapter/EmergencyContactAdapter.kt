/*
 * Binds emergency contacts into list rows that show name and phone. A row tap goes to the
 * itemClick lambda, while clicks on the delete icon, registered as a child view, reach the
 * adapter's child-click listener.
 */
package com.cytavel.middle.securitycenter.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.middle.securitycenter.entity.EmergencyContact

class EmergencyContactAdapter(
    layoutResId: Int,
    data: MutableList<EmergencyContact>?,
    private val itemClick: (EmergencyContact?) -> Unit
) : BaseQuickAdapter<EmergencyContact, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder?, item: EmergencyContact?) {
        // A null item leaves the name and phone from the row's earlier binding.
        if (item != null) {
            helper?.setText(R.id.tv_contact_name, item.name)
            helper?.setText(R.id.tv_contact_phone, item.phone)
        }
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.getView<View>(R.id.iv_delete)?.visibility = View.VISIBLE
        helper?.itemView?.setOnClickListener { itemClick(item) }
    }
}
