/*
 * Shows the user push message list in a pull-to-refresh RecyclerView and forwards refresh, paging,
 * click and delete events to a lazily built UserPushMsgPresenter, which answers through the
 * UserPushMsgView methods. initView builds the empty view and wires the follow hint, and
 * onActivityCreated registers the presenter and sets up the list. On show, the fragment checks the
 * message relation to show or hide the follow hint. On hide, it clears the unread counters,
 * refreshes the badge and flushes queued exposures.
 */
package com.cytavel.userbundle.business.unreadmessage.userpushmsg

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager
import com.cytavel.userbundle.business.unreadmessage.adapter.UserPushMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.UnreadMessageTracker
import com.cytavel.userbundle.business.unreadmessage.message.observer.ListenerRegistry
import com.cytavel.userbundle.business.unreadmessage.ubt.ComplianceUbtHelper
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgContract.UserPushMsgView
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.entity.ActivityMsgInfo
import com.cytavel.userbundle.business.unreadmessage.utils.UnreadMessageHelper
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_user_push_msg.*

class UserPushMsgFragment : BaseFragment(), UserPushMsgView {

    private var emptyView: EmptyView? = null

    // Built on first use with requireContext(), so the first access has to happen while the
    // fragment is attached.
    private val presenter: UserPushMsgContract by lazy {
        UserPushMsgPresenter(
            requireContext(),
            this
        )
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_user_push_msg
    }

    // The adapter takes emptyView only once, at first access, so emptyView has to be set in
    // initView before anything touches msgAdapter.
    private val msgAdapter : UserPushMsgAdapter by lazy{
        UserPushMsgAdapter(requireContext(), null).also {
            it.emptyView = this.emptyView
        }
    }

