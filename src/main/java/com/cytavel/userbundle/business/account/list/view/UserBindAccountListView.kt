/*
 * Shows the user's bound payment accounts as a list inside a LinearLayout, with a close icon and
 * an inflated "more" footer, and passes taps to two listener interfaces. setList must run before
 * any item tap, because it creates the adapter and attaches it to the RecyclerView. A delete tap
 * calls the delete-account service on an IO thread. On success, on the main thread, the row is
 * removed and the listener gets the deleted entry and the new first entry.
 */
package com.cytavel.userbundle.business.account.list.view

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
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.userbundle.business.account.list.adapter.UserBindAccountListAdapter
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserBindAccountListView : LinearLayout, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Set in init and used later by initRvAdapter and setList to build the layout manager and
     * inflate the footer.
     */
    private lateinit var mContext: Context

    /**
     * Assigned only in setList; each call replaces it with a new adapter.
     */
    private lateinit var mAdapter: UserBindAccountListAdapter

    /**
     * Receives item, delete and "more" events; while it is null, those taps are dropped.
     */
    internal var mAccountSelectListener: OnAccountSelectListener? = null
    fun setOnAccountSelectListener(accountSelectListener: OnAccountSelectListener) {
        this.mAccountSelectListener = accountSelectListener
    }

    private var mCloseClickListener: OnCloseClickListener? = null
    fun setOnCloseClickListener(closeClickListener: OnCloseClickListener) {
        this.mCloseClickListener = closeClickListener
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so init runs exactly once whichever constructor is
     * used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        // Inflating with this view as root attaches the layout's children to it, which is why the
        // following findViewById calls for mRv and closeIv resolve.
        LayoutInflater.from(context).inflate(R.layout.user_bind_account_list, this)

        initRvAdapter()
        // The listener field is read at click time, so a close listener set after construction
        // still takes effect.
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            mCloseClickListener?.onCloseClick()
        }
    }




    private fun initRvAdapter() {
        // Turning off change animations on the default animator stops item-change cross-fades; the
        // safe cast skips this if the animator is not a SimpleItemAnimator.
        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(mContext)

        (findViewById<RecyclerView>(R.id.mRv).itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }

    fun setList(data: List<UserPayAccountInfoBean>) {
        // The list is copied into a mutable list, so the adapter's remove() never alters the
        // caller's list.
        mAdapter = UserBindAccountListAdapter(data.toMutableList())
        mAdapter.setOnItemChildClickListener(this)

        getMoreView(mContext)?.let {
            if (mAdapter.footerLayoutCount == 0) mAdapter.addFooterView(it)

            it.setOnClickListener { mAccountSelectListener?.onMoreClick() }
        }
        findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
    }

    /**
     * Inflating with a null parent means the footer root's layout_* attributes have no parent to
     * apply to.
     */
    private fun getMoreView(mContext: Context): View? = LayoutInflater.from(mContext).inflate(R.layout.user_item_bind_account_add_more_view, null)

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // This local adapter shadows the field, so the delete callback below updates the adapter
        // whose row was tapped, even if setList has replaced it since.
        val mAdapter = adapter as UserBindAccountListAdapter
        val mData = mAdapter.data[position]
        when (view.id) {
            R.id.itemViewRl -> {
                mAccountSelectListener?.onItemClick(mData)
            }
            R.id.itemDeleteTv -> {
                // The request carries the tapped item's guid, passed through checkString, as
                // cardGuid and the logged-in user's guid from AccountManager.
                ServiceFactory2.create(UserAccountService::class.java).deleteAccount(DeleteAccountRequest().apply {
                    this.cardGuid = CollectionUtils2.checkString(mData.guid)
                    this.guid = AccountManager.getInstance().userDBAccessor.userGuid
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiObserver<EmptyData>() {
                    override fun notLoginOrTokenInvalid() {

                    }

                    override fun onApiSuccess(success: EmptyData?) {
                        super.onApiSuccess(success)
                        // Drop the deleted entry and report the new first account, if any
                        val currentPosition = mAdapter.data.indexOfFirst { it === mData }
                        // Searching by identity handles shifted positions. For example, if rows 0
                        // and 2 are deleted quickly, the item first at 2 sits at 1 after row 0
                        // goes. A result of -1 means the item is no longer in this adapter, and
                        // nothing is reported.
                        if (currentPosition >= 0) {
                            mAdapter.remove(currentPosition)
                            var firstData: UserPayAccountInfoBean? = null
                            // If the deleted row was the last one, firstData stays null.
                            if (mAdapter.data.size > 0) {
                                firstData = mAdapter.data[0]
                            }
                            mAccountSelectListener?.onItemDeleteClick(mData, firstData)
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                    // Failures and login errors do nothing here, so the row stays and no listener
                    // is told.
                    override fun onApiFailed(code: Int, msg: String?) {

                    }

                })

            }
        }
    }

    interface OnCloseClickListener {
        fun onCloseClick()
    }

    interface OnAccountSelectListener {
        fun onItemClick(data: UserPayAccountInfoBean)
        /**
         * firstData is the entry now at position 0, or null when the list became empty.
         */
        fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?)
        fun onMoreClick()
    }
}
