/*
 * Binds each OptionItem to a sn_question_view row through BaseQuickAdapter, which calls convert
 * for every row it binds. The option name fills the text, and the item's isHasCheck flag picks
 * both the text color and the checkbox image.
 */
package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.rentatix.sinan.view.problemcheck.model.OptionItem

class SNProblemCheckAdapter(context: Context, data: List<OptionItem>) : BaseQuickAdapter<OptionItem, BaseViewHolder>(R.layout.sn_question_view, data) {

    public override fun convert(helper: BaseViewHolder, item: OptionItem) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder?, item: OptionItem) {

        val questionTv = helper?.getView<TextView>(R.id.tv_question_content)
        val checkboxImg = helper?.getView<ImageView>(R.id.img_question_checkbox)

        questionTv?.text = item.optionName
        // A row only shows a new flag value once it is bound again, as after the view's
        // notifyItemChanged calls.
        if (item.isHasCheck) {
            questionTv?.setTextColor(mContext.resources.getColor(R.color.sn_color_ff333333))
        } else {
            questionTv?.setTextColor(mContext.resources.getColor(R.color.sn_color_ff999999))
        }
        checkboxImg?.setImageResource(if (item.isHasCheck)
            R.drawable.sn_question_checkbox_selected else R.drawable.sn_question_checkbox_unselect)

    }

}
