/*
 * Picks one of three warning dialogs about privately occupying a bike and shows it, based on an
 * integer warn type from funds or account info. Each dialog logs a page view through UbtUtil when
 * shown, and each button logs a click event under that dialog's page code. The "see detail"
 * buttons open an explanatory H5 page through UrlRouter, resolved by JourneyUrlUtils from a guid
 * query that differs per dialog. The object keeps no state of its own, and only the
 * self-occupation detail path also removes two SharedPreferences keys.
 */
package com.cytavel.userbundle.business.occupy

import android.content.Context
import android.text.Html
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.hello.rover.R
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.publicbundle.util.SharedPrefsUtil
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.account.model.entity.FundsInfo
import com.cytavel.userbundle.url.JourneyUrlUtils

/**
 * Description : 单车私占警告以及提示
 */
object OccupyWarnDialogs {

    /**
     * 单车私占提示弹窗
     */
    @Deprecated("")
    fun showFundsWarning(context: Context, fundsInfo: FundsInfo) {
        // Types 1, 2 and 3 map to self-occupation, temporary freeze and permanent freeze; any
        // other value, including 0, shows nothing.
        when (fundsInfo.bikeOccupyWarnType) {
            1 -> showSelfOccupationDialog(context)
            // Here bikeOccupyWarn is passed directly, whereas showAccountWarning maps a null value
            // to an empty string.
            2 -> showFreezeDialog(context, fundsInfo.bikeOccupyWarn)
            3 -> showPermanentFreezeDialog(context)
        }
    }

    /**
     * 单车私占提示弹窗
     */
    fun showAccountWarning(context: Context, userAccountInfo: UserAccountInfo) {
        when (userAccountInfo.bikeOccupyWarnType) {
            1 -> showSelfOccupationDialog(context)
            // A null bikeOccupyWarn becomes an empty string, so String.format in showFreezeDialog
            // always receives a non-null argument.
            2 -> showFreezeDialog(context, userAccountInfo.bikeOccupyWarn?:"")
            3 -> showPermanentFreezeDialog(context)
        }
    }

    /**
     * 自主私占提示弹窗
     */
    private fun showSelfOccupationDialog(context: Context) {
        // The same page code string is used here for the page view and in onSelfOccupySeeDetail
        // for the click event.
        val pageCode = "APP_私占警告弹窗"
        UbtUtil.addPageView(pageCode, "单车", null)
        // Only this dialog calls setCancelable(true); the two freeze dialogs leave cancelability
        // at the builder's default.
        HMUIDialogHelper.Builder06(context)
            .setCancelable(true)
            .setImage(ResourcesCompat.getDrawable(
                context.resources, R.drawable.icon_self_occupation, context.theme)!!)
            .setMessage(context.getString(R.string.str_self_occupation_warn_title))
            .setTitle(Html.fromHtml(context.getString(R.string.str_self_occupation_warn_msg)))
            .addButton(IDialogContentProvider.ContentOptions().apply {
                titleResId = 0
                message = context.getString(R.string.str_see_detail_btn)
                clickListener = View.OnClickListener {
                    onSelfOccupySeeDetail(context, it)
                }
            })
            .build()
            .show()
    }

    /**
     * 自主私占-查看详情
     */
    private fun onSelfOccupySeeDetail(context: Context, view: View?) {
        // Removes two stored keys before logging and navigating; no other path in this object
        // removes them.
        SharedPrefsUtil.remove(context, "sela_occupy_warn_count", "sela_occupy_warn_date")
        UbtUtil.addClickBtn("APP_私占警告弹窗", "APP_查看详情", "单车", null)
        UrlRouter.from(context)
            .setTitle(context.getString(R.string.occupy_explain_activity_title))
            .setUrl(JourneyUrlUtils.resolveH5Url("guid=7c8b587dc7b841caa6f8535ee39ca9a1"))
            .start()
    }

