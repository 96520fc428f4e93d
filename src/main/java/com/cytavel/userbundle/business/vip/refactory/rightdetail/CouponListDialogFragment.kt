/*
 * Shows a dialog that lists coupon cards. create packs a CouponListEntity into the fragment
 * arguments: the coupon list, the count and a link url. onActivityCreated reads them back once the
 * view exists. It sets the count title, caps the list height above three coupons, fills the
 * CouponAdapter, and wires the equity link and the close icon. initView only sets the list's
 * layout manager and card spacing; the adapter and data are attached later in onActivityCreated.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.CardSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment

/**
 * 优惠卡片列表展示弹窗
 */
class CouponListDialogFragment: BaseDialogFragment() {

    /**
     * Values travel through arguments rather than fields, so the framework restores them when it
     * recreates the fragment.
     */
    companion object Factory {
        fun create(couponListEntity: CouponListEntity): CouponListDialogFragment {
            return CouponListDialogFragment().apply {
                arguments = Bundle().apply {
                    // putParcelableArrayList requires couponPackages to be an ArrayList of
                    // Parcelable CouponEntity items.
                    putParcelableArrayList("couponBean" , couponListEntity.couponPackages)
                    putInt("couponCount" , couponListEntity.couponCount)
                    putString("url" , couponListEntity.url)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.vip_dialog_coupon_list
    }

    /**
     * A transparent window background lets the layout's own shape show. Because outside taps do
     * not cancel, the close icon and the equity link are the dismiss paths inside the dialog.
     */
    override fun onDialogShown(dialog: Dialog?) {
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
        dialog?.setCanceledOnTouchOutside(false)
    }

    private val couponAdapter = CouponAdapter()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.apply {
            // A missing count reads as 0, which shows 0 in the title and keeps the default list
            // height.
            val couponCount = getInt("couponCount" , 0)
            view!!.findViewById<TextView>(R.id.cardCountTv).text = getString(R.string.vip_coupon_equity_title , couponCount)
            if (couponCount > 3){//超过3张时显示底部提示并限制列表高度
                view!!.findViewById<AppCompatImageView>(R.id.bottomImage).visibility = View.VISIBLE

                // With 4 coupons the list is pinned to 250dp converted to pixels. Assigning
                // layoutParams back makes the RecyclerView request a new layout with that height.
                view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutParams.apply {
                    height = DensityUtils.dpToPx(context , 250f)
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutParams = this
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = couponAdapter
        // If the list argument is absent, the adapter stays empty.
        arguments?.getParcelableArrayList<CouponEntity>("couponBean")?.let {
            couponAdapter.setNewData(it)
        }
        view!!.findViewById<AppCompatTextView>(R.id.checkEquityView).setOnClickListener {
            arguments?.let {
                // With no url argument, a click does nothing and the dialog stays open.
                it.getString("url")?.let {
                    UrlRouter.create(context).path(it).open()
                    dismiss()
                }
            }
        }
        view!!.findViewById<ImageView>(R.id.dismissIv).setOnClickListener {
            dismiss()
        }
    }

    override fun onExtraSetup() {

    }

    override fun initView(rootView: View, bundle: Bundle?) {
        rootView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CouponListDialogFragment.context)
            addItemDecoration(CardSpaceItemDecoration(10))
        }
    }

}
