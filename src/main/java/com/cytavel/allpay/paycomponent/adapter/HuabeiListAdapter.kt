package com.cytavel.allpay.paycomponent.adapter

import android.content.Context
import android.content.res.Resources
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.utils.DensityUtils

class HuabeiListAdapter(mContext: Context,
                        mDatas: List<HuaBeiInfoBean>?) : BaseQuickAdapter<HuaBeiInfoBean, BaseViewHolder>(R.layout.pay_view_item_huabei, mDatas) {

    override fun convert(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: HuaBeiInfoBean) {
        // Fits three plans across the screen after 66dp of margin. For example, at 1080px and
        // density 3, dpToPx(66) is 198, so each plan is (1080 - 198) / 3 = 294px using integer
        // division.
        helper.itemView.getLayoutParams().width = (DensityUtils.getScreenWidth(mContext) - dpToPx(66f)) / 3

        //本金+分期费用
        helper.getView<TextView>(R.id.benjin_tv).text = mContext.getString(R.string.pay_huabei_benjin, item.prinAndFee, item.fqNum)

        // 分期费用
        if ("0" == item.hasFee) {
            // 无利分期
            helper.getView<TextView>(R.id.fenqi_tv).text = mContext.getString(R.string.pay_huabei_free)
        } else {
            // 有利分期
            helper.getView<TextView>(R.id.fenqi_tv).text = mContext.getString(R.string.pay_huabei_fenqi, item.eachFee)
        }

        // selected is nullable, so null counts as not selected.
        helper.getView<RelativeLayout>(R.id.huabei_holder).setSelected(item.selected==true)
    }

    companion object {
        fun dpToPx(dp: Float): Int {
            val density = getSystemResources().getDisplayMetrics().density
            // Adding 0.5 before truncating rounds to the nearest pixel. For example, 66dp at density 2.75 gives
            // 181.5 + 0.5 = 182px, and 10dp at density 1 gives 10px.
            return (dp * density+0.5f).toInt()
        }

        private fun getSystemResources(): Resources {
            // System resources supply the device display density without needing a Context.
            return Resources.getSystem()
        }
    }
}
