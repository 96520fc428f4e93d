/*
 * Shows a waiting screen while the view model uploads a file for a plate number, then hands off to
 * CertResultActivity. onCreate reads the file path, plate number, wait time and poll interval from
 * the intent, starts the upload and a once-per-second countdown on the main handler, observes the
 * upload state and caches the file path under a key of user id and formatted plate number.
 * Whichever comes first, a finished upload state or the countdown reaching zero, calls showResult,
 * which blanks that cache entry and opens the result screen. Confirming the exit dialog instead
 * blanks the entry, deletes the file and posts CertFinishEvent(false, "999").
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.PlateNumberUtil
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.DialogUtil
import com.cytavel.middle.securitycenter.vm.VideoUploadingVm
import kotlinx.android.synthetic.main.activity_cert_loading.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class CertLoadingActivity : BaseActivity() {


    companion object {
        const val DEFAULT_WAIT_TIME = 10//上传超时等待时间
        const val DEFAULT_INTERVAL_TIME = 3L//轮询间隔
        const val EXTRA_FILE_PATH = "filePath"
        const val EXTRA_PLATE_NUM = "plateNum"
        const val EXTRA_WAIT_TIME = "waitTime"//上传等待时间
        const val EXTRA_INTERVAL_TIME = "intervalTime"//轮询间隔
    }

    private var plateNum: String? = null
    private var filePath: String? = null
    private var exitDialog: Dialog? = null
    private val handler = Handler()

    /**
     * Seconds left, decremented once per countdown tick; a value of 0 or less at start disables
     * the countdown.
     */
    private var waitTime: Int = DEFAULT_WAIT_TIME//上传等待时间
    private var intervalTime: Long = DEFAULT_INTERVAL_TIME//轮询间隔


    private val uploadingVm by lazy {
        ViewModelProviders.of(this).get(VideoUploadingVm::class.java)
    }

    override fun submitFeedBack(): Int {
        return R.layout.activity_cert_loading
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true).init()

        filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        plateNum = intent.getStringExtra(EXTRA_PLATE_NUM)
        waitTime = intent.getIntExtra(EXTRA_WAIT_TIME, DEFAULT_WAIT_TIME)
        intervalTime = intent.getLongExtra(EXTRA_INTERVAL_TIME, DEFAULT_INTERVAL_TIME)

        // TextUtils.isEmpty is true for null or empty, so this guard is what lets later code use
        // filePath!! and plateNum!! without throwing.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(plateNum)) {
            finish();
            return;
        }
        startUpload()
        bindCloseClick()
        observeUploadState()

        cacheUploadFile()
    }

    private fun startUpload() {
        // With no positive wait time the screen shows a no-timeout tip instead, and only a
        // finished upload state can end it.
        if (waitTime > 0) {
            handler.post(countdownTask)
        } else {
            cert_title_txt.text = getString(R.string.sc_cert_upload_no_timeout_tip)
        }
        uploadingVm.apply {
            pollIntervalSeconds = intervalTime
            uploadFile(this@CertLoadingActivity, filePath!!, plateNum!!)
        }
    }

    private fun bindCloseClick() {
        cert_close_iv.setOnClickListener {
            showExitDialog()
        }
    }

    private fun observeUploadState() {
        // States that are not finished are ignored; a null msg becomes an empty title, which the
        // result screen replaces with its default failure title.
        uploadingVm.stateLiveData.observe(this) {
            if (it.finish) {
                showResult(it.success, it.msg ?: "", it.code)
                stopCountdown()
            }
        }
    }

    /**
     * Dismissing a showing dialog avoids a leaked window, and removing the countdown stops a
     * pending tick from touching views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        exitDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        exitDialog = null
        stopCountdown()
        ImmersionBar.with(this).destroy()
    }

    /**
     * super is not called, so Back never closes the screen directly and always goes through the
     * exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * With waitTime 10 the ticks show 10s, 9s and so on down to 0s, about ten seconds in all; the
     * tick that shows 0s sets the view model's submitted flag and reports a timeout with code
     * "997" instead of scheduling another tick.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            cert_title_txt.text = "上传中请等待（${waitTime}s）..."
            if (waitTime > 0) {
                handler.postDelayed(this, 1000)
            } else {
                uploadingVm.submitted = true
                showResult(false, getString(R.string.sc_cert_upload_timeout), "997")
            }
            waitTime--

        }
    }

    private fun stopCountdown() {
        handler.removeCallbacks(countdownTask)
    }

    /**
     * Passing false blanks the cached path but keeps the uploaded file on disk; finish is posted
     * to the handler so it runs after this call returns and the result screen has been started.
     */
    private fun showResult(success: Boolean, title: String, code: String) {
        clearCache(false)
        Intent().apply {
            setClass(this@CertLoadingActivity, CertResultActivity::class.java)
            putExtra(CertResultActivity.EXTRA_SUCCESS, success)
            putExtra(CertResultActivity.EXTRA_TITLE, title)
            putExtra(CertResultActivity.EXTRA_CODE, code)
            startActivity(this)
        }
        handler.post {
            finish()
        }
    }

    /**
     * The dialog is built on first use and reused afterward; the check on isShowing keeps repeated
     * taps from showing it twice.
     */
    private fun showExitDialog() {
        if (exitDialog == null) {//未初始化时进行初始化
            val title = getString(R.string.sc_cert_exit_dialog_title)
            val msg = getString(R.string.sc_cert_exit_dialog_msg)
            val cancel = getString(R.string.sc_common_dialog_cancel)
            val conform = getString(R.string.sc_common_dialog_confirm)
            exitDialog = DialogUtil.createDialog(this, title, msg, cancel, conform, true, null) {
                onExitConfirm()
            }
        }
        exitDialog!!.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    private fun onExitConfirm() {
        clearCache(true)

        EventBus.getDefault().post(CertFinishEvent(false, "999"))
        finish()
    }

    /**
     * The key is the user id, an underscore and the plate number formatted by PlateNumberUtil, and
     * clearCache builds it the same way so both hit one entry. Nothing is stored when no user is
     * signed in or the user id is empty.
     */
    private fun cacheUploadFile() {
        AccountManager.getInstance().userInfo?.userId?.let { userId ->
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(filePath)) {
                val finalPlateNum = PlateNumberUtil.format(plateNum)
                val key = "${userId}_${finalPlateNum}"
                HelloCache.putObject(key, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, filePath!!)
            }
        }
    }

    /**
     * The entry is overwritten with an empty string rather than removed; with delete true the file
     * at filePath is also deleted if it still exists.
     */
    private fun clearCache(delete: Boolean) {
        AccountManager.getInstance().userInfo?.userId?.let { userId ->
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(filePath)) {
                val finalPlateNum = PlateNumberUtil.format(plateNum)
                val key = "${userId}_${finalPlateNum}"
                HelloCache.putObject(key, HelloCacheDataSpace.HelloCacheDataSpaceRiskControl, "")

                if (delete) {
                    val file = File(filePath!!)
                    if (file.exists()) file.delete()
                }
            }
        }
    }


}
