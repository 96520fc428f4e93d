/*
 * Renders the single-row profile header of a page list: avatar and nickname, an optional VIP entry
 * and medal badge, service, message and setting buttons, and an optional student-center entry with
 * a bubble that is shown once. onDataRefresh converts raw module data into MyProfileEntity and
 * stores it in data. getMultiViewType then picks the layout from that data, and onBindViewHolder
 * fills the holder in a fixed sequence of init steps. onCreate registers the card as message-count
 * and login observer, and onDestroy unregisters both. Message-count and lifecycle callbacks reach
 * the views only through the viewHolder saved on the last bind. Medal state is saved, compared and
 * cleared through the presenter.
 */
package com.cytavel.userbundle.business.mev2.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.foundation.view.ext.hide
import com.cytavel.foundation.view.ext.show
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadResource
import com.cytavel.imageloader.loadUrlWith
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.protocol.LifeCycleListener
import com.cytavel.library.lego.LegoPage
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.platform.service.account.LoginService
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.router.Router
import com.cytavel.user.service.UserServiceLocator
import com.cytavel.user.service.services.pushmessage.MessageCountListener
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.runOrLoginSimple
import com.cytavel.userbundle.business.mev2.presenter.MyInfoPresenter
import com.cytavel.userbundle.business.mev2.SvipSkinConfig
import com.cytavel.userbundle.business.mev2.ubt.StudentIconTracker
import com.cytavel.userbundle.business.mev2.model.MyProfileEntity
import com.cytavel.userbundle.business.mev2.model.MyProfileHeaderMenuEntity
import com.cytavel.userbundle.business.setinfo.SetInfoActivity
import com.cytavel.userbundle.business.setting.SettingActivity
import com.cytavel.userbundle.business.me.view.shimmer.ShimmerLayout
import com.cytavel.userbundle.utils.TrackGate
import com.cytavel.userbundle.utils.hasStoredToken
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.middleware.tablibrary.view.MsgCountDotView

/**
 * Acts at once as page module, page lifecycle listener (registered in onAttachPage), login
 * observer and message-count listener. Among the listener callbacks, only onMessageCountChange,
 * onLogout and onStop do any work.
 */
