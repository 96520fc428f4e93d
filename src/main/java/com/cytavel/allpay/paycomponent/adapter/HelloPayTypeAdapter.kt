/*
 * Renders a list of payment channels, one layout per row, and reports the user's choices through
 * three optional callbacks. convert hands each row to bindItem, which sets the title, icon, grey
 * state, recommend badge, sub icon, tips, an instalment-plan strip, a sub-channel list, the radio
 * mark and prompt tags. Balance rows that fall short of payMoney are dimmed and lose their radio.
 * Callbacks and refreshes locate a row with mData.indexOf(item). The expanded flag from
 * setExpanded is read only while binding, so it affects rows bound after the call.
 */
package com.cytavel.allpay.paycomponent.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hello.rover.R
import com.cytavel.allpay.base.ability.PromptTagBinder
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.EmptyUtils

/**
 * payMoney is the amount each balance row is checked against. viewType, composeBalanceChannel and
 * supportMultiSign are passed unchanged to every SubChannelListAdapter and to showPromptTags.
 */
class HelloPayTypeAdapter(
    private var payMoney: String,
    data: List<PayTypeBean>?,
    private val viewType: String = "StandardCashier",
    private val composeBalanceChannel: PayTypeBean? = null,
    private var supportMultiSign: Boolean
) : BaseMultiItemQuickAdapter<PayTypeBean, BaseViewHolder>(
    data
), PromptTagBinder {
    /**
     * Called with the row's index in mData when a sub-channel inside that row is selected.
     */
    private var onItemSelectedListener: ((Int) -> Unit)? = null
    /**
     * Called with the row's index in mData after one of its instalment plans is tapped.
     */
    private var onHuabeiSelectedListener: ((Int) -> Unit)? = null
    /**
     * Relayed to each sub-channel adapter and to the prompt tags, receiving the checked flag and
     * the affected sub-channel bean.
     */
    private var onSubChannelCheckedListener: ((Boolean, PayTypeBean) -> Unit)? = null
    /**
     * Passed to sub-channel adapters and prompt tags when a row is bound.
     */
    private var expanded: Boolean = false

    init {
        // Only one layout is registered, keyed by PAY_TYPE_ITEM.
        addItemType(PayTypeBean.PAY_TYPE_ITEM, R.layout.pay_view_hello_pay_item_view)
    }

    override fun convert(helper: BaseViewHolder, item: PayTypeBean) {
        bindItem(helper, item)
    }

    fun getOnItemSelectedListener(): ((Int) -> Unit)? {
        return onItemSelectedListener
    }

    fun setOnItemSelectedListener(onItemSelectedListener: ((Int) -> Unit)?) {
        this.onItemSelectedListener = onItemSelectedListener
    }

    fun getOnHuabeiSelectedListener(): ((Int) -> Unit)? {
        return onHuabeiSelectedListener
    }

    fun setOnHuabeiSelectedListener(onHuabeiSelectedListener: ((Int) -> Unit)?) {
        this.onHuabeiSelectedListener = onHuabeiSelectedListener
    }

    fun setOnSubChannelCheckedListener(itemSelectedListener: ((Boolean, PayTypeBean) -> Unit)?) {
        this.onSubChannelCheckedListener = itemSelectedListener
    }

    fun getOnSubChannelCheckedListener(): ((Boolean, PayTypeBean) -> Unit)? {
        return onSubChannelCheckedListener
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }


    /**
     * isCheckShow starts true. It is cleared when the row is a short balance row, or when the row
     * shows its own chooser (an instalment strip or a sub-channel list), because then the
     * row-level radio would be redundant.
     */
    protected fun bindItem(helper: BaseViewHolder, item: PayTypeBean) {
        val title: TextView = helper.getView(R.id.pay_item_title_tv)
        val checkIv: ImageView = helper.getView(R.id.check_iv)
        val channelCode = item.channelCode
        var payChannel: String = EmptyUtils.nullToEmpty(item.payChannel)
        val gv: RecyclerView = helper.getView(R.id.huabei_recyclerview)
        val iconIv = helper.getView<ImageView>(R.id.pay_item_icon_iv)
        val tipsTv: TextView = helper.getView(R.id.pay_tips_tv)
        val divider_line = helper.getView<View>(R.id.divider_line)
        val marketingTagRV = helper.getView<RecyclerView>(R.id.marketing_tag_rv)
        var isCheckShow = true

        // Ordinary channels show their name, plus the phone number when present. item.icon is
        // force-unwrapped here and in the balance branches, so a null icon throws.
        if (!item.isBalanceChannel && channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
            // 普通支付方式显示通道名称，有手机号时附带手机号
            val phoneNum = item.phoneNum
            if (!phoneNum.isNullOrEmpty()) {
                payChannel = "$payChannel($phoneNum)"
            }

            title.text = payChannel
            helper.itemView.alpha = 1f
            loadIcon(item.icon!!, iconIv)
        } else {
            // 处理余额支付的分支
            var accountBalance = item.accountBalance
            // A null or blank balance is shown as "0" in the title text.
            if (accountBalance.isNullOrBlank()) {
                accountBalance = "0"
            }

            // 检查余额是否足够
            val isBalanceEnough = item.isBalanceEnough(payMoney)

            // 余额不足且不是 ALL_BALANCE_PAY 时置灰
            if (!isBalanceEnough && channelCode != PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                // 变灰并显示余额不足提示
                title.text = payChannel + mContext.getString(R.string.pay_dialog_account_balance_not_enough, accountBalance)
                // Only non-ALL_BALANCE_PAY rows are dimmed; ALL_BALANCE_PAY always takes the
                // normal branch even when the balance is short.
                helper.itemView.alpha = 0.5f

                // A null balanceEnough switches the icon to the fixed unavailable image; otherwise
                // the channel keeps its own icon even while dimmed.
                if (item.balanceEnough == null){
                    // 余额状态未知时加载不可用图标
                    loadIcon(unableChannelIconUrl, iconIv)
                }else{
                    loadIcon(item.icon!!, iconIv)
                }

                isCheckShow = false
            } else {
                // 否则正常显示余额信息
                title.text = payChannel + mContext.getString(R.string.pay_dialog_account_balance_enough, accountBalance)
                helper.itemView.alpha = 1f
                loadIcon(item.icon!!, iconIv)
                isCheckShow = true
            }
        }

        val hasRecommend = item.isRecommendChannel
        helper.getView<TextView>(R.id.ali_recommend_tv).visibility =
            if (hasRecommend) View.VISIBLE else View.GONE
        // 渲染子通道标题图
        val subIconIv = helper.getView<ImageView>(R.id.pay_item_sub_icon_iv)
        val subChannelTitleUrl = item.subIconUrl
        // When a URL is present, loadIcon decides visibility, and it can still hide the view.
        if (!subChannelTitleUrl.isNullOrBlank()) {
            loadIcon(subChannelTitleUrl, subIconIv)
        } else {
            subIconIv.visibility = View.GONE
        }
        bindTipsText(item, tipsTv)
        val fqInfos = item.fqInfos
        if (!fqInfos.isNullOrEmpty()) {
            gv.visibility = View.VISIBLE
            // A fresh plan adapter and layout manager are built on every bind, so recycled rows
            // never keep a previous row's plans.
            val adapter = HuabeiListAdapter(mContext, fqInfos)
            val layoutManager = LinearLayoutManager(mContext)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            gv.layoutManager = layoutManager
            gv.adapter = adapter
            // A tap marks only the tapped plan selected, redraws the strip, then reports the row
            // index. That index is -1 if the item has left mData.
            adapter.setOnItemClickListener { _, _, position ->
                selectHuabeiItem(position, fqInfos)
                adapter.notifyDataSetChanged()
                if (getOnHuabeiSelectedListener() != null) {
                    getOnHuabeiSelectedListener()!!.invoke(mData.indexOf(item))
                }
            }
            isCheckShow = false
        } else {
            gv.visibility = View.GONE
        }

        val subChannelRv = helper.getView<RecyclerView>(R.id.dcepRv)
        val moreSubChannelIv = helper.getView<ImageView>(R.id.moreSubChannelIv)

        val hasSubChannel = item.hasSubChannel
        if (!hasSubChannel.isNullOrEmpty() && hasSubChannel == "Y") {
            val subChannelList = item.subChannelList
            if (!subChannelList.isNullOrEmpty()) {
                moreSubChannelIv.visibility = View.VISIBLE
                val subChannelListAdapter = SubChannelListAdapter(subChannelList, viewType, composeBalanceChannel, expanded, supportMultiSign)
                val layoutManager = LinearLayoutManager(mContext)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                subChannelRv.layoutManager = layoutManager
                subChannelRv.adapter = subChannelListAdapter
                // Arrow state: list shown with a checked sub-channel hides the arrow; list shown
                // with nothing checked shows the up arrow; list hidden shows the down arrow.
                subChannelRv.visibility = if (item.isSubChannelShow) View.VISIBLE else View.GONE
                if (item.isSubChannelShow) {
                    if (hasCheckedSubChannel(item)) {
                        moreSubChannelIv.visibility = View.GONE
                    } else {
                        // 展开子通道
                        moreSubChannelIv.visibility = View.VISIBLE
                        moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_up_arrow)
                    }
                } else {
                    // 收起子通道
                    moreSubChannelIv.visibility = View.VISIBLE
                    moreSubChannelIv.setImageResource(R.drawable.allpay_icon_dc_wallet_down_arrow)
                }
                // After the listener runs, notifyItemChanged re-binds this row, so the arrow, tips
                // and check state are recomputed from the updated beans.
                subChannelListAdapter.setOnSelectListener { _, _ ->
                    getOnItemSelectedListener()?.invoke(mData.indexOf(item))
                    notifyItemChanged(mData.indexOf(item))
                }
                // Checked-state changes from the sub-channel list go straight to
                // onSubChannelCheckedListener, with no re-bind here.
                subChannelListAdapter.selectListener = { checked, channelBean ->
                    onSubChannelCheckedListener?.invoke(checked, channelBean)
                }
                isCheckShow = false
            }else{
                moreSubChannelIv.visibility = View.GONE
                subChannelRv.visibility = View.GONE
            }
        } else {
            moreSubChannelIv.visibility = View.GONE
            subChannelRv.visibility = View.GONE
        }


        // The radio icon is set from item.isCheck even when it is hidden.
        checkIv.visibility = if (isCheckShow) View.VISIBLE else View.GONE
        if (item.isCheck) {
            checkIv.setImageResource(R.drawable.icon_radio_select)
        } else {
            checkIv.setImageResource(R.drawable.icon_radio_default)
        }

        bindAbilityView(item, marketingTagRV)

        // 第一项隐藏分割线
        if (!mData.isNullOrEmpty() && mData.indexOf(item) == 0) {
            divider_line.visibility = View.GONE
        } else {
            divider_line.visibility = View.VISIBLE
        }
    }

    /**
     * For example, position 1 with three plans sets selected to false, true, false, which keeps
     * exactly one plan highlighted.
     */
    private fun selectHuabeiItem(position: Int, fqInfos: List<HuaBeiInfoBean>) {
        fqInfos.forEachIndexed { index, huaBeiInfoBean ->
            huaBeiInfoBean.selected = index == position
        }
    }

    private fun bindAbilityView(bean: PayTypeBean, recyclerView: RecyclerView) {
        // With a non-Activity context, no prompt tags are bound and the tag list keeps whatever it
        // showed before.
        val activity = mContext as? Activity ?: return
        showPromptTags(activity, viewType, bean, composeBalanceChannel, expanded, supportMultiSign, recyclerView, onSubChannelCheckedListener)
    }

    /**
     * Returns false for a null or empty list, so such rows show the up arrow when expanded.
     */
    private fun hasCheckedSubChannel(bean: PayTypeBean): Boolean {
        val list = bean.subChannelList ?: return false
        if (list.isNullOrEmpty()) return false
        return list.any { it.isCheck }
    }


    /**
     * Tips follow a fixed priority: instalment tip first, then the sub-channel tip only while that
     * list is shown, then the guide text, else hidden.
     */
    private fun bindTipsText(bean: PayTypeBean, tips: TextView) {
        val fqInfos = bean.fqInfos

        if (!fqInfos.isNullOrEmpty()) {
            val desc = mContext.getString(R.string.pay_item_fq_tips)
            tips.visibility = View.VISIBLE
            tips.text = desc
        } else if (bean.hasSubChannel == "Y" && !bean.subChannelList.isNullOrEmpty() && bean.isSubChannelShow) {
            val desc = mContext.getString(R.string.pay_item_sub_channel_tips)
            tips.visibility = View.VISIBLE
            tips.text = desc
        } else {
            val openHelloHuabeiMonthlyGuide = bean.openHelloHuabeiMonthlyGuide
            if (!openHelloHuabeiMonthlyGuide.isNullOrEmpty()) {
                tips.visibility = View.VISIBLE
                tips.text = openHelloHuabeiMonthlyGuide
            } else {
                tips.visibility = View.GONE
            }
        }
    }

    /**
     * A destroyed or finishing Activity hides the view without loading. A non-Activity context is
     * not skipped, because the null-safe checks are then false.
     */
    private fun loadIcon(url: String, imageView: ImageView) {
        val activity = mContext as? Activity

        val shouldSkip = (activity?.isDestroyed == true || activity?.isFinishing == true)

        if (shouldSkip) {
            imageView.visibility = View.GONE
            return
        }

        // An empty URL hides the view. If the components holder or its imageLoader is null, the
        // view stays visible but nothing is loaded.
        if (url.isNullOrEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            try {
                PayComponentsHolder.components?.imageLoader
                    ?.loadImage(mContext, url, imageView)
            } catch (e: Exception) {
                e.printStackTrace()
                // A loader exception hides the view rather than leaving a stale or blank image
                // visible.
                imageView.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Used only for short balance rows whose balanceEnough is null.
         */
        private const val unableChannelIconUrl =
            "https://resource.pay.example/channel_003_unable.png"
    }
}
