/*
 * Displays the certificate type, name and ID number passed in the start intent, and offers an
 * entry that opens AccountNameChangeActivity. start writes the three extras and replaces null with
 * an empty string. initContentViews reads them back with the same keys and also falls back to
 * empty text. The page view and the entry exposure are reported during view setup, and the
 * page-out event is sent in onDestroy.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.userbundle.utils.UbtTracker

class BasicInfoIdentityActivity : BaseBackActivity() {

    override fun initViews() {
        super.initViews()
        initContentViews()
    }

    private fun initContentViews() {

        Glide.with(this)
            .load("https://resource.51downapp.cn/user_close_right_icon.png")
            .into(findViewById<View>(R.id.basic_info_right_iv) as ImageView)

        // These keys must match the ones written in start. If the activity is launched some other
        // way without these extras, getStringExtra returns null and the ?: fallbacks below show
        // blank text.
        val realName = intent.getStringExtra("realName")
        val idNumber = intent.getStringExtra("personalId")
        val certificateTypeName = intent.getStringExtra("certificateTypeName")
        findViewById<TextView>(R.id.identity_type_tv)?.apply {
            text = certificateTypeName ?: ""
        }
        findViewById<TextView>(R.id.identity_name_tv)?.apply {
            text = realName ?: ""
        }
        findViewById<TextView>(R.id.identity_id_tv)?.apply {
            text = idNumber ?: ""
        }

        findViewById<ConstraintLayout>(R.id.change_info_rl)?.apply {
            setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    // No bundle is passed, so AccountNameChangeActivity loads its own data through
                    // its presenter instead of reusing the values shown here.
                    AccountNameChangeActivity.launch(this@BasicInfoIdentityActivity, null)
                    UbtTracker.trackLoginClick(
                        "usr",
                        "usr_identity_information",
                        "usr_exchange_name"
                    )
                }
            })
        }

        UbtTracker.trackPageView("usr", "usr_identity_information")
        UbtTracker.trackLoginExpose(
            "usr",
            "usr_identity_information",
            "usr_exchange_name"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        UbtTracker.trackPageViewOut(
            "usr",
            "usr_identity_information"
        )
    }

    override fun submitFeedBack(): Int {
        return R.layout.user_activity_basic_info
    }

    companion object {
        @JvmStatic
        fun start(context: Context, realName: String?, personalId: String?, certificateTypeName: String?) {
            val intent = Intent(context, BasicInfoIdentityActivity::class.java)
            // Because null becomes an empty string here, getStringExtra never returns null for
            // these keys when the activity is opened through start.
            intent.putExtra("realName", realName ?: "")
            intent.putExtra("personalId", personalId ?: "")
            intent.putExtra("certificateTypeName", certificateTypeName ?: "")
            context.startActivity(intent)
        }
    }
}
