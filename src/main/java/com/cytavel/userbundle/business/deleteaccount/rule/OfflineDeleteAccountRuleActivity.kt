/*
 * Screen that shows the deletion rules for an offline account and submits the deletion request
 * when the user taps the read button. initViews binds views, attaches the slide-captcha manager,
 * creates and binds the presenter, reads the phone number and encrypted uid from the intent, and
 * clears earlier deletion state. onDestroy releases the captcha manager again. The click handler
 * logs a tracking event, then picks the presenter call by whether an encrypted uid was passed. The
 * presenter reports failures back through showErrorMessage.
 */
package com.cytavel.userbundle.business.deleteaccount.rule

import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.AccountDeletionPresenter
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.AccountDeletionPresenter.AccountDeletionView
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountPresenter
import com.cytavel.userbundle.business.deleteaccount.utils.SlideCaptchaManager
import com.cytavel.userbundle.utils.UbtTracker

/**
 * 离线注销账户规则Activity
 */
class OfflineDeleteAccountRuleActivity : BaseBackActivity(), AccountDeletionView {

    private var presenter: AccountDeletionPresenter? = null
    
    /**
     * Both fields are set in initViews before the click listener exists, so the handler never
     * reads them uninitialised. A missing extra becomes an empty string.
     */
    private lateinit var phoneNumber: String
    private lateinit var encryptUid: String

    override fun initViews() {
        super.initViews()
        
        setUnbinder(ButterKnife.bind(this))

        SlideCaptchaManager.instance.attach(this)

        // 初始化presenter和必要参数
        presenter = DeleteAccountPresenter(this, this).also { bindPresenter(it) }
        
        // 从intent获取参数
        phoneNumber = intent.getStringExtra("phoneNumber") ?: ""
        encryptUid = intent.getStringExtra("encryptUid") ?: ""

        // This runs before any submit so that state left from an earlier attempt does not carry
        // over.
        presenter?.clearDeletionState()

        // 设置阅读按钮的点击事件
        findViewById<TextView>(R.id.delete_account_rule_read_tv).setOnClickListener { 
            handleReadClick(it)
        }
    }

    /**
     * 处理阅读按钮点击事件
     */
    private fun handleReadClick(v: View) {

        // 埋点 - 提交注销
        val map = hashMapOf<String, String>()
        map["isOffline"] = "YES"
        map["phoneNumber"] = phoneNumber

        UbtTracker.trackPlatformClick("platform_cancellation_hint", "platform_cancellation_apply", map)
        
        // 直接提交注销
        if (encryptUid.isEmpty()) {
            // 申请注销
            presenter?.submitDeletion(phoneNumber, null)
        } else {
            // 携带encryptUid申请注销
            presenter?.submitDeletionReason(phoneNumber, encryptUid, null)
        }
    }

    /**
     * 显示错误信息
     */
    override fun showErrorMessage(errorMsg: String) {
        findViewById<TextView>(R.id.submit_hint)?.apply {
            text = errorMsg
        }
    }

    override fun submitFeedBack(): Int = R.layout.user_activity_delete_account_rule

    override fun getTopBarId(): Int = R.id.top_bar

    fun resetRuleView() {
    }

    override fun shouldSetupStatusBar(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        SlideCaptchaManager.instance.release()
    }
}
