/*
 * Shows the user's verified name and ID number and offers actions to change the name, see why it
 * cannot be changed, and, when AutonymHelper enables it, unbind the phone number. The activity is
 * the AutonymView for an AutonymPresenterImpl2 created in initViews. On each onResume it asks the
 * presenter to load user info, and showUserInfo stores the name, ID and certificate type in fields
 * and displays them. The name-change click reads those fields, so if showUserInfo has not run yet
 * it shows an error dialog instead of calling openAutonymPage. Page views, entry exposures and
 * clicks go to UbtTracker, and the page-out event is sent in onDestroy.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenter
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenterImpl2
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper
import com.cytavel.userbundle.utils.UbtTracker

class AccountNameChangeActivity : BaseBackActivity(), AutonymPresenter.AutonymView {

    /**
     * These four fields hold the values from the most recent showUserInfo call. They stay null
     * until that callback runs and are passed on to openAutonymPage when the name-change row is
     * tapped.
     */
    private var realName: String? = null
    private var personalId: String? = null
    private var presenter: AutonymPresenter? = null
    private var certificateTypeName: String? = null
    private var certificateTypeId: Int? = null

    override fun initViews() {
        super.initViews()
        initContentViews()
        // The presenter is built after initContentViews returns, so setup code there must not use
        // it. The click handlers only read it when tapped, and they go through ?. or ?.let.
        presenter = AutonymPresenterImpl2(this, this)
    }

    private fun initContentViews() {
        Glide.with(this)
            .load("https://resource.51downapp.cn/user_close_08f.png")
            .into(findViewById<View>(R.id.autonym_info_iv) as ImageView)
        Glide.with(this)
            .load("https://resource.51downapp.cn/user_close_08f.png")
            .into(findViewById<View>(R.id.identity_info_iv) as ImageView)
        (findViewById<View>(R.id.autonym_info_ll) as View).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                UbtTracker.trackLoginClick("usr", "usr_renaming_guidelines", "usr_name_changed")
                // TextUtils.isEmpty is true for null as well as for an empty string, so once this
                // check passes the !! on realName and personalId below cannot throw.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(personalId)) {
                    showError4("身份信息错误")
                    return
                }
                presenter?.let {
                    it.openAutonymPage(
                        realName!!,
                        personalId!!,
                        certificateTypeName,
                        certificateTypeId
                    )
                }
            }
        })
        (findViewById<View>(R.id.identity_info_ll) as View).setOnClickListener(object :
            NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                UbtTracker.trackLoginClick(
                    "usr",
                    "usr_renaming_guidelines",
                    "usr_view_reasons"
                )
                IdentityChangeFailureActivity.start(this@AccountNameChangeActivity)
            }
        })

        //init Identity Not Mine
        if (AutonymHelper.isRenameAuthEnabled(this)) {
            // The row is made visible only when isRenameAuthEnabled returns true. The else branch
            // hides it explicitly, so the layout's default visibility never decides it. The
            // ?.apply makes both steps do nothing if the layout lacks this id.
            findViewById<LinearLayout>(R.id.identity_not_mine_ll)?.apply {
                visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.identity_not_mine_ll)?.apply {
                setOnClickListener(object: NoDoubleClickListener() {
                    override fun onNoDoubleClick(v: View?) {
                        showUnbindDialog()
                        AutonymHelper.trackRenameGuidelineClick()
                    }
                })
            }

            // Records that the entry was shown. The click handler tracks each click.
            AutonymHelper.trackRenameGuidelineExpose()
        } else {
            findViewById<LinearLayout>(R.id.identity_not_mine_ll)?.apply {
                visibility = View.GONE
            }
        }

        // These three events are sent once per initViews. Both entries are therefore recorded as
        // exposed even if the user never taps them.
        UbtTracker.trackPageView("usr", "usr_renaming_guidelines")
        UbtTracker.trackLoginExpose(
            "usr",
            "usr_renaming_guidelines",
            "usr_view_reasons"
        )
        UbtTracker.trackLoginExpose(
            "usr",
            "usr_renaming_guidelines",
            "usr_name_changed"
        )
    }

    /**
     * Returns false as soon as the activity is finishing or has been destroyed.
     */
    override fun isViewActive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    override fun submitFeedBack(): Int {
        return R.layout.user_account_name_change
    }

    override fun onResume() {
        super.onResume()
        // The reload runs on every resume, not just the first. Returning from the name-change flow
        // therefore refreshes the fields and text views through showUserInfo.
        presenter?.let { it.loadUserInfo() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the trackPageView call in initContentViews for the same page key.
        UbtTracker.trackPageViewOut(
            "usr",
            "usr_renaming_guidelines"
        )
    }



    companion object {
        @JvmStatic
        fun launch(context: Context, param: Bundle?) {
            val intent = Intent(context, AccountNameChangeActivity::class.java)
            // A null bundle starts the activity with no extras. This screen reads no extras and
            // gets its data from the presenter.
            param?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }

    private fun showUnbindDialog(){
        // Returns early while the activity is finishing, so no dialog is built for a window that
        // is going away.
        if (isFinishing) return

        HMUIDialogHelper.Builder02(this).apply {
            setTitle("将触发手机号解绑,解绑后请重新注册登录,是否确定?")

            addButton(IDialogContentProvider.ContentOptions().apply {
                message = "取消"
                titleResId = 1
                clickListener = View.OnClickListener { _ -> cancelable = true }
            })

            addButton(IDialogContentProvider.ContentOptions().apply {
                message = "确定"
                titleResId = 0
                clickListener = View.OnClickListener { _ ->
                    cancelable = true
                    // Only the confirm button calls unbindRiskNumber. The cancel button makes no
                    // presenter call.
                    presenter?.unbindRiskNumber()
                }
            })
        }.build().show()
    }

    /**
     * The name-change click handler calls this for its own check, and so can the presenter. A null
     * errMsg is shown as an empty message because of orEmpty.
     */
    override fun showError4(errMsg: String?) {
        if (isFinishing) return


        HMUIDialogHelper.Builder04(this).apply {
            setMessage(errMsg.orEmpty())
            addButton(IDialogContentProvider.ContentOptions().apply {
                titleResId = 0
                cancelable = true
                message = getString(R.string.str_know)
            })
        }.build().show()
    }

    /**
     * This is the only place the four fields are written, and each call overwrites them, so the
     * latest load wins. Only the name and ID reach the text views. The certificate type name and
     * id are kept just for openAutonymPage.
     */
    override fun showUserInfo(realName: String, personalId: String, certificateTypeName : String?, certificateTypeId : Int?) {
        this.realName = realName
        this.personalId = personalId
        this.certificateTypeName = certificateTypeName
        this.certificateTypeId = certificateTypeId
        findViewById<TextView>(R.id.user_account_name_tv).apply {
            text = realName
        }
        findViewById<TextView>(R.id.user_account_id_tv).apply {
            text = personalId
        }
    }

}
