/*
 * Hosts the new-coupon list as a NewCouponFragment under a top bar whose more icon opens a popup.
 * The popup leads to ExpiredCouponCardActivity or opens the rules page through UrlRouter,
 * dismissing itself after either choice and recording a tracking event. The last popup shown is
 * kept in popupWindow so onDestroy can dismiss it.
 */
package com.cytavel.userbundle.business.coupon.mycoupon

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.imageloader.ImageLoader
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponFragment
import com.cytavel.userbundle.business.coupon.mycoupon.tracking.CouponPageTracker

class MyCouponActivityV3 : BaseActivity() {
    private var newCouponBtn: TextView? = null
    private var newCouponFragment: NewCouponFragment? = null
    private var backIv: ImageView? = null
    private var moreIv: ImageView? = null
    private var popupWindow: PopupWindow? = null

    /**
     * Remote addresses for the more icon, the rules page and the popup background.
     */
    companion object {
        const val MORE_ICON_URL = "https://resource.example/icon_coupon_more_black.png"
        const val ACTIVITY_RULES_URL =
            "https://m.example/mf/spa/u_tippyk/latest/MA2310164657385535877679699.html?activityCode=MA2310164657385535877679699"
        const val NEW_COUPON_BG_URL =
            "https://resource.example/user_bg_new_coupon_more.png"
    }

    override fun getLayoutId(): Int = R.layout.activity_coupon_v3

    override fun initViews() {
        super.initViews()
        setupPage()
    }

    private fun setupPage() {
        newCouponBtn = findViewById(R.id.newCouponBtn)
        backIv = findViewById(R.id.newCouponTopBarBackIv)
        moreIv = findViewById(R.id.topBarMoreIv)

        // The icon is fetched with a cross-fade, and its click is tracked before the popup opens.
        moreIv?.let { iv ->
            Glide.with(this).load(MORE_ICON_URL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(iv)
            iv.setOnClickListener {
                CouponPageTracker.clickOtherFunctions()
                showMorePopup()
            }
        }

        // A new fragment is built on each setup and placed by replace, so the container holds only
        // this fragment.
        newCouponFragment = NewCouponFragment()
        initFragment()
        backIv?.setOnClickListener {
            finish()
        }
    }

    private fun initFragment() {
        newCouponFragment?.let { replaceFragment(it) }
        setTextColorRes(newCouponBtn, R.color.text_color_242729)
    }

    /**
     * commitAllowingStateLoss lets the transaction commit even after the activity's state is
     * saved, at the cost of that change possibly being lost on restore.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.new_coupon_fragment_container, fragment)
            .commitAllowingStateLoss()
    }

    private fun setTextColorRes(textView: TextView?, colorResId: Int) {
        textView?.setTextColor(ContextCompat.getColor(this, colorResId))
    }

    override fun shouldSetupStatusBar(): Boolean = true
    fun onAdvertFinished() {}

    private fun showMorePopup() {
        val inflater = LayoutInflater.from(this)
        val popView = inflater.inflate(R.layout.user_new_coupon_popwindow, null)

        // Each call builds a new focusable popup and overwrites the field, so only the latest
        // popup can be reached for dismissal.
        popupWindow = PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val bgImg = popView.findViewById<LinearLayout>(R.id.popup_layout)
        if (bgImg != null) {
            try {
                ImageLoader.loadIntoView(NEW_COUPON_BG_URL, bgImg)
            } catch (e: Exception) {
                // the popup still works without its background image
            }
        }

        // Negative dp offsets pull the popup 10dp left and 15dp up from the spot just below the
        // more icon.
        val xOffset = -DensityUtils.dp2px(this, 10f)
        val yOffset = -DensityUtils.dp2px(this, 15f)
        popupWindow?.showAsDropDown(moreIv, xOffset, yOffset, Gravity.NO_GRAVITY)

        val viewList = popView.findViewById<TextView>(R.id.expiredCouponsTv)
        viewList?.setOnClickListener {
            // The new screen is started first, then the popup is dismissed and the click is
            // tracked.
            startActivity(Intent(this, ExpiredCouponCardActivity::class.java))
            dismissPopup(popupWindow)
            CouponPageTracker.clickExpireCouponTab()
        }

        val viewPromotion = popView.findViewById<TextView>(R.id.rulesTv)
        viewPromotion?.setOnClickListener {
            UrlRouter.from(this)
                .url(ACTIVITY_RULES_URL)
                .start()
            dismissPopup(popupWindow)
            CouponPageTracker.clickRuleTab()
        }
    }

    /**
     * A null window is skipped, and any error from dismissal is only printed.
     */
    private fun dismissPopup(window: PopupWindow?) {
        try {
            window?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the popup from outliving the destroyed activity's window.
        dismissPopup(popupWindow)
    }
}
