/*
 * Shows the user's bound payment accounts in a RecyclerView with an add-more footer and a close
 * icon. Item taps, delete results, footer taps and close taps go to listeners set from outside.
 * Each setList call builds a new adapter and a new footer. A delete runs the request in a
 * coroutine on the view's own ScopeHolder and changes the list only on success. The scope's
 * children are cancelled when the view leaves the window.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.platform.balance.adapter.BindAccountListAdapter
import com.cytavel.platform.balance.model.api.DeleteWithdrawCardAction
import com.cytavel.platform.balance.model.entity.PayAccountInfoBean
import com.cytavel.platform.balance.net.BalanceRequestClient
import kotlinx.coroutines.launch

/**
 * 支付账号列表视图
 */
class BindAccountListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Set in init from the constructor context; the layout manager and the footer view are built
     * with it.
     */
    private lateinit var mContext: Context

    /**
     * Replaced on every setList call, so the footer-count check there always sees a fresh adapter
     * with no footer.
     */
    private lateinit var mAdapter: BindAccountListAdapter
    private var mAccountSelectListener: OnAccountSelectListener? = null
    private var mCloseClickListener: OnCloseClickListener? = null

    /**
     * 视图内启动协程使用的作用域
     */
    private val coroutine = ScopeHolder()

    init {
        init(context)
    }

    fun setOnAccountSelectListener(accountSelectListener: OnAccountSelectListener) {
        this.mAccountSelectListener = accountSelectListener
    }

    fun setOnCloseClickListener(closeClickListener: OnCloseClickListener) {
        this.mCloseClickListener = closeClickListener
    }

    interface OnAccountSelectListener {
        fun onItemClick(data: PayAccountInfoBean)
        fun onItemDeleteClick(deleteData: PayAccountInfoBean, firstData: PayAccountInfoBean?)
        fun onMoreClick()
    }

    interface OnCloseClickListener {
        fun onCloseClick()
    }

    private fun init(context: Context) {
        mContext = context
        LayoutInflater.from(context).inflate(R.layout.pb_view_bind_account_list, this)

        // 初始化列表和图标
        initRvAdapter()
        PayComponentsHolder.components?.imageLoader?.loadImage(context, "https://resource.assets.example/balance_introduce_close_icon.png", findViewById(R.id.closeIv))

        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            mCloseClickListener?.onCloseClick()
        }
    }

    private fun initRvAdapter() {
        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(mContext)
        // The nullable cast lets a missing animator through. With the flag off, the default
        // cross-fade on in-place item changes is not played.
        val defaultAnimator = findViewById<RecyclerView>(R.id.mRv).itemAnimator as SimpleItemAnimator?
        defaultAnimator?.supportsChangeAnimations = false
    }

    fun setList(data: MutableList<PayAccountInfoBean>) {
        mAdapter = BindAccountListAdapter(data)
        mAdapter.setOnItemChildClickListener(this@BindAccountListView)

        // getMoreView inflates a new view on each call and never gives null here, so this block
        // always runs on a fresh footer.
        getMoreView(mContext)?.let { moreView ->
            val addIv = moreView.findViewById<ImageView>(R.id.addIv)
            PayComponentsHolder.components?.imageLoader?.loadImage(
                mContext,
                "https://resource.assets.example/pb_withdrawal_add_account_icon.png",
                addIv
            )
            if (mAdapter.getFooterLayoutCount() == 0) {
                mAdapter.addFooterView(moreView)
            }
            moreView.setOnClickListener { _ ->
                mAccountSelectListener?.onMoreClick()
            }
        }

        val mRv = findViewById<RecyclerView>(R.id.mRv)
        mRv.adapter = mAdapter
    }

    private fun getMoreView(context: Context): View? {
        return LayoutInflater.from(context).inflate(R.layout.pb_item_bind_account_add_more_view, null)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Shadows the field with the adapter that raised the click, so the position lookup and the
        // removal below use that adapter's data.
        val mAdapter = adapter as BindAccountListAdapter
        val data = mAdapter.data[position]
        when (view.id) {
            R.id.itemViewRl -> {
                mAccountSelectListener?.onItemClick(data)
            }
            R.id.itemDeleteTv -> {
                // 调用接口删除，成功后移除该项，并把删除项和当前首项回调给监听器
                coroutine.launch {
                    val action = DeleteWithdrawCardAction()
                    action.cardGuid = data.guid.orEmpty()
                    // Only a successful response changes the list. A failed one leaves the list as
                    // it is and fires no callback.
                    BalanceRequestClient.fetchDeleteWithdrawCard(action).takeIf { it.isSuccess() }?.let {
                        // The list may have changed while the request was running, so the item's
                        // current position is looked up again before remove.
                        val currentPosition = mAdapter.data.indexOfFirst { it === data }
                        if (currentPosition < 0) {
                            return@let
                        }
                        mAdapter.remove(currentPosition)
                        // The second argument is the new first account after the removal, or null
                        // when the list is now empty. Deleting the only account therefore passes
                        // null.
                        mAccountSelectListener?.onItemDeleteClick(data, if (mAdapter.data.size > 0) mAdapter.data[0] else null)
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // view解绑时取消协程
        coroutine.cancelChildren()
    }
}
