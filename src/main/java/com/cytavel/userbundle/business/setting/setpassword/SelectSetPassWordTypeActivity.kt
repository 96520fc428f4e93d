/*
 * Screen that offers the option to set or change the account security password. When initViews
 * first reads the lazy presenter, the presenter asks the server for the password status. It then
 * calls showSecurityPSW to make the row visible, or finish to close the screen. One flag chooses
 * both the row's label and the screen that a click opens.
 */
package com.cytavel.userbundle.business.setting.setpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.cytavel.userbundle.business.setting.setpassword.presenter.SelectPassWordTypeContract
import com.cytavel.userbundle.business.setting.setpassword.presenter.SelectPassWordTypePresenter

class SelectSetPassWordTypeActivity : BaseBackActivity(), SelectPassWordTypeContract.SelectPassWordTypeView {

    /**
     * Because it is lazy, the presenter is only built on its first read in initViews, and its init
     * block starts the status request at that point.
     */
    private val presenter: SelectPassWordTypePresenter by lazy { SelectPassWordTypePresenter(this, this) }

    override fun getLayoutId() = R.layout.user_activity_setting_password

    override fun initViews() {
        super.initViews()
        // Reading presenter here constructs it, so the status check starts once the base class has
        // set up the views.
        setPresenter(presenter)
    }

    fun doNothing() {}

    override fun shouldSetupStatusBar() = true

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, SelectSetPassWordTypeActivity::class.java)
            // With a null bundle the activity starts with no extras.
            if(bundle != null) intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun showSecurityPSW(isModify: Boolean)  {
        findViewById<LinearLayout>(R.id.securityPSWLl).apply {
            visibility = View.VISIBLE
            // Each call replaces the listener, so only the latest isModify decides where a click
            // goes.
            setOnClickListener { openSecurityPSWPage(isModify,this@SelectSetPassWordTypeActivity,it) }
        }
        // When isModify is true the row reads as modify, otherwise as set, matching the screen
        // opened by the click.
        findViewById<TextView>(R.id.securityPSWTv).text = if(isModify) getString(R.string.item_modify_account_security_password) else getString(R.string.item_set_account_security_password)
    }

    private fun openSecurityPSWPage(isModify: Boolean, activity: SelectSetPassWordTypeActivity, view: View) {
        // True opens the modify screen and false opens the set screen, each with a null second
        // argument.
        if(isModify) ModifyUserSecurityPSWActivity.launch(activity ,null) else SetUserSecurityPSWActivity.start(activity ,null)
    }
}
