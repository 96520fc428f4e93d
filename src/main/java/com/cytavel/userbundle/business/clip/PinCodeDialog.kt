/*
 * Shows a matched share code in a fragment dialog built on BasePinCodeDialog. newInstance stores
 * the MatchEntity in the arguments under "entity", and initView reads it back to fill the title,
 * content and button and to wire both clicks. The confirm button routes by login state: with a
 * stored token it opens the link. Without one, the entity's flags choose between starting login,
 * opening the link, or finishWithMessage.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.rover.R
import com.cytavel.adapter.compose.metrics.DimensionUtils
import com.cytavel.platform.service.account.LoginService
import com.cytavel.router.Router
import com.cytavel.user.service.services.cache.SessionCache
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.utils.hasStoredToken

/**
 * 指令宽弹框
 */
class PinCodeDialog: BasePinCodeDialog(){

    companion object {
        fun newInstance(entity: MatchEntity):PinCodeDialog {
            val fragment = PinCodeDialog()
            val bundle = Bundle()
            bundle.putParcelable("entity", entity)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onExtraSetup() {
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Without the entity argument, the layout keeps its own text and no click handlers are
        // set.
        val entity = arguments?.getParcelable<MatchEntity>("entity")
        if (entity != null) {
            rootView.findViewById<TextView>(R.id.titleTv).text = entity.commandName
            rootView.findViewById<TextView>(R.id.contentTv).text = entity.boxText
            rootView.findViewById<TextView>(R.id.button).text = entity.buttonText
            rootView.findViewById<TextView>(R.id.button).setOnClickListener {
                onConfirmClick(entity, it)
            }
            rootView.findViewById<ImageView>(R.id.dismissIv).setOnClickListener {
                onDismissClick(entity, it)
            }
        }
        // Exposure is tracked on every initView, with a null entity when the argument is missing.
        trackExpose(entity)
    }

    private fun onConfirmClick(entity: MatchEntity, view: View) {
        trackClickPrimary(entity)
        handleEntityClick(entity)
    }

    private fun onDismissClick(entity: MatchEntity, view: View) {
        trackClickSecondary(entity)
        dismissDialog()
    }

    private fun handleEntityClick(entity: MatchEntity) {
        val link = entity.link
        // A stored token opens the link at once; otherwise the entity's flags pick the path.
        if (hasStoredToken()) {
            onClickBtn(link)
        } else {
            if (entity.loginRequired()) {
                // When login is required and nextPopRequired holds, the command is cached in
                // SessionCache. Login starts only if the fragment still has a context, and the
                // dialog closes either way.
                if (entity.nextPopRequired()) {
                    //缓存下发的command
                    SessionCache.setCachedValue(entity.command)
                    context?.let {
                        Router.getService(LoginService::class.java)?.startLogin(it)
                    }
                    dismissDialog()
                } else {
                    //不弹登录框
                    onClickBtn(link)
                }
            } else {
                //不需要登录
                finishWithMessage(context, link)
            }
        }
    }

    override fun onDialogShown(dialog: Dialog?) {
        // Fixes the width at 300 dp converted to pixels and makes the window background
        // transparent.
        dialog?.window?.attributes?.width = DimensionUtils.dp2px(300f)
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
    }

    override fun showPinCode(context: AppCompatActivity) {
        // simple toast have not use
    }

    override fun getLayoutResId(): Int = R.layout.pin_code_dialog_toast
}
