package com.cytavel.userbundle.business.deleteaccount.success

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity

/**
 * The page shown once the account is deleted (by the logged-in deletion flow, or by the offline
 * one with the account's encrypted uid); its button closes it.
 */
class DeleteAccountSuccessActivity : BaseBackActivity() {

    companion object {
        const val EXTRA_ENCRYPT_UID = "encryptUid"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, encryptUid: String? = null) {
            val intent = Intent(context, DeleteAccountSuccessActivity::class.java)
            intent.putExtra(EXTRA_ENCRYPT_UID, encryptUid)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_delete_account_success

    override fun initViews() {
        super.initViews()
        findViewById<View>(R.id.deleteAccountSuccessConfirm).setOnClickListener { finish() }
    }
}
