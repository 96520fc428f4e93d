/*
 * Shows the user's real-name verification status: an identity row, an ID-photo row, a
 * certificate-type row and an associated-accounts link. initViews reads launch options from the
 * intent, then creates AutonymStatusPresenter and calls refresh. The presenter reports back
 * through the View2 callbacks showIdentityInfo, showRenameStatus, showApiResult and
 * showCertificateTypes. showIdentityInfo stores realName and personalId, and every row's click
 * handler branches on whether both are non-empty. The finished flag from showRenameStatus decides
 * whether leaving the screen hands RESULT_OK to a caller that started it for a result, and clicks
 * and page start/stop are reported to UbtTracker.
 */
package com.cytavel.userbundle.business.autonym.status

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.business.autonym.ActivityStack
import com.cytavel.userbundle.business.autonym.status.listener.SetCertificateListener
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.autonym.status.presenter.AutonymStatusContract
import com.cytavel.userbundle.business.autonym.status.presenter.AutonymStatusPresenter
import com.cytavel.userbundle.business.autonym.status.view.CertificatePopup
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.BasicInfoIdentityActivity
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper
import kotlinx.android.synthetic.main.user_activity_autonym_status.*

class AutonymStatusActivity : BaseBackActivity(), AutonymStatusContract.View2 {

    companion object {

        /**
         * A result can come back only when the context is an Activity, because only then is
         * startActivityForResult used with REQUEST_CODE. From any other context the screen starts
         * plainly and no caller receives its result.
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, AutonymStatusActivity::class.java)
            if (bundle != null) intent.putExtras(bundle)
            if (context is Activity) {
                context.startActivityForResult(intent, REQUEST_CODE)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * Callers started through start() from an Activity match this code in onActivityResult to
         * read the RESULT_OK set on back.
         */
        const val REQUEST_CODE = 20000
    }

    override fun getLayoutId(): Int {
        return R.layout.user_activity_autonym_status
    }

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    // Held as the contract type and assigned in initViews. onDestroy clears it, so the handlers
    // that reach it through presenter?. do nothing after destroy.
    private var presenter: AutonymStatusContract? = null

    private var dialog: CustomAlertDialog? = null
    // Forwarded to AutonymActivity and compared with AutonymFastActivity.openTypeDefault and
    // openTypeCertStatus to choose the isCertStatus extra.
    private var openType = 0
    private var certStatus = false
    // Holds the last value passed to showRenameStatus; only the two back handlers read it.
    private var finished = false
    private var callbackKey: String? = null
    private var certScope: CertScope? = null
    // A value of 1 shows the promotional image, and any value in adSourceIds registers this screen
    // in ActivityStack.
    private  var adSource:Int=0
    private var backToFrom:Boolean=false
    // realName and personalId stay empty until showIdentityInfo runs. Both non-empty counts as
    // verified and gates each row's click behaviour.
    private var realName = ""
    private var personalId = ""
    private var certificateName:String?=""
    private var desUrl:String?=""
    private var source:String?=""
    private var showPlatformHint = true
    private val adSourceIds =intArrayOf(2)

    override fun initViews() {
        super.initViews()
        openType = intent.getIntExtra("openType", 0)
        certStatus = intent.getBooleanExtra("isCertStatus",false)
        callbackKey = intent.getStringExtra("callbackKey")
        certScope = intent.getSerializableExtra("aliCertScope") as CertScope?
        adSource = intent.getIntExtra("adSource", 0)
        // The deep-link query parameter takes precedence and the intent extra is used only when
        // the parameter is missing or empty. For example, data URI ...?desUrl=a with extra
        // desUrl=b gives "a". source below follows the same rule.
        desUrl = intent.data?.getQueryParameter("desUrl")
        if (TextUtils.isEmpty(desUrl)) {
            desUrl = intent.getStringExtra("desUrl")
        }
        source = intent.data?.getQueryParameter("source")
        if (TextUtils.isEmpty(source)) {
            source = intent.getStringExtra("source")
        }
        backToFrom=intent.getBooleanExtra("backToFrom",false)
        showPlatformHint = intent.getBooleanExtra("showPlatformHint", true)
        // The screen is registered when adSource is in adSourceIds (only 2) or backToFrom is true.
        // For example, adSource 1 with backToFrom false is not added.
        if(adSourceIds.contains(adSource)||backToFrom){
            ActivityStack.getInstance().addActivity(this)
        }


        bindClickListeners()

        // The presenter receives desUrl, and refresh() triggers the View2 callbacks that fill in
        // the rows.
        presenter = AutonymStatusPresenter(this,this,desUrl)//传入desUrl字段
        setPresenter(presenter as AutonymStatusPresenter)
        presenter?.refresh()
    }