class MyInformationCard : LegoPage(), LifecycleObserver, LifeCycleListener,
    LoginService.LoginObserver, MessageCountListener {
    /**
     * Last converted module data. It is null before the first refresh or after a failed
     * conversion; every init step then falls back to hidden views or default images and labels.
     */
    var data: MyProfileEntity? = null
    private var presenter: MyInfoPresenter? = null
    /**
     * Holder from the most recent bind. Callbacks outside binding (message count, stop, destroy)
     * go through it and do nothing while it is null.
     */
    var viewHolder: VH? = null
    /**
     * 14dp in pixels, resolved lazily because context is needed. The bubble starts this far left
     * of the student icon, and an icon whose screen x is not greater than this gets no bubble.
     */
    private val leftMoveSize: Int by lazy {
        DensityUtils.dp2px(context, 14f)
    }
    /**
     * 8dp in pixels, applied negated as the bubble's bottom margin.
     */
    private val heightMarginSize: Int by lazy {
        DensityUtils.dp2px(context, 8f)
    }

    override fun layout(): LayoutEntity =
        LayoutEntity(LayoutType.SIMPLE)

    /**
     * The presenter exists only from here on; medal logic reached earlier finds it null and
     * showMedalInfo returns early. Both observer registrations are undone in onDestroy.
     */
    override fun onCreate() {
        super.onCreate()
        presenter = MyInfoPresenter(context)
        UserServiceLocator.getUserService()?.messageService?.registerObserver(this)
        Router.getService(LoginService::class.java)?.registerObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bubble is detached from the parent layout before the observers are dropped, so no
        // popup stays attached after the card is destroyed.
        viewHolder?.let { hidePopupView(it) }
        UserServiceLocator.getUserService()?.messageService?.unRegisterObserver(this)
        Router.getService(LoginService::class.java)?.unregisterObserver(this)
    }

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // Registers this card for the page lifecycle callbacks below, which is how onStop gets to
        // hide the bubble.
        lifeCircleListener = this
    }

    /**
     * The whole header is one row, so the count is fixed at 1.
     */
    override fun getItemCount(): Int = 1

    /**
     * viewType comes from getMultiViewType. A value of 1 selects the layout with the student card,
     * and any other value selects the default layout. Ids missing from the inflated layout resolve
     * to null in VH, which is why every view access is null-safe.
     */
    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val resId =
            if (viewType == 1) R.layout.user_me_v2_my_profile_with_student_card
            else R.layout.user_me_v2_my_profile_with_default_card
        val itemView = LayoutInflater.from(context).inflate(resId, parent, false)
        return VH(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // The holder is cached before the context check, so message-count updates can still reach
        // it if binding returns early.
        val vh = holder as VH
        viewHolder = vh
        val ctx = context
        if(ctx == null) {
            return
        }
        // initVIPAndBadge also fills the medal badge through populateModel. initStudentCenter runs
        // last and may post the bubble placement to the parent layout.
        initAvatarAndNickName(vh, ctx)
        initVIPAndBadge(vh, ctx)
        initHeaderMenu(vh, ctx)
        initStudentCenter(vh, ctx)
    }

    /**
     * Uses the same test as getMultiViewType: a null student center or empty text hides the entry,
     * its icon and any bubble. The entry is therefore shown exactly when the student-card layout
     * was chosen.
     */
    private fun initStudentCenter(vh: VH, ctx: Context) {
        val studentCenter = data?.studentCenter
        if (studentCenter == null || TextUtils.isEmpty(studentCenter.text)) {
            vh.vgStudentCenter?.hide()
            vh.imgStudentCenter?.hide()
            hidePopupView(vh)
            return
        }

        vh.vgStudentCenter?.show()
        vh.imgStudentCenter?.show()

        // Exposure is tracked on every bind that shows the entry, together with the current auth
        // status.
        StudentIconTracker.exposeStudentIconStatus(studentCenter.authStatus)

        // An exception from the icon load is printed and ignored, so the text, click handler and
        // bubble still bind.
        try {
            vh.imgStudentCenter?.let { Glide.with(ctx).load(studentCenter.iconUrl).into(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        vh.tvStudentCenter?.text = studentCenter.text

        // The URL and auth status are read from data at click time, so a click after a refresh
        // uses the newest values. A blank URL skips navigation, but the click is still tracked.
        vh.vgStudentCenter?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                val jumpUrl = data?.studentCenter?.jumpUrl
                if (!jumpUrl.isNullOrBlank()) {
                    UrlRouter.with(ctx).route(jumpUrl).go()
                }
                StudentIconTracker.clickStudentIconStatus(data?.studentCenter?.authStatus)
            }
        })

        checkAndShowStudentPopupWindow(vh, ctx)
    }

    /**
     * 检查并展示校园卡气泡
     */
    private fun checkAndShowStudentPopupWindow(vh: VH, ctx: Context) {
        // 入口可见时才展示气泡
        val isEntryVisible = !(vh.vgStudentCenter == null || vh.vgStudentCenter?.visibility != View.VISIBLE)
        // The entry counts as visible only if vgStudentCenter exists and is VISIBLE. Otherwise any
        // attached bubble is removed.
        if (!isEntryVisible) {
            hidePopupView(vh)
            return
        }
        // 是否有数据展示气泡
        val title = data?.studentCenter?.bubbleTitle
        val subTitle = data?.studentCenter?.bubbleHighlight
        // Both the bubble title and the highlight must be non-blank. A title with a blank
        // highlight still removes the bubble.
        val hasData = !(title.isNullOrBlank() || subTitle.isNullOrBlank())
        if (!hasData) {
            hidePopupView(vh)
            return
        }
        // 气泡是否展示过
        if (studentPopupWindowShowed(ctx)) {
            // Once the stored flag says the bubble was shown (or the flag cannot be read), this
            // returns without removing anything. A rebind therefore leaves a bubble that is
            // already on screen alone.
            return
        }


        // The popup view is created once per holder and then reused. initData refreshes it with
        // the current student center on each pass.
        if (vh.popupView == null) {
            vh.popupView = MyProfileStudentPopupView(ctx)
        }
        vh.popupView?.initData(data?.studentCenter)
        showStudentPopupWindow(vh, ctx)
    }

    /**
     * 展示校园卡气泡
     */
    private fun showStudentPopupWindow(vh: VH, ctx: Context) {
        // Positions are measured inside post, after the pending layout pass, so the on-screen
        // coordinates reflect the bound views. isPopupViewAdded is set only below and is never
        // cleared in this class, so one card instance attaches the bubble at most once.
        vh.vgParentLayout?.post {
            if (isPopupViewAdded) {
                return@post
            }

            // If imgStudentCenter is null, loc stays (0, 0). That fails the position check and the
            // bubble is removed.
            val loc = IntArray(2)
            vh.imgStudentCenter?.getLocationOnScreen(loc)
            val x = loc[0]
            val y = loc[1]

            val parentLoc = IntArray(2)
            vh.vgParentLayout?.getLocationOnScreen(parentLoc)
            val parentY = parentLoc[1]
            // The icon must have a positive y and an x greater than leftMoveSize. For example,
            // with leftMoveSize at 42px, an icon at x = 30 fails and goes to hidePopupView.
            if (x > 0 && x > leftMoveSize && y > 0) {
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.gravity = Gravity.START or Gravity.BOTTOM

                // Left margin is icon x minus leftMoveSize, and top margin is icon y minus the
                // parent's screen y. For example, an icon at (300, 500) with the parent at y = 200
                // and leftMoveSize 42 gives margins 258 and 300.
                params.setMargins(x - leftMoveSize, y - parentY, 0, -heightMarginSize)

                vh.vgParentLayout?.let {
                    val parentView: FrameLayout = it
                    val popView: MyProfileStudentPopupView? = vh.popupView
                    if (popView == null) {
                        return@let
                    }
                    // The view is removed first, because addView throws if the child already has
                    // this parent.
                    parentView.removeView(popView)
                    parentView.addView(popView, params)
                    isPopupViewAdded = true
                    // The flag is stored as soon as the bubble is attached, so
                    // checkAndShowStudentPopupWindow returns early on later binds. The exposure is
                    // tracked once per attach.
                    popView.startCountdown()

                    // 标注已显示过气泡
                    saveStudentPopupWindowShowed(ctx)

                    // 埋点
                    StudentIconTracker.exposeStudentIconQingyindao()
                }
                return@post
            }
            // Reached when the icon is off-screen or too close to the left edge. Any bubble is
            // removed instead of placed.
            hidePopupView(vh)


        }
    }

    /**
     * 判断是否显示过气泡
     */
    private fun studentPopupWindowShowed(ctx: Context): Boolean {
        // A null preference reads as false, meaning not shown yet. An exception makes the method
        // return true, so a read failure suppresses the bubble.
        try {
            val pre = PreferenceHelper.getPreference(ctx, "sp_user_me_profile_module")
            return pre?.getBoolean("sp_user_me_profile_module_student_popupwindow_showed", false) ?: false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * 标注已显示过气泡
     */
    private fun saveStudentPopupWindowShowed(ctx: Context) {
        // Write failures are printed and ignored, and the bubble stays attached either way.
        try {
            PreferenceHelper.getPreference(ctx, "sp_user_me_profile_module")
                ?.putBoolean("sp_user_me_profile_module_student_popupwindow_showed", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The skin look needs both the switch to be on and valid skin data. The avatar ring first has
     * any pending Glide request cleared, so an earlier load cannot land over the new ImageLoader
     * image.
     */
    private fun initAvatarAndNickName(vh: VH, ctx: Context) {
        val headPortrait = data?.headPortrait
        if (SvipSkinConfig.isSvipSkinSwitchOn() && data?.isSkinDataValid() == true) {
            vh.imgAvatarBg?.let { imgBg ->
                com.bumptech.glide.Glide.with(imgBg).clear(imgBg)
                ImageLoader.loadUrlInto(data?.skinData?.avatarCircleImage, imgBg)
                imgBg.show()
            }
            val shape = ctx.getDrawable(R.drawable.bg_me_profile_title) as? GradientDrawable
            if (shape != null) {
                // themeColor must be a string Color.parseColor accepts, such as "#RRGGBB".
                // isSkinDataValid is the only check before this call.
                shape.setColor(Color.parseColor(data?.skinData?.themeColor))
                vh.vgVIPAndBadge?.background = shape
            }
        } else {
            // Hides the ring and restores the default background, undoing a skin applied by an
            // earlier bind on the same holder.
            vh.imgAvatarBg?.hide()
            vh.vgVIPAndBadge?.setBackgroundResource(R.drawable.user_me_v2_header_menu)
        }

        // A non-blank URL loads circle-cropped, with the neutral image on error. Otherwise the
        // default depends on sex: 0 gives the man image, 1 the woman image, and any other value,
        // including null, the neutral image.
        if (StringUtils2.isNotBlank(headPortrait)) {
            vh.imgAvatar?.loadUrlWith(
                headPortrait, ImageOptions.builderWithErrorRes(R.drawable.user_headimg_nuetral)
                    .withScale(Config.SCALE.CIRCLE_CORP).build()
            )
        } else {
            val res = when (data?.sex) {
                0 -> R.drawable.user_headimg_man
                1 -> R.drawable.user_headimg_woman
                else -> R.drawable.user_headimg_nuetral
            }
            vh.imgAvatar?.loadResource(res)
        }
        // The stored-token check runs at click time. A logged-in user opens SetInfoActivity;
        // otherwise the login screen opens. The nickname click below repeats this.
        vh.imgAvatar?.setOnClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("platform", "LEGO_MY_PAGE", "LEGO_MY_PAGE_portrait"))
            if (hasStoredToken()) {
                ctx.startActivity(Intent(ctx, SetInfoActivity::class.java))
            } else {
                LoginActivity.start(ctx)
            }
        }
        val lp = vh.tvNickName?.layoutParams as? RelativeLayout.LayoutParams
        // A non-null vipInfo or medalInfo moves the nickname to the avatar's top edge and shows
        // the VIP/badge row. Otherwise the nickname is vertically centred and the row hidden. The
        // layout params are edited in place.
        if (data?.vipInfo != null || data?.medalInfo != null) {
            lp?.let {
                it.removeRule(RelativeLayout.CENTER_VERTICAL)
                it.addRule(RelativeLayout.ALIGN_TOP, R.id.vgAvatar)
            }
            vh.vgVIPAndBadge?.show()
        } else {
            lp?.let {
                it.addRule(RelativeLayout.CENTER_VERTICAL)
                it.removeRule(RelativeLayout.ALIGN_TOP)
            }
            vh.vgVIPAndBadge?.hide()
        }
        val nickName = vh.tvNickName
        // Without a stored token, the login prompt text is shown. Otherwise nickName is shown, and
        // a null value leaves the text empty.
        nickName?.let { name ->
            if (hasStoredToken().not()) {
                name.text = "点击登录/注册"
            } else {
                name.text = data?.nickName
            }
            name.setOnClickListener {
                UbtTracker.getInstance().track(ClickButtonEvent("platform", "LEGO_MY_PAGE", "LEGO_MY_PAGE_title"))
                if (hasStoredToken()) {
                    ctx.startActivity(Intent(ctx, SetInfoActivity::class.java))
                } else {
                    LoginActivity.start(ctx)
                }
            }
        }
    }

    /**
     * Does nothing until a popup has been created. It does not reset isPopupViewAdded.
     */
    private fun hidePopupView(vh: VH) {
        val popView: MyProfileStudentPopupView = vh.popupView ?: return
        popView.hideView()
        vh.vgParentLayout?.removeView(popView)
    }

    /**
     * A null or empty VIP text hides the VIP entry and the divider line. Both branches end in
     * populateModel, so the medal is bound either way.
     */
    private fun initVIPAndBadge(vh: VH, ctx: Context) {
        val vipData = data?.vipInfo
        if (vipData == null || TextUtils.isEmpty(vipData.text)) {
            vh.vgVIP?.hide()
            vh.imgLine?.hide()
            populateModel(vh, ctx)
            return
        }
        vh.vgVIP?.show()
        vh.imgLine?.show()
        vh.imgVIP?.let { Glide.with(ctx).load(vipData.iconUrl).into(it) }
        vh.tvVIP?.text = vipData.text
        // The jump URL is read from data at click time.
        vh.vgVIP?.setOnClickListener {
            UbtTracker.getInstance().track(ClickButtonEvent("platform", "LEGO_MY_PAGE", "LEGO_MY_PAGE_fellow"))
            UrlRouter.with(ctx).route(data?.vipInfo?.jumpUrl).go()
        }
        // Shimmer is explicitly stopped when the flag is off, so a reused holder drops an earlier
        // animation.
        if (data?.vipInfo?.shimmerAnim == true) {
            vh.shimmerVIP?.startShimmerAnimation()
        } else {
            vh.shimmerVIP?.stopShimmerAnimation()
        }
        populateModel(vh, ctx)
    }

    /**
     * A missing medal or empty text hides the badge. Otherwise the normal style is always applied,
     * and only when the config switch is on does the new-medal check and scale animation run.
     */
    private fun populateModel(vh: VH, ctx: Context) {
        val medalData = data?.medalInfo
        if (medalData == null || TextUtils.isEmpty(medalData.text)) {
            vh.vgBadge?.hide()
        } else {
            showMedalNormalStyle(vh, ctx)
            if (isGrayHit()) {
                showMedalInfo(ctx, vh, data?.medalInfo)
                showMedalAnimation(vh)
            }
        }
    }

    /**
     * Reads "user_my_medal_anim" from the "Platform" module config. It is true both by default and
     * when the lookup yields null.
     */
    private fun isGrayHit(): Boolean {
        return ConfigCenterManager.getInstance()
            .getModuleConfig("Platform")
            .getValue("user_my_medal_anim", true) ?: true
    }

    private fun showMedalNormalStyle(vh: VH, ctx: Context) {
        vh.vgBadge?.show()
        val badgeData = data?.medalInfo
        vh.imgBadge?.let { Glide.with(ctx).load(badgeData?.iconUrl).into(it) }
        vh.tvBadge?.text = badgeData?.text
        // The click hides the red dot, clears the medal time, and stops the Lottie view, removing
        // its listeners. Only then is the click tracked and the jump URL routed.
        vh.vgBadge?.setOnClickListener {
            vh.redDotIv?.visibility = View.GONE
            presenter?.clearMedalTime()
            vh.ltView?.let {
                it.visibility = View.GONE
                it.cancelAnimation()
                it.removeAllAnimatorListeners()
                it.removeAllUpdateListeners()
            }
            trackClickMedal()
            UrlRouter.with(ctx).route(data?.medalInfo?.jumpUrl).go()
        }

        if (data?.medalInfo?.shimmerAnim == true) {
            vh.shimmerBadge?.startShimmerAnimation()
        } else {
            vh.shimmerBadge?.stopShimmerAnimation()
        }
    }

    private fun trackClickMedal() {
        UbtTracker.getInstance().track(ClickButtonEvent("platform", "LEGO_MY_PAGE", "LEGO_MY_PAGE_gong"))
    }

    /**
     * Needs both the medal data and the presenter. If the text differs from the saved one, the
     * Lottie plays once with the red dot hidden. Its callback saves the time, shows the dot and
     * hides the Lottie. Unchanged text shows the dot while the medal is active; otherwise the dot
     * is hidden, the time is cleared and the normal style re-applied. The text is saved last, so
     * the next bind with the same text takes the unchanged branch.
     */
    private fun showMedalInfo(
        context: Context,
        vh: VH,
        markData: MyProfileHeaderMenuEntity?
    ) {
        val badgeData: MyProfileHeaderMenuEntity = markData ?: return
        val medalPresenter = presenter ?: return
        val isChanged = medalPresenter.isMedalTextChanged(badgeData.text)
        if (isChanged) {
            vh.redDotIv?.visibility = View.INVISIBLE
            val ltView = vh.ltView
            if (ltView != null) {
                ltView.repeatCount = 0
                ltView.visibility = View.VISIBLE
                // with(medalPresenter) puts the presenter in scope as receiver for the
                // loadUrlCache call.
                with(medalPresenter) { ltView.loadUrlCache(badgeData.lottieNewJson, {
                    medalPresenter.saveMedalTime()
                    vh.redDotIv?.visibility = View.VISIBLE
                    ltView.visibility = View.GONE
                }) }
            }
        } else {
            vh.ltView?.visibility = View.GONE
            if (medalPresenter.isMedalActive()) {
                vh.redDotIv?.visibility = View.VISIBLE
            } else {
                vh.redDotIv?.visibility = View.INVISIBLE
                medalPresenter.clearMedalTime()

                showMedalNormalStyle(vh, context)
            }
        }
        medalPresenter.saveMedalText(badgeData.text)
    }

    /**
     * Both axes scale from 0 up to 1.15 at 33%, down to 0.9 at 80%, and settle at 1. Over 600ms,
     * the peak is at about 200ms and the dip at 480ms.
     */
    private fun showMedalAnimation(vh: VH) {
        val pvhX = PropertyValuesHolder.ofKeyframe(
            "scaleX", Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.33f, 1.15f), Keyframe.ofFloat(0.8f, 0.9f),
            Keyframe.ofFloat(1f, 1f)
        )
        val pvhY = PropertyValuesHolder.ofKeyframe(
            "scaleY", Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.33f, 1.15f), Keyframe.ofFloat(0.8f, 0.9f),
            Keyframe.ofFloat(1f, 1f)
        )
        ObjectAnimator.ofPropertyValuesHolder(vh.imgBadge, pvhX, pvhY).setDuration(600).start()
    }

    /**
     * The service click is always tracked, but navigates only for a non-blank customerSkipUrl,
     * wrapped in runOrLoginSimple. The label and icon follow openVip. A message query is triggered
     * on every bind, and the setting button opens SettingActivity without a login wrapper.
     */
    private fun initHeaderMenu(vh: VH, ctx: Context) {
        vh.vgService?.setOnClickListener {
            trackClickCs()
            val csUrl = data?.customerSkipUrl
            if (csUrl != null && StringUtils2.isNotBlank(csUrl)) {
                runOrLoginSimple(ctx) { UrlRouter.with(ctx).route(data?.customerSkipUrl).go() }
            }
        }
        if (data?.openVip == true) {
            vh.imgService?.setImageResource(R.drawable.user_me_v2_service_opened)
            vh.tvService?.text = "专属客服"
        } else {
            vh.imgService?.setImageResource(R.drawable.user_me_v2_service)
            vh.tvService?.text = "客服"
        }

        vh.vgMessage?.setOnClickListener {
            trackClickMsg()
            runOrLoginSimple(ctx) {
                Router.openPath(ctx, "/user/message")
            }
        }
        UserServiceLocator.getUserService().messageService.triggerQueryMessageByResume(ctx)

        vh.vgSetting?.setOnClickListener {
            trackClickSetting()
            ctx.startActivity(Intent(ctx, SettingActivity::class.java))
        }
    }

    /**
     * Each click tracker builds the event inside TrackGate.trackUnlessDisabled, marks it encrypted
     * and then sends it. The three trackers differ only in the element id.
     */
    private fun trackClickSetting() {
        TrackGate.trackUnlessDisabled {
            val event = ClickButtonEvent(
                "platform",
                "LEGO_MY_PAGE",
                "LEGO_MY_PAGE_install"
            )
            TrackGate.markEncrypted(event)
            UbtTracker.getInstance().track(event)
        }
    }

    private fun trackClickMsg() {
        TrackGate.trackUnlessDisabled {
            val event = ClickButtonEvent(
                "platform",
                "LEGO_MY_PAGE",
                "LEGO_MY_PAGE_information"
            )
            TrackGate.markEncrypted(event)
            UbtTracker.getInstance().track(event)
        }
    }

    private fun trackClickCs() {
        TrackGate.trackUnlessDisabled {
            val event = ClickButtonEvent(
                "platform",
                "LEGO_MY_PAGE",
                "LEGO_MY_PAGE_service"
            )
            TrackGate.markEncrypted(event)
            UbtTracker.getInstance().track(event)
        }
    }

    /**
     * Module data is converted by a round trip through gs JSON. Null input or a conversion
     * exception leaves data null. data is assigned before show(), so the view type and the bind
     * read the new value.
     */
    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // 模块数据经 Gson 转换为 MyProfileEntity，失败时为 null
        var model: MyProfileEntity? = null
        if (moduleData != null) {
            try {
                val json = gs.toJson(moduleData)
                model = gs.fromJson(json, object : TypeToken<MyProfileEntity>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        this.data = model
        show()
    }


    /**
     * Returns 1 only for a student center with non-empty text, matching the check in
     * initStudentCenter.
     */
    override fun getMultiViewType(position: Int): Int {
        val studentCenter = data?.studentCenter
        if (studentCenter == null || TextUtils.isEmpty(studentCenter.text)) {
            return 0
        }
        return 1
    }

    /**
     * A non-zero count is shown with style 0. For a zero count with the push-message-tab flag
     * stored as true, activityStatus true shows (1, 1), false shows (0, 0), and activityStatus is
     * stored as the has-push-message flag. A zero count without that flag shows (0, 0).
     */
    override fun onMessageCountChange(messageCount: Int, activityStatus: Boolean) {
        val ctx = context ?: return
        if (messageCount == 0) {
            if (PreferenceHelper.getPreference(ctx, "sp_user_msg_center")
                    .getBoolean(
                        "key_sp_user_msg_center_is_show_user_push_msg_tab",
                        false
                    )
            ) {
                showUnReadMessage(if (activityStatus) 1 else 0, if (activityStatus) 1 else 0)
                PreferenceHelper.getPreference(ctx, "sp_user_msg_center")
                    .putBoolean(
                        "key_sp_user_msg_center_has_user_push_msg",
                        activityStatus
                    )
            } else {
                showUnReadMessage(messageCount, 0)
            }
        } else {
            showUnReadMessage(messageCount, 0)
        }

    }

    /**
     * Shows the dot view on every call, including a count of 0, setting the style before the
     * count. Before the first bind, nothing happens.
     */
    private fun showUnReadMessage(messageCount: Int, showStyle: Int) {
        viewHolder?.msgCountDotViewWithNum?.show()
        viewHolder?.msgCountDotViewWithNum?.setShowStyle(showStyle)
        viewHolder?.msgCountDotViewWithNum?.setMsgCount(messageCount)
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        UbtTracker.getInstance().track(
            ExposeEvent("platform", "LEGO_MY_PAGE", "LEGO_MY_PAGE_MY_Navi", "LEGO_MY_PAGE_MY_Navi", 1)
        )
    }

    override fun onLoginSuccess() {
    }

    override fun onLoginCancel() {
    }

    override fun onLoginFailure() {
    }

    /**
     * Logout clears the presenter's medal cache; the other login callbacks are empty.
     */
    override fun onLogout() {
        presenter?.clearMedalCache()
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    /**
     * Removes the bubble. Because isPopupViewAdded stays true, this card instance will not attach
     * it again.
     */
    override fun onStop() {
        viewHolder?.let { hidePopupView(it) }
    }

    /**
     * Used only by showStudentPopupWindow. It becomes true once the bubble is attached and is
     * never reset.
     */
    private var isPopupViewAdded = false

    /**
     * Looks up every view once. All fields are nullable because the two layouts need not contain
     * every id.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        var vgContainer: ViewGroup? = view.findViewById(R.id.vgContainer)
        var imgAvatar: ImageView? = view.findViewById(R.id.imgAvatar)
        var imgAvatarBg: ImageView? = view.findViewById(R.id.imgAvatarBg)
        var tvNickName: TextView? = view.findViewById(R.id.tvNickName)
        var vgVIPAndBadge: ViewGroup? = view.findViewById(R.id.vgVIPAndBadge)
        var vgVIP: ViewGroup? = view.findViewById(R.id.vgVIP)
        var imgVIP: ImageView? = view.findViewById(R.id.imgVIP)
        var tvVIP: TextView? = view.findViewById(R.id.tvVIP)
        var shimmerVIP: ShimmerLayout? = view.findViewById(R.id.shimmerVIP)
        var imgLine: ImageView? = view.findViewById(R.id.imgLine)
        var vgBadge: ViewGroup? = view.findViewById(R.id.vgBadge)
        var imgBadge: ImageView? = view.findViewById(R.id.imgBadge)
        var tvBadge: TextView? = view.findViewById(R.id.tvBadge)
        var shimmerBadge: ShimmerLayout? = view.findViewById(R.id.shimmerBadge)
        var vgService: ViewGroup? = view.findViewById(R.id.vgService)
        var imgService: ImageView? = view.findViewById(R.id.imgService)
        var tvService: TextView? = view.findViewById(R.id.tvService)
        var vgMessage: ViewGroup? = view.findViewById(R.id.vgMessage)
        var imgMessage: ImageView? = view.findViewById(R.id.imgMessage)
        var msgCountDotViewWithNum: MsgCountDotView? = view.findViewById(R.id.msgCountDotViewWithNum)
        var vgStudentCenter: ViewGroup? = view.findViewById(R.id.vgStudentCenter)
        var imgStudentCenter: ImageView? = view.findViewById(R.id.imgStudentCenter)
        var tvStudentCenter: TextView? = view.findViewById(R.id.tvStudentCenter)
        var vgParentLayout: FrameLayout? = view.findViewById(R.id.vgParentLayout)// 子View上的PopupView的父View，即外部大容器
        /**
         * Stays null until checkAndShowStudentPopupWindow first creates it, and then belongs to
         * this holder.
         */
        var popupView: MyProfileStudentPopupView? = null
        var vgSetting: ViewGroup? = view.findViewById(R.id.vgSetting)
        var imgSetting: ImageView? = view.findViewById(R.id.imgSetting)
        var redDotIv: ImageView? = view.findViewById(R.id.redDotIv)
        var ltView: SafeLottieAnimationView? = view.findViewById(R.id.ltView)
    }
}
