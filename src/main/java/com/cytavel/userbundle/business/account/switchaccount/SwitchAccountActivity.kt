/*
 * Shows the accounts saved on the device as a vertical list and lets the user switch to one, add
 * another account or open account management. refreshAccountList reloads the saved list into
 * accountList and hides the add-account row when more than two accounts are stored. The inner
 * Adapter reads that same field directly, so every reload ends with notifyDataSetChanged. Rows are
 * matched against the guid in the current session JSON to mark the active account. Tapping any
 * other row hands its login info to the presenter. Page views, clicks and row exposures are sent
 * to UbtTracker, each tagged with the device client id.
 */
package com.cytavel.userbundle.business.account.switchaccount

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.ubercab.autodispose.rxlifecycle.RxLifecycleInterop
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.uber.autodispose.AutoDispose
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.AsyncImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountListPresenter
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountListPresenterImpl
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.login.util.ActivityStack
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

/**
 * 切换账号list
 */
class SwitchAccountActivity : BaseBackActivity(),
    SwitchAccountListPresenter.SwitchAccountListView {

    /**
     * Built lazily, so no presenter exists until a button or row is first tapped; the activity is
     * passed for both constructor arguments.
     */
    private val presenter: SwitchAccountListPresenterImpl by lazy {
        SwitchAccountListPresenterImpl(this, this)
    }

    /**
     * Snapshot shared with the Adapter and replaced as a whole on each refresh; while it is null
     * the adapter reports zero rows.
     */
    private var accountList: ArrayList<UserDetailInfo>? = null

    override fun submitFeedBack(): Int {
        return R.layout.user_activity_switch_account
    }

    fun placeholder() {
    }

    /**
     * refreshAccountList runs before the adapter is attached, so its notifyDataSetChanged finds no
     * adapter and is skipped through the safe call; the new adapter reads the already loaded list
     * when it is attached.
     */
    override fun initViews() {
        super.initViews()
        trackPageView()
        refreshAccountList()
        findViewById<RecyclerView>(R.id.user_switch_rv).adapter = Adapter()
        findViewById<RecyclerView>(R.id.user_switch_rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                trackAddAccountClick()
                presenter.openLogin()
            }
        })
        findViewById<TextView>(R.id.user_switch_management_tv).setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                trackManagementClickEvent()
                presenter.openManageAccounts()
            }
        })
        Glide.with(this)
            .load("https://cdn.assets.example/user_switch_item_add.png")
            .into(findViewById<ImageView>(R.id.user_switch_item_add_iv))
        ActivityStack.getInstance().push(this)
    }

    /**
     * Re-reads storage whenever the screen returns to the foreground, so accounts added or
     * switched on another screen appear without rebuilding the activity.
     */
    override fun onResume() {
        super.onResume()
        refreshAccountList()
    }

    /**
     * Closes the page view opened by trackPageView in initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    private fun refreshAccountList(){
        accountList = AccountStorage.getAccountList(this).loginInfoList
        // A null list counts as zero; for example, 3 stored accounts hide the add row, while 2
        // keep it visible.
        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).visibility = if((accountList?.size ?: 0) > 2) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.user_switch_rv).adapter?.notifyDataSetChanged()
    }

    /** 判断guid是否为当前登录账号的guid */
    private fun isCurrentAccountGuid(guid: String?): Boolean {
        // A null or empty guid never matches, so such an account is never shown as the current
        // one.
        if (TextUtils.isEmpty(guid)) {
            return false
        }
        // The session is held as a JSON string; getString throws when "guid" is absent, and that
        // case or any parse failure lands in the catch and returns false.
        val checkGuid = AccountManager.getInstance().accountInfo.sessionJson
        try {
            val objectTmp = JSONObject(checkGuid)
            val guidTmp = objectTmp.getString("guid")
            return if (TextUtils.isEmpty(guidTmp)) {
                false
            } else guidTmp == guid
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Has no list of its own: every call reads the outer accountList, so changes show only after
     * notifyDataSetChanged.
     */
    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.user_switch_account_item, parent, false)
            // Holders opt out of recycling, so this image load runs once for each new row view
            // rather than once per reused holder.
            Glide.with(parent.context)
                .load("https://cdn.assets.example/user_switch_account_point_green.png")
                .into(itemView.findViewById<ImageView>(R.id.user_switch_account_online_iv))
            return InnerViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            // Guards against a missing list and against a position past the end, returning early
            // and leaving the row unbound.
            accountList ?: return
            if (accountList!!.size <= position) {
                return
            }

            val guid = accountList?.get(position)?.loginInfo?.guid
            var phoneNum = accountList?.get(position)?.mineInfo?.mobilePhone
            var nickname = accountList?.get(position)?.mineInfo?.nickName
            val headUrl = accountList?.get(position)?.mineInfo?.headPortrait
            val sex = accountList?.get(position)?.mineInfo?.sex ?: -1

            // Fires on every bind, so rebinding after a resume refresh reports the same accounts
            // again.
            trackAccountExposeEvent(accountList?.get(position)?.mineInfo?.nickName, accountList?.get(position)?.loginInfo?.userNewId, accountList?.get(position)?.loginInfo?.checkSn)

            // Null or empty values become "", so the text view is cleared instead of keeping older
            // text.
            if (TextUtils.isEmpty(phoneNum)) {
                phoneNum = ""
            }
            if (TextUtils.isEmpty(nickname)) {
                nickname = ""
            }
            holder.deleteText.visibility = View.GONE
            // The current account's row gets the marker but no click listener, so tapping it
            // switches nothing; the add-account exposure is reported from here.
            if (isCurrentAccountGuid(guid)) {
                holder.currentLayout.visibility = View.VISIBLE
                trackAddAccountExposeEvent()
            } else {
                holder.currentLayout.visibility = View.GONE
                holder.itemLayout.setOnClickListener(object : NoDoubleClickListener(){
                    override fun onNoDoubleClick(v: View?) {
                        // Reads accountList when the click happens, not when the row was bound,
                        // using the position captured at bind time.
                        accountList?.let {
                            trackAccountClickEvent(it[position].mineInfo?.nickName, it[position].loginInfo?.userNewId, it[position].loginInfo?.checkSn)
                            presenter.switchAccount(it[position].loginInfo)
                        }
                    }
                })
            }

            holder.phoneText.text = phoneNum
            holder.nameText.text = nickname
            holder.deleteText.visibility = View.GONE
            // With a URL, the avatar loads asynchronously and is cropped to a circle, with results
            // handled on the main thread. The subscription is disposed with the activity
            // lifecycle, so late results do not touch a finished screen. On error, and when there
            // is no URL, the avatar falls back to the default picked by sex.
            if (!TextUtils.isEmpty(headUrl)) {
                AsyncImageLoader.loadDrawableAsync(ImageOptions.builderWithErrorRes(getSexAvatarResource(sex))
                    .withScale(Config.SCALE.CIRCLE_CORP)
                    .toUrlRequest(headUrl), this@SwitchAccountActivity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable<Drawable>(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this@SwitchAccountActivity))))
                    .subscribe({
                        holder.headImage.setImageDrawable(it)
                    }, {
                        holder.headImage.setImageResource(getSexAvatarResource(sex))
                    })
            } else {
                holder.headImage.setImageResource(getSexAvatarResource(sex))
            }
        }

        override fun getItemCount(): Int {
            return accountList?.size ?: 0
        }

    }

    /**
     * Maps 0 to the male image and 1 to the female image; any other value, including the -1 that
     * onBindViewHolder uses for a missing sex, maps to the neutral image.
     */
    private fun getSexAvatarResource(sex: Int): Int {
        return when (sex) {
            0 -> R.drawable.user_headimg_man
            1 -> R.drawable.user_headimg_woman
            else -> R.drawable.user_headimg_nuetral
        }
    }

    /**
     * Looks up the row's views once at creation so binding only sets their content and visibility.
     */
    inner class InnerViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        var headImage: ImageView = view.findViewById(R.id.user_switch_item_head_iv)
        var phoneText: TextView = view.findViewById(R.id.user_switch_account_phone_tv)
        var nameText: TextView = view.findViewById(R.id.user_switch_account_name_item_tv)
        var currentLayout: LinearLayout =
            view.findViewById(R.id.user_switch_account_current_ll)
        var deleteText: TextView = view.findViewById(R.id.user_switch_account_delete_tv)
        var itemLayout: ConstraintLayout =
            view.findViewById(R.id.user_switch_account_item_cl)

        init {
            // With recycling off, a holder is never rebound to another account, so a click
            // listener set for one row cannot carry over to a row that later becomes the current
            // account.
            setIsRecyclable(false)
        }
    }

    /**
     * Every tracking method below tags its event with the client id from DeviceUtils2 under the
     * page name platform_switch_account_selection.
     */
    private fun trackPageView(){
        val clientId = DeviceUtils2.getClientId(this)
        val event =
            PageViewEvent("platform", "platform_switch_account_selection")
        event.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(event)
    }

    private fun trackPageViewOut(){
        val clientId = DeviceUtils2.getClientId(this)
        val event =
            PageViewOutEvent("platform", "platform_switch_account_selection")
        event.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(event)
    }

    private fun trackAddAccountClick(){
        val clientId = DeviceUtils2.getClientId(this)
        val event =
            ClickButtonEvent("platform", "platform_switch_account_selection", "platform_add_account")
        event.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(event)
    }

    private fun trackAddAccountExposeEvent(){
        val clientId = DeviceUtils2.getClientId(this)
        val event = ExposeEvent("platform", "platform_switch_account_selection", "platform_add_account", "platform_add_account", 1)
        event.putBusinessInfo("clientid", clientId)
        event.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(event)
    }

    private fun trackAccountClickEvent(nickName: String?, userNewId: String?, checkSn: String?){
        val clientId = DeviceUtils2.getClientId(this)
        val event =
            ClickButtonEvent("platform", "platform_switch_account_selection", "platform_account_list")
        event.putBusinessInfo("clientid", clientId)
        // Each optional field is added only when it is non-null, so a missing value is left out of
        // the event rather than sent as null.
        nickName?.let { event.putBusinessInfo("nickname", nickName) }
        userNewId?.let { event.putBusinessInfo("userNewId", userNewId) }
        checkSn?.let { event.putBusinessInfo("checkSN", checkSn) }
        UbtTracker.getInstance().track(event)
    }

    private fun trackAccountExposeEvent(nickName: String?, userNewId: String?, checkSn: String?){
        val clientId = DeviceUtils2.getClientId(this)
        // Built the same way as the add-account exposure, but for a single account row and
        // carrying that account's details.
        val event = ExposeEvent("platform", "platform_switch_account_selection", "platform_account_list", "platform_account_list", 1)
        event.putBusinessInfo("clientid", clientId)
        nickName?.let { event.putBusinessInfo("nickname", nickName) }
        userNewId?.let { event.putBusinessInfo("userNewId", userNewId) }
        checkSn?.let { event.putBusinessInfo("checkSN", checkSn) }
        UbtTracker.getInstance().track(event)
    }

    private fun trackManagementClickEvent(){
        val clientId = DeviceUtils2.getClientId(this)
        val event =
            ClickButtonEvent("platform", "platform_switch_account_selection", "platform_Management")
        event.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(event)
    }


    companion object {
        @JvmStatic
        fun openActivity(context: Context) {
            // Starts the screen with a plain Intent that carries no extras, since the list is
            // loaded from storage once the activity opens.
            context.startActivity(Intent(context, SwitchAccountActivity::class.java))
        }
    }
}
