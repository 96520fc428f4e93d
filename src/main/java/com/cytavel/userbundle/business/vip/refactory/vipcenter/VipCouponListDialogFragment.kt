/*
 * Shows a dialog listing a reward's prize coupons and lets the user open a linked page.
 * newInstance packs the prize list, coupon count and URL into the fragment arguments.
 * onActivityCreated reads them back, so it must be created through newInstance. The list of prizes
 * is bound to the adapter, and the list is given a fixed height when there are more than three
 * coupons. The dialog closes from the close icon, or after routing to the URL.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.CardSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipCouponAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity.PrizeItem
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import kotlinx.android.synthetic.main.vip_dialog_coupon_list.*
import kotlinx.android.synthetic.main.vip_dialog_coupon_list.view.*
import java.io.Serializable

class VipCouponListDialogFragment : BaseDialogFragment() {

    /**
     * One adapter per fragment; it is attached to the list in onActivityCreated, after initView
     * has set its layout manager.
     */
    private val couponAdapter = VipCouponAdapter()

    companion object Factory {
        fun newInstance(surpriseRewardEntity :SurpriseRewardEntity):VipCouponListDialogFragment{
            return VipCouponListDialogFragment().apply {
                arguments= Bundle().apply {
                    // The list is stored through a cast to Serializable, so its runtime type must
                    // be serializable for the bundle to hold it.
                    putSerializable("couponBean", surpriseRewardEntity.prizeList as Serializable)
                    putInt("couponCount", surpriseRewardEntity.couponNum)
                    putString("url",surpriseRewardEntity.url)
                }
            }
        }

    }


    override fun onExtraSetup() {
    }

    override fun getLayoutResId(): Int = R.layout.vip_dialog_coupon_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.recyclerView.layoutManager = LinearLayoutManager(context)
        // Adds spacing of 10 (units defined by CardSpaceItemDecoration) between coupon cards.
        rootView.recyclerView.addItemDecoration(CardSpaceItemDecoration(10))
    }

    override fun onDialogShown(dialog: Dialog?) {
        dialog?.apply {
            window?.setBackgroundDrawableResource(R.color.color_transparent)
        }
        // Taps outside the dialog do not close it, so it closes only through dismissIv or
        // checkEquityView.
        dialog?.setCanceledOnTouchOutside(false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.apply {
            // A missing count defaults to 0, which keeps the list at its layout height.
            val couponCount = getInt("couponCount", 0)
            cardCountTv.text=getString(R.string.vip_home_coupon_equity_title)
            // With four or more coupons, for example 5, the bottom image shows and the list is
            // limited to 250dp.
            if (couponCount > 3) {
                bottomImage.visibility=View.VISIBLE
                var layoutParams=recyclerView.layoutParams
                layoutParams.height=DensityUtils.dp2px(context, 250f)
                recyclerView.layoutParams=layoutParams
            }
        }
        recyclerView.adapter = couponAdapter
        // The safe cast leaves coupon null when the argument is missing or not a list, and the
        // adapter then keeps no data.
        var coupon=arguments?.getSerializable("couponBean") as? List<PrizeItem>
        coupon?.let {
            couponAdapter.setNewData(it)
        }
        checkEquityView.setOnClickListener {
            arguments?.apply {
                // Routing and dismissal happen only when a URL was stored; with a null URL the tap
                // does nothing.
                getString("url")?.apply {
                    UrlRouter.from(context).url(this).start()
                    dismiss()
                }
            }
        }
        dismissIv.setOnClickListener {
            dismiss()
        }
    }
}