    private fun bindClickListeners() {
        // Only adSource 1 loads and shows the promotional image; every other value hides the view.
        if (adSource==1) {
            Glide.with(this).load("https://resource.app.example/icon_autonym_new_preferential_cloud.webp").into(newPreferential_iv)
            newPreferential_iv.visibility = View.VISIBLE
        }else{
            newPreferential_iv.visibility = View.GONE
        }
        identity_info_rl?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // A verified user opens BasicInfoIdentityActivity with the stored values, and
                // anyone else enters the verification flow. The click is tracked on both branches.
                if (!realName.isNullOrEmpty() && !personalId.isNullOrEmpty()) {
                    BasicInfoIdentityActivity.start(this@AutonymStatusActivity,realName,personalId,certificateName)
                } else {
                    openAutonymPage()
                }
                val ubtEvent = ClickButtonEvent(
                    "usr",
                    "usr_certification_classification",
                    "usr_click_certification_identity"
                )
                UbtTracker.getInstance().track(ubtEvent)
            }
        })

        phone_info_rl?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                if (!personalId.isNullOrEmpty() && !realName.isNullOrEmpty()) {
                    // The photo row asks the presenter to open the certificate photo only for a
                    // verified user, and shows the upload dialog otherwise.
                    presenter?.openCertificatePhoto()
                } else {
                    showPhoneUploadDialog()
                }
                val ubtEvent = ClickButtonEvent(
                    "usr",
                    "usr_certification_classification",
                    "usr_certification_idPhoto"
                )
                UbtTracker.getInstance().track(ubtEvent)
            }
        })
        certificate_type?.setOnClickListener(object:NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                if (!personalId.isNullOrEmpty() && !realName.isNullOrEmpty()) {
                    // The type list is loaded only for a verified user. The presenter answers
                    // through showCertificateTypes.
                    presenter?.loadCertificateTypes()
                } else {
                    showPhoneUploadDialog()
                }
                val ubtEvent = ClickButtonEvent(
                    "usr",
                    "usr_certification_classification",
                    "usr_certification_idType"
                )
                UbtTracker.getInstance().track(ubtEvent)
            }
        })

        user_associated_account_tv?.setOnClickListener(object: NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                trackAccountsEnquire()
                val url = buildAccountsUrl()
                // The router is given the activity's baseContext, not the activity itself.
                UrlRouter.from(this@AutonymStatusActivity.baseContext).to(url).go()
            }

        })
    }

    private fun trackAccountsEnquire() {
        val ubtEvent = ClickButtonEvent(
                "usr",
                "usr_certification_classification",
                "usr_accounts_enquire"
        )
        UbtTracker.getInstance().track(ubtEvent)
    }
    private fun buildAccountsUrl(): String {
        val env = GatewayConfig.getInstance().getEnvironment()
        // The environment "pro" adds no path segment, and any other value adds "<env>/". For
        // example, "uat" gives .../AppAuthH5/uat/latest/index.html#/accounts/.
        val envPath = if ("pro" == env) "" else "$env/"
        return "https://m.app.example/AppAuthH5/${envPath}latest/index.html#/accounts/"
    }

    private fun openAutonymPage() {
        val bundle = Bundle()
        bundle.putInt("openType", openType)
        bundle.putInt("adSource", adSource)
        bundle.putString("desUrl", desUrl)
        bundle.putString("source", source)
        bundle.putBoolean("showPlatformHint", showPlatformHint)
        // openTypeDefault forces isCertStatus to false and openTypeCertStatus forwards the value
        // read from the intent. Any other openType leaves the key out.
        if (openType == AutonymFastActivity.openTypeDefault) {
            bundle.putBoolean("isCertStatus", false)
        } else if (openType == AutonymFastActivity.openTypeCertStatus) {
            bundle.putBoolean("isCertStatus", certStatus)
        }
        // callbackKey is put in the bundle only when it is non-empty, but AutonymHelper.retain is
        // called with it after the start regardless.
        if (!CollectionUtils2.isEmpty(callbackKey)) {
            bundle.putString("callbackKey", callbackKey)
        }
        AutonymActivity.start(this, bundle)
        AutonymHelper.retain(callbackKey)
    }

    private fun showPhoneUploadDialog() {
        val builder = HMUIDialogHelper.Builder01(this)
            .setTitle(getString(R.string.person_phone_upload_dialog_title))
            .setCancelable(true)
        builder.addButton(IDialogContentProvider.ContentOptions().apply {
            message = getString(R.string.person_phone_upload_dialog_ok)
            titleResId = 0
            clickListener = View.OnClickListener {
                // The button closes whatever dialog the field holds, and that field is replaced by
                // each call to this method.
                if (this@AutonymStatusActivity.dialog?.isShowing == true) {
                    this@AutonymStatusActivity.dialog?.dismiss()
                }
            }
        })
        // The dialog is kept in the field so the button listener and onDestroy can dismiss it.
        dialog = builder.build()
        dialog?.let { d ->
            d.setCanceledOnTouchOutside(true)
            d.setCancelable(true)
            d.show()
        }

    }

    override fun showCertificateTypes(resp:ArrayList<CertificateInfo>){
        // The popup passes back the chosen type and its display name. The row shows the name only
        // after setCertificateType reports onSuccess, so a failed save leaves the old label.
        CertificatePopup(this,resp).setUserCertificatePopClickListener { type, name ->
            presenter?.setCertificateType(type,object :SetCertificateListener{
                override fun onSuccess() { //成功后再更新界面，失败不更新
                    certificate_info_hint?.text=name
                    certificate_info_edit_tv?.text = getString(R.string.certificate_selected)
                    certificate_info_edit_tv?.setTextColor(resources.getColor(R.color.user_color_879099))
                }
            })
        }.showPopupWindow()
    }

    override fun showIdentityInfo(realName: String, personalId: String, certificateName:String?) {
        this.realName=realName
        this.personalId=personalId
        this.certificateName=certificateName
        // The name and ID text depend on realName alone, while the status texts below need both
        // values. For example, realName "A" with an empty personalId shows "A" with an empty ID,
        // yet marks the user unverified and hides the accounts link.
        if(TextUtils.isEmpty(realName)){
            identity_id_tv?.text = ""
            identity_name_tv?.text=getString(R.string.person_user_info_tip)
        }
        else{
            identity_name_tv?.text="$realName"
            identity_id_tv?.text = "$personalId"
        }
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(personalId)) {
            subtitle_tv?.text = getString(R.string.person_noautonym_identity_information)
            identity_info_edit_tv?.text = getString(R.string.person_noautonym)
            identity_info_edit_tv?.setTextColor(resources.getColor(R.color.user_color_F72626))
            user_associated_account_tv?.visibility = View.GONE
        } else {
            subtitle_tv?.text = getString(R.string.person_autonym_identity_information)
            identity_info_edit_tv?.text = getString(R.string.person_autonym)
            identity_info_edit_tv?.setTextColor(resources.getColor(R.color.user_color_879099))
            user_associated_account_tv?.visibility = View.VISIBLE
        }
        // A null or empty certificateName leaves the certificate row as it was.
        if(!certificateName.isNullOrEmpty()){
            certificate_info_hint?.text=certificateName
            certificate_info_edit_tv?.text=getString(R.string.certificate_selected)
            certificate_info_edit_tv?.setTextColor(resources.getColor(R.color.user_color_879099))
        }
        // The edit label is enabled only when both realName and personalId are empty.
        identity_info_edit_tv?.isEnabled = TextUtils.isEmpty(realName) && TextUtils.isEmpty(personalId)
    }


    override fun showApiResult(success: Boolean, code: Int?, message: String?) {
        // On success, and only with both identity values stored, AutonymActivity opens in rename
        // mode with them.
        if (success && !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(personalId)) {
            AutonymActivity.start(this,Bundle().apply {
                putInt("openType", AutonymFastActivity.openTypeRename)
                putString("realName", realName)
                putString("personalId", personalId)
            })
        } else {
            // The message dialog appears when code is null or non-zero and a message exists. Code
            // 0 shows nothing, even with a message.
            if ((code == null||code != 0) && !TextUtils.isEmpty(message)) {
                showMessageDialog(message!!)
            }
            identity_info_edit_tv?.isEnabled=false
        }
    }

    override fun showRenameStatus(isFinish: Boolean) {
        // Recorded for the back handlers; the rest of the method only switches the photo row's
        // texts and colour.
        finished = isFinish
        if (isFinish) {
            subtitle_tv?.text = getString(R.string.autonym_finished)
            phone_info_edit_tv?.text = getString(R.string.person_phone_upload)
            phone_name_tv?.text = getString(R.string.person_phone_upload_tip)
            phone_info_edit_tv?.setTextColor(resources.getColor(R.color.user_color_879099))
        } else {
            phone_info_edit_tv?.text = getString(R.string.person_phone_not_upload)
            phone_info_edit_tv?.setTextColor(resources.getColor(R.color.user_color_F72626))
            phone_name_tv?.text = getString(R.string.person_phone_not_upload_tip)
        }
    }

    private fun showMessageDialog(message: String) {
        HMUIDialogHelper.Builder04(this)
            .setMessage(message)
            .addButton(IDialogContentProvider.ContentOptions().apply {
                titleResId = 0
                cancelable = true
                this.message = getString(R.string.str_know)
            })
            .build()
            .show()
    }

    override fun shouldSetupStatusBar(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // When finished is false no result is set, so a caller using startActivityForResult sees
        // RESULT_CANCELED. The top-bar back path does the same.
        if (finished) setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackClicked() {
        if (finished) setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onStart() {
        super.onStart()
        // A page-view event is sent on every start, including a return from a covering screen, and
        // is paired with the page-out event sent in onStop.
        val ubtEvent = PageViewEvent(
            "usr",
            "usr_certification_classification")
        UbtTracker.getInstance().track(ubtEvent)
    }

    // Page-out is tracked on stop, paired with page-view on start, so a page covered by another
    // screen counts as left.
    override fun onStop() {
        super.onStop()
        val ubtEvent = PageViewOutEvent(
            "usr",
            "usr_certification_classification")
        UbtTracker.getInstance().track(ubtEvent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the presenter makes later presenter?. calls from the listeners no-ops. Only the
        // dialog held in the field is dismissed; message dialogs are not stored.
        presenter = null
        dialog?.dismiss()
    }

    fun noOp(): Unit = Unit
}
