/*
 * Shows one VIP right, a PropertyEntity, on a pager page: its lock state, a three-column grid of
 * levels, an HTML description and an optional gift button. The fragment implements
 * RightDetailPresenter.RightDetailView, and the presenter is built lazily from the fragment's
 * arguments. After onActivityCreated sets up the grid, it asks the presenter to show the property,
 * and the showProperty and showGiftReceived callbacks fill the page. A button click records a
 * tracking event and asks the presenter to receive the gift. Hiding the page and showing it again
 * calls presenter.refreshStatus.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.foundation.ui.ext.check
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailPresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailPresenterImpl
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GridSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.htmltext.HtmlTextUtil
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

class RightDetailChildFragment:BaseFragment(), RightDetailPresenter.RightDetailView {
    // Set once the page is hidden, so the status is refreshed when it is shown again
    private var needsRefresh: Boolean = false
    /**
     * Lazy, so requireContext and arguments are read only on first use, which is normally
     * onActivityCreated, once the fragment is attached.
     */
    private val presenter by lazy {
        RightDetailPresenterImpl(requireContext(), this, arguments)
    }
    /**
     * Set in initView from the root view. Every use goes through ?., so a layout without
     * R.id.button just skips the button updates.
     */
    private var actionButton: TextView? = null
    private val rangeAdapter = RightRangeAdapter()

    override fun getContentViewId(): Int {
        return R.layout.vip_fragment_right_detail
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        actionButton = rootView?.findViewById(R.id.button)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The three-column grid shows the property's applyLevels through rangeAdapter. The 10 is
        // passed to GridSpaceItemDecoration as given.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = androidx.recyclerview.widget.GridLayoutManager(
            context,3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpaceItemDecoration(10))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = rangeAdapter
        presenter.showProperty()
        setPresenter(presenter)
    }

    override fun showProperty(properties: PropertyEntity) {
        if (isDetached) return
        // Returns before the requireView calls below, which would throw once the view is gone.
        if (view?.findViewById<View>(R.id.lockMsgView) == null) return
        requireView().findViewById<View>(R.id.lockMsgView).check(properties.isLock())
        rangeAdapter.setNewData(properties.applyLevels)
        requireView().findViewById<TextView>(R.id.contentTv).text = HtmlTextUtil.toSpannable(properties.propDesc)
        if (properties.hasGift()){
            actionButton?.visible()
            // If the gift is taken, the button shows giftReceivedBtnTitle and is disabled. If not,
            // it shows giftCanReceiveBtnTitle and stays enabled.
            actionButton?.text = if (properties.isGiftTaken()) properties.giftReceivedBtnTitle else properties.giftCanReceiveBtnTitle
            actionButton?.isEnabled = properties.isGiftTaken().not()
        }else{
            actionButton?.gone()
        }
        // The listener is replaced on every call so that it captures the latest properties. It is
        // set even when the button is gone.
        actionButton?.setOnClickListener { onPropertyClick(properties, it) }
    }

    private fun onPropertyClick(properties: PropertyEntity, it: View) {
        UbtTracker.getInstance().track(ClickButtonEvent("平台",
                "APP_我的_会员中心新_权益介绍页",
                "APP_我的_会员中心新_权益介绍页_立即领取").apply {
            putBusinessInfo("权益名称", properties.propName)
        })
        presenter.receiveGift()
    }

    /**
     * Card and coupon are handled separately, so both run when both are non-null. A null entity
     * leaves the button text null.
     */
    override fun showGiftReceived(giftEntity: GiftEntity, entity: PropertyEntity?) {
        giftEntity.card?.let { UrlRouter.from(context).setUrl(it.targetUrl).start() }
        giftEntity.coupon?.let {
            actionButton?.isEnabled = false
            actionButton?.text = entity?.giftReceivedBtnTitle
            showCouponDialog(it)
        }
    }

    private fun showCouponDialog(entity: CouponListEntity) {
        // With no fragmentManager, for example once detached, no dialog is shown.
        fragmentManager?.let {
            CouponListDialogFragment.Factory.create(entity).show(it, "CouponListDialogFragment")
        }
    }


    fun reset() {
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // For example, hide sets the flag, and the next show refreshes once and clears it. A
        // second show without a hide does nothing.
        if (needsRefresh) {
            presenter.refreshStatus()
            needsRefresh = false
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        needsRefresh = true
    }
}
