/*
 * Screen that shows masked name and ID card number and opens AutonymActivity from resetTv. In
 * initViews, setPresenter hands the lazily built IdentityInfoPresenter to the base activity. The
 * presenter then fills the two text views through showIdentityInfo.
 */
package com.cytavel.userbundle.business.identityinfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.identityinfo.presenter.IdentityInfoContract
import com.cytavel.userbundle.business.identityinfo.presenter.IdentityInfoPresenter
import kotlinx.android.synthetic.main.user_activity_identity_info.*

class UserIdentityInfoActivity : BaseBackActivity(), View.OnClickListener, IdentityInfoContract.View2 {

    companion object Starter {

        @JvmStatic
        fun start(context: Context, bundles: Bundle? = null) {
            // Extras are copied only when a bundle is given; with null, the screen starts without
            // extras.
            context.startActivity(Intent(context, UserIdentityInfoActivity::class.java).apply {
                bundles?.let { putExtras(it) }
            })
        }
    }

    // Built on first access, which is the setPresenter call in initViews; the activity serves as
    // both Context and view.
    private val presenter: IdentityInfoPresenter by lazy {
        IdentityInfoPresenter(this, this)
    }

    override fun initViews() {
        super.initViews()
        setPresenter(presenter)

        initClick()
    }

    private fun initClick() {
        resetTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            resetTv -> {
                AutonymActivity.start(this, Bundle().apply {
                    // AutonymActivity receives the old-system open type under the "openType" key.
                    putInt("openType",AutonymFastActivity.openTypeOldSys)
                })
            }
        }
    }

    // Returns this screen's layout resource id.
    override fun submitFeedBack(): Int {
        return R.layout.user_activity_identity_info
    }


    override fun shouldSetupStatusBar() = true

    fun onRetry() {
    }

    // Called by IdentityInfoPresenter after a successful load, with null fields already replaced
    // by empty strings.
    override fun showIdentityInfo(realName: String, idCardNum: String) {
        nameTv.text = realName
        idCardNumTv.text = idCardNum
    }

}
