/*
 * Shows the accounts saved on the device as a list from which the user can remove any account
 * except the one signed in now. initViews reads the stored accounts once into accountList, and the
 * inner Adapter both reads that list and removes items from it. Each row marks the current account
 * by comparing its guid with the guid in the stored user info JSON. Each row loads its avatar in
 * the background and falls back to a drawable chosen by sex. Deleting a row passes its login info
 * to the presenter and then drops the row from the in-memory list.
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
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.manager.AccountManager
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.AsyncImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountPresenter
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountPresenterImpl
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.json.JSONObject

class ManageAccountActivity : BaseBackActivity(), SwitchAccountPresenter.SwitchAccountView {

    /**
     * This is null until initViews runs, and the adapter treats null as zero rows. Delete clicks
     * change this list in place.
     */
    private var accountList: ArrayList<UserDetailInfo>? = null

    /**
     * Lazy, so the presenter is only built on the first delete click, its only use here. This
     * activity is passed as both constructor arguments.
     */
    private val presenter: SwitchAccountPresenterImpl by  lazy { SwitchAccountPresenterImpl(this, this) }


    /**
     * Supplies the base activity's layout: the switch-account layout, which initViews retitles and
     * adjusts for managing accounts.
     */
    override fun submitFeedBack(): Int {
        return R.layout.user_activity_switch_account
    }

    override fun initViews() {
        super.initViews()

        // Read only once, so changes made to storage later are not shown until the screen is built
        // again.
        accountList = AccountStorage.getAccountList(this).loginInfoList
        findViewById<RecyclerView>(R.id.user_switch_rv).adapter = Adapter()
        findViewById<RecyclerView>(R.id.user_switch_rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The shared layout's add-account row is hidden, because this screen only removes
        // accounts.
        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).visibility = View.GONE
        findViewById<TopBar>(R.id.top_bar).setTitle(R.string.user_manage_account)
        findViewById<TextView>(R.id.user_switch_hint_tv).text = getString(R.string.user_manage_account_delete_log)
        // Here the management text acts as a finish button that closes the screen.
        findViewById<TextView>(R.id.user_switch_management_tv).text = getString(R.string.user_switch_account_manage_finish)
        findViewById<TextView>(R.id.user_switch_management_tv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                finish()
            }
        })

    }

    fun onEmpty() {
    }

    /**
     * Returns true only when both guids are non-empty and equal. A missing or unparsable user info
     * JSON, or one with no guid key (getString throws), reaches the catch and gives false.
     */
    private fun isCurrentAccount(guid: String?): Boolean {
        if (TextUtils.isEmpty(guid)) {
            return false
        }
        val json = AccountManager.getInstance().getUserStore().getUserInfoJson()
        try {
            val jsonObject = JSONObject(json)
            val currentGuid = jsonObject.getString("guid")
            if (TextUtils.isEmpty(currentGuid)) {
                return false
            }
            return currentGuid == guid
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * Maps sex 0 to the male avatar and 1 to the female one. Any other value, including the -1
     * used for unknown, gets the neutral avatar.
     */
    private fun getAvatarResource(sex: Int): Int {

        when (sex) {
            0 -> {
                return R.drawable.user_headimg_man
            }
            1 -> {
                return R.drawable.user_headimg_woman
            }
            else -> {
                return R.drawable.user_headimg_nuetral
            }
        }

    }

    inner class InnerViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        var headImage: ImageView = view.findViewById(R.id.user_switch_item_head_iv)
        var phoneText: TextView = view.findViewById(R.id.user_switch_account_phone_tv)
        var nameText: TextView = view.findViewById(R.id.user_switch_account_name_item_tv)
        var currentLayout: LinearLayout = view.findViewById(R.id.user_switch_account_current_ll)
        var deleteText: TextView = view.findViewById(R.id.user_switch_account_delete_tv)

        /**
         * Marking holders non-recyclable stops RecyclerView from reusing one for another position.
         * A late avatar load therefore writes only into the row it was started for.
         */
        init {
            setIsRecyclable(false)
        }
    }

    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.user_switch_account_item, parent, false)
            val onLineView = view.findViewById<ImageView>(R.id.user_switch_account_online_iv)
            // The online indicator is loaded once for each inflated row view, not on every bind.
            Glide.with(parent.context).load("https://static.app.example/user_switch_account_point_green.png").into(onLineView)
            return InnerViewHolder(view)
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            holder.let {

                // The listener keeps the position from this bind. Because notifyDataSetChanged
                // after a removal binds every row again, the remaining rows get listeners with
                // their new positions.
                it.deleteText.setOnClickListener(object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View?) {
                        // The login info goes to the presenter before the row is removed. For
                        // example, deleting position 1 of three rows leaves two, and the row that
                        // was at position 2 is bound again as 1.
                        presenter.switchAccount(accountList?.get(position)?.loginInfo)

                        accountList?.removeAt(position)
                        notifyDataSetChanged()
                    }
                })
            }

            val guid = accountList?.get(position)?.loginInfo?.guid
            val phone = accountList?.get(position)?.mineInfo?.mobilePhone
            val name = accountList?.get(position)?.mineInfo?.nickName
            val headPortrait = accountList?.get(position)?.mineInfo?.headPortrait
            var sex = accountList?.get(position)?.mineInfo?.sex

            // The current account shows the current marker and hides its delete action, so it
            // cannot be removed from this screen.
            if (isCurrentAccount(guid)) {
                holder.currentLayout.visibility = View.VISIBLE
                holder.deleteText.visibility = View.GONE
            } else {
                holder.currentLayout.visibility = View.GONE
                holder.deleteText.visibility = View.VISIBLE
            }

            // An unknown sex falls back to the neutral avatar
            if (sex == null) {
                sex = -1
            }

            val phoneInfo = if (TextUtils.isEmpty(phone)) {
                ""
            } else {
                phone
            }

            val nameInfo = if (TextUtils.isEmpty(name)) {
                ""
            } else {
                name
            }
            holder.phoneText.text = phoneInfo
            holder.nameText.text = nameInfo

            // With a portrait URL, the image is loaded as a circle crop and delivered on the main
            // thread. AutoDispose ties the subscription to the activity lifecycle, so it is
            // disposed at the matching lifecycle event. The same sex-based avatar is used as the
            // error resource and by the error callback.
            if (!TextUtils.isEmpty(headPortrait)) {

                AsyncImageLoader.loadDrawableAsync(ImageOptions.builderWithErrorRes(getAvatarResource(sex ?: -1))
                        .withScale(Config.SCALE.CIRCLE_CORP)
                        .toUrlRequest(headPortrait), this@ManageAccountActivity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(AutoDispose.autoDisposable<Drawable>(RxLifecycleInterop.from(AndroidLifecycle.createLifecycleProvider(this@ManageAccountActivity))))
                        .subscribe(Consumer { drawable -> showHeadDrawable(holder, drawable) }, Consumer { throwable -> showDefaultAvatar(holder, this@ManageAccountActivity, sex, throwable) })

            } else {
                // Without a portrait, the sex-based avatar is set directly, using the same mapping
                // as getAvatarResource.
                if (sex == 0) {
                    holder.headImage.setImageResource(R.drawable.user_headimg_man)
                } else if (sex == 1) {
                    holder.headImage.setImageResource(R.drawable.user_headimg_woman)
                } else {
                    holder.headImage.setImageResource(R.drawable.user_headimg_nuetral)
                }
            }
        }

        private fun showHeadDrawable(holder: InnerViewHolder, drawable: Drawable) {
            holder.headImage.setImageDrawable(drawable)
        }

        /**
         * sex cannot be null here, because onBindViewHolder replaced null with -1 before
         * subscribing, so the !! always holds. The throwable is ignored.
         */
        @Throws(Exception::class)
        private fun showDefaultAvatar(holder: InnerViewHolder, context: Context, sex: Int?, throwable: Throwable) {
            holder.headImage.setImageResource(getAvatarResource(sex!!))
        }

        override fun getItemCount(): Int {
            // Returns zero when the list was never loaded.
            return accountList?.size ?: 0
        }

    }

    companion object {
        /**
         * Opens the screen from any context. Callers should pass an Activity context, because no
         * FLAG_ACTIVITY_NEW_TASK is added to the Intent.
         */
        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, ManageAccountActivity::class.java))
        }
    }
}