    /**
     * 私占临时冻结提示弹窗
     */
    private fun showFreezeDialog(context: Context, netDaysMsg: String){
        val pageCode = "APP_私占临时冻结弹窗"
        UbtUtil.addPageView(pageCode, "单车", null)
        // The title is built with String.format, which inserts netDaysMsg into the freeze message
        // resource.
        HMUIDialogHelper.Builder06(context)
            .setImage(ResourcesCompat.getDrawable(
                context.resources, R.drawable.icon_self_occupation, context.theme)!!)
            .setMessage(context.getString(R.string.str_freeze_title))
            .setTitle(String.format(context.getString(R.string.str_freeze_msg),netDaysMsg))
            .addButton(IDialogContentProvider.ContentOptions().apply {
                // Two buttons are added in order: first the acknowledge button with titleResId 1,
                // then the detail button with titleResId 0.
                titleResId = 1
                message = context.getString(R.string.str_i_know_btn)
                clickListener = View.OnClickListener {
                    // onFreezeKnow only logs a click event; it does not navigate anywhere.
                    onFreezeKnow(it)
                }
            })
            .addButton(IDialogContentProvider.ContentOptions().apply {
                titleResId = 0
                message = context.getString(R.string.str_see_detail_btn)
                clickListener = View.OnClickListener {
                    onFreezeSeeDetail(context, it)
                }
            })
            .build()
            .show()
    }

    /**
     * 临时冻结-我知道了
     */
    private fun onFreezeKnow(view: View?) {
        val pageCode = "APP_私占临时冻结弹窗"
        UbtUtil.addClickBtn(pageCode, "APP_我知道了", "单车", null)
    }

    /**
     * 临时冻结-查看详情
     */
    private fun onFreezeSeeDetail(context: Context, view: View?) {
        val pageCode = "APP_私占临时冻结弹窗"
        UbtUtil.addClickBtn(pageCode, "APP_查看详情", "单车", null)
        UrlRouter.from(context)
            .setTitle(context.getString(R.string.occupy_explain_activity_title))
            .setUrl(JourneyUrlUtils.resolveH5Url("guid=b9af205c87bd4568a5524b0f49144f8e"))
            .start()
    }

    /**
     * 私占永久冻结提示弹窗
     */
    private fun showPermanentFreezeDialog(context: Context){
        // Has the same two-button structure as showFreezeDialog, but its text comes straight from
        // a resource with no formatting.
        val pageCode = "APP_私占永久冻结弹窗"
        UbtUtil.addPageView(pageCode, "单车", null)
        HMUIDialogHelper.Builder06(context)
            .setImage(ResourcesCompat.getDrawable(
                context.resources, R.drawable.icon_self_occupation, context.theme)!!)
            .setMessage(context.getString(R.string.str_allfreeze_title))
            .setTitle(context.getString(R.string.str_all_freeze_msg))
            .addButton(IDialogContentProvider.ContentOptions().apply {
                titleResId = 1
                message = context.getString(R.string.str_i_know_btn)
                clickListener = View.OnClickListener {
                    // As with the temporary freeze, acknowledging only records a click under this
                    // dialog's page code.
                    onPermanentFreezeKnow(it)
                }
            })
            .addButton(IDialogContentProvider.ContentOptions().apply {
                titleResId = 0
                message = context.getString(R.string.str_see_detail_btn)
                clickListener = View.OnClickListener {
                    onPermanentSeeDetail(context, it)
                }
            })
            .build()
            .show()
    }

    /**
     * 永久冻结-我知道了
     */
    private fun onPermanentFreezeKnow(view: View?) {
        val pageCode = "APP_私占永久冻结弹窗"
        UbtUtil.addClickBtn(pageCode, "APP_我知道了", "单车", null)
    }

    /**
     * 永久冻结-查看详情
     */
    private fun onPermanentSeeDetail(context: Context, view: View?) {
        val pageCode = "APP_私占永久冻结弹窗"
        // Uses the permanent-freeze page code and its own guid, distinct from the temporary-freeze
        // detail page.
        UbtUtil.addClickBtn(pageCode, "APP_查看详情", "单车", null)
        UrlRouter.from(context)
            .setTitle(context.getString(R.string.occupy_explain_activity_title))
            .setUrl(JourneyUrlUtils.resolveH5Url("guid=301a76b28d61428f81b90c985b1ef6d1"))
            .start()
    }

}