    private val itemClickListener : BaseQuickAdapter.OnItemClickListener = BaseQuickAdapter.OnItemClickListener { _,_,position ->
        presenter.onMsgClick(msgAdapter.data, position)
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        emptyView = EmptyView(context)

        // Reload notifies the registered listeners before asking the presenter for a fresh first
        // page.
        emptyView?.tvReloadView?.setOnClickListener {
            ListenerRegistry.notifyListeners(true)
            presenter.refresh()
        }

        if(context != null){
            rootView?.findViewById<ImageView>(R.id.push_message_we_chat_left_icon)?.let {
                Glide.with(this).load("https://cdn.example/message_we_chat_left_icon.png").into(it)
            }
            rootView?.findViewById<ImageView>(R.id.push_message_we_chat_right_icon)?.let {
                Glide.with(this).load("https://cdn.example/message_we_chat_right_icon.png").into(it)
            }

            // The left icon works as the hint's close control: it hides the hint, reports the
            // close click and calls saveMessageRelation.
            rootView?.findViewById<ImageView>(R.id.push_message_we_chat_left_icon)?.let {
                it.setOnClickListener(object : NoDoubleClickListener(){
                    override fun onNoDoubleClick(v: View?) {
                        view?.findViewById<LinearLayout>(R.id.push_message_we_chat_hint_ll)?.apply {
                            visibility = View.GONE
                        }
                        ComplianceUbtHelper.messageFollowCloseClickEvent()
                        UnreadMessageHelper.saveMessageRelation(context)
                    }
                })
            }

            // Tapping the hint opens the follow page only while attached, but the click is
            // reported either way.
            rootView?.findViewById<LinearLayout>(R.id.push_message_we_chat_hint_ll)?.let {
                it.setOnClickListener(object : NoDoubleClickListener(){
                    override fun onNoDoubleClick(v: View?) {
                        if (context != null) {
                            UnreadMessageHelper.openWebPage(UnreadMessageHelper.buildFollowUrl())
                        }
                        ComplianceUbtHelper.messageFollowClickEvent()
                    }
                })
            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is registered before setupViews attaches the listeners that call it.
        setPresenter(presenter)
        setupViews()
    }

    private fun setupViews(){
        mRefreshLayout.setHeaderTriggerRate(0.5f)//触发刷新距离 与 HeaderHeight 的比率1.0 = HeaderHeight
        mRefreshLayout.setFooterTriggerRate(0.5f)//触发加载距离 与 FooterHeight 的比率1.0 = FooterHeight
        mRefreshLayout.setRefreshHeader(ClassicsHeader(mRefreshLayout.context))
        mRefreshLayout.setRefreshFooter(ClassicsFooter(mRefreshLayout.context))
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableOverScrollDrag(true)

        //关闭变化动画
        mRv.layoutManager = LinearLayoutManager(requireContext())
        (mRv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        mRv.adapter = msgAdapter
        // Row taps and delete taps both pass the adapter's live data and the position to the
        // presenter.
        msgAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view?.id){
                R.id.llMessageItem -> {
                    presenter.onMsgClick(msgAdapter.data, position)
                }
                R.id.tvMessageDelete -> {
                    presenter.onMsgDelete(msgAdapter.data, position)
                }
            }
        }

        mRefreshLayout.setOnLoadMoreListener {
            presenter.loadMore()
        }
        mRefreshLayout.setOnRefreshListener {
            presenter.refresh()
        }
    }

    // Bundles that arrive while the fragment is detached are dropped, since building the presenter
    // needs a context.
    fun handleBundle(bundle: Bundle) {
        if (context != null) {
            presenter.handleBundle(bundle)
        }
    }

    override fun showMsgs(list: List<ActivityMsgInfo>, isLoadMore: Boolean, activityAdInfoMap: Map<Int, ActivityMsgInfo>?) {
        // A fresh load rebuilds the list. Entries with a non-empty adUnitId are dropped, then ad
        // entries from activityAdInfoMap are inserted at their keyed positions. An empty list
        // leaves the current adapter data as it is but still ends the refresh.
        if(!isLoadMore){
            if(!list.isEmpty()){
                var newList = list.toMutableList()
                LegoLog.logWithTag("msgtracker", "init活动Msg")
                //过滤掉不要的item
                newList.iterator().let {
                    while (it.hasNext()) {
                        val item = it.next()
                        if(!TextUtils.isEmpty(item?.adUnitId)){
                            it.remove()
                        }
                    }
                }

                // 按广告点位插入广告位
                activityAdInfoMap?.let {
                    it.entries.forEach {
                        // Inserts happen in map iteration order, and each one shifts the rows
                        // after it. A key equal to or past the current size is skipped. For
                        // example, 5 rows with keys 1 then 3 put ads at indexes 1 and 3, and index
                        // 3 counts the first ad.
                        if(newList.size>it.key){
                            newList.add(it.key,it.value)
                        }
                    }
                }

                // Exposures start counting at position 0 because the whole list is replaced.
                UnreadMessageTracker.Reporter.trackActivityExposes(0, newList)
                msgAdapter.setNewData(newList)
                msgAdapter.notifyDataSetChanged()

            }
            mRefreshLayout.finishRefresh()

        }else{
            LegoLog.logWithTag("msgtracker", "add活动Msg")
            // The start position is the row count before the append, so new rows are numbered
            // after the existing ones. Load-more pages are neither filtered nor merged with ads.
            UnreadMessageTracker.Reporter.trackActivityExposes(msgAdapter.data.size, list)
            msgAdapter.addData(list)
            mRefreshLayout.finishLoadMore()
        }

    }

    override fun getAdapter(): UserPushMsgAdapter {
        return msgAdapter
    }

    // Swaps the whole refresh layout for the error layout.
    override fun showError6() {
        mRefreshLayout.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
    }

    override fun showLoading5(show: Boolean) {
        view?.findViewById<View>(R.id.loadingMessageView)?.let {
            if (show) {
                it.visibility = View.VISIBLE
                // Spins loading_img around its own center, one turn every 2000 ms, until the hide
                // branch clears the animation.
                val rotateAnimation = RotateAnimation(
                    0f, 360f
                    , Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
                rotateAnimation.duration = 2000
                rotateAnimation.repeatCount = Animation.INFINITE//设置重复次数
                rotateAnimation.interpolator = LinearInterpolator()


                loading_img.animation = rotateAnimation
            } else {
                it.visibility = View.GONE
                loading_img.clearAnimation()
            }
        }
    }

    // Looks up the msgId at position, then removes the last row holding that msgId, so the removed
    // row follows the id rather than the position. A blank msgId or no match removes nothing.
    override fun removeItem(position: Int) {
        val msgId = msgAdapter.getItem(position)?.msgId
        if(TextUtils.isEmpty(msgId)) return
        var needRemovePos = -1
        msgAdapter.data.forEachIndexed { index, item ->
            if(msgId == item.msgId){
                needRemovePos = index
            }
        }

        if(needRemovePos>=0){
            msgAdapter.remove(needRemovePos)
            // When the last row is removed, the adapter's empty view is made visible explicitly.
            if(msgAdapter.data.isEmpty()){
                msgAdapter.emptyView?.visibility = View.VISIBLE
            }
        }
    }

    override fun finishLoadMore2() {
        mRefreshLayout.finishLoadMore()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Leaving the page zeroes the stored activity unread count and clears the has-push-message
        // flag before the badge is updated, then flushes the adapter's queued exposures.
        PreferenceHelper.getDefaultPreferences(context).putInt(
            "unReadActivityNums",
            0
        )
        PreferenceHelper.getPreferences(context, "sp_user_msg_center").putBoolean("key_sp_user_msg_center_has_user_push_msg", false)
        UnreadBadgeManager.updateBadge(requireContext())
        msgAdapter.flushExposeQueue()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        // Each callback returns early when the activity is finishing and checks context before it
        // touches views. Blocked shows the hint and reports the go-follow and close exposes, while
        // allowed hides the hint.
        UnreadMessageHelper.checkMessageRelation(context, object : UnreadMessageHelper.ApiListener{
            override fun onBlocked() {
                if (isActivityFinish()) return

                if(context != null){
                    view?.findViewById<LinearLayout>(R.id.push_message_we_chat_hint_ll)?.let {
                        it.visibility = View.VISIBLE
                    }
                    ComplianceUbtHelper.messageFollowExpose()
                    ComplianceUbtHelper.messageFollowCloseExpose()
                }
            }

            override fun onAllowed() {

                if (isActivityFinish()) return

                if(context != null){
                    view?.findViewById<LinearLayout>(R.id.push_message_we_chat_hint_ll)?.let {
                        it.visibility = View.GONE
                    }
                }
            }
        })
    }

    fun onFragmentPause() {

    }
}
