/*
 * Base screen for manual code entry. It styles the status bar, binds a presenter that subclasses
 * create lazily, and hands the presenter a scan id taken from the launching intent.
 * finishWithResult ends the screen by broadcasting the result bundle locally and also setting it
 * as the activity result. Most view callbacks are empty here, so subclasses override only what
 * they need.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.gyf.barlibrary.ImmersionBar
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.platform.scan.internal.manual.presenter.ManualContract

abstract class BaseManualActivity : BaseBackActivity(), ManualContract.ManualView{
    protected override fun initViews() {
        super.initViews()
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_white_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init()

        // The first access to presenter runs createPresenter through the lazy delegate; the cast
        // requires that presenter to also implement PresenterLifecycle.
        bindPresenter(presenter as PresenterLifecycle)

        val id = intent.getStringExtra("scan_id_k")
        // A missing or empty extra falls back to "scan.create.ride", so setInputNo always receives
        // a non-empty id.
        this.scanId = if (TextUtils.isEmpty(id)) "scan.create.ride" else id
        presenter.setInputNo(scanId)
    }

    public var scanId: String? = null

    public override fun finishWithResult(bundle: Bundle?) {
        val data = Bundle()
        if (bundle != null) {
            data.putAll(bundle)
        }

        val intent = Intent()
        intent.action = "broadcase_finish_scan_action"
        intent.putExtra("result.data", data)
        val localBroadcastManager = LocalBroadcastManager.getInstance(this)
        localBroadcastManager.sendBroadcast(intent)
        val resultIntent = Intent()
        resultIntent.putExtras(data)
        // Result code 0x1010 carries the same extras that went into the broadcast.
        setResult(0x1010, resultIntent)
        finish()
    }

    /**
     * 设置hint文字大小
     */
    public fun setHintWithSize(editText: EditText, hint: String?, textSize: Int) {
        val ss = SpannableString(hint)
        val ass = AbsoluteSizeSpan(textSize, true)
        // The span covers the whole hint, and the true flag makes textSize a dp value rather than
        // pixels.
        ss.setSpan(ass, 0, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.hint = SpannedString(ss)
    }

    public fun refreshView() {
        //no - op
    }

    public override fun showNotFound() {
//        no-op
    }

    public override fun getContext(): Context {
        return this
    }

    public override fun getActivity(): Activity {
        return this
    }

    public override fun onManualSuccess() {
    }

    abstract fun createPresenter(): ManualContract

    val presenter: ManualContract by lazy { createPresenter() }

}
