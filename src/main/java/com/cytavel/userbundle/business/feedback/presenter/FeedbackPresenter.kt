/*
 * Drives the feedback submission screen by keeping the chosen business type and the set of checked
 * tags, giving labels and a business name to the view, and sending the feedback. initBusiness sets
 * the starting type and either shows the labels it is given or fetches them through
 * loadBusinessDetail. onBusinessSelected and onLabelChecked then update the shared state that
 * submitFeedback reads. Submission runs in a coroutine: it uploads each image, stops if any upload
 * yields no URL, then posts the text, tags and URLs. On success it shows a dialog whose button
 * broadcasts completion and closes the screens.
 */
package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.feedback.model.FeedBackService
import com.cytavel.userbundle.business.feedback.model.api.FeedBackNewRequest
import com.cytavel.userbundle.business.feedback.model.api.FeedbackUploadRequest
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessDetail
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.model.entity.UploadResult
import com.cytavel.userbundle.business.feedback.presenter.FeedBackSubmitContract.FeedBackSubmitView
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.hello.rover.R
import kotlinx.coroutines.launch

class FeedbackPresenter(context: Context, var view: FeedBackSubmitView) : TokenInvalidPresenter(context, view), FeedBackSubmitContract {

    /**
     * Holds -1 until initBusiness or onBusinessSelected stores a type, and submitFeedback sends
     * whatever value is here.
     */
    private var businessType: Int = -1
    /**
     * A set, so checking a tag twice keeps one copy. mutableSetOf keeps insertion order, so
     * checking "A" then "B" later joins to "A,B" in contentTag, and an empty set joins to an empty
     * string.
     */
    private val selectedTags = mutableSetOf<String>()

    override fun onChangeBusinessClick() {
        view.showBusinessTypeSelection(businessType)
        UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_切换业务"))
    }

    override fun initBusiness(bizType: Int, bizName: String, labels: ArrayList<String>?, imagePath: String?) {
        this.businessType = bizType
        // With no labels supplied, the labels and name come from the business detail request
        // instead.
        if (labels.isNullOrEmpty()) {
            loadBusinessDetail(bizType)
        } else {
            view.showLabels(labels)
            view.showBusinessName(bizName)
        }
        // A non-empty image path is passed to addImage after the business is set up.
        if (!imagePath.isNullOrEmpty()) {
            view.addImage(imagePath)
        }
    }

    override fun onBusinessSelected(bizType: Int, name: String, labels: ArrayList<String>?) {
        // Picking the type that is already selected does nothing, so the current labels and name
        // stay as they are.
        if (businessType == bizType) {
            return
        }
        businessType = bizType
        view.showBusinessName(name)
        // A null label list shows an empty list, so the previous type's labels are cleared rather
        // than left on screen.
        view.showLabels(labels ?: listOf())
    }

    override fun onLabelChecked(text: String, isChecked: Boolean) {
        if (isChecked) {
            selectedTags.add(text)
        } else {
            selectedTags.remove(text)
        }
    }

    override fun submitFeedback(input: String, imagePaths: List<String>?) {
        UbtTracker.getInstance().track(ClickButtonEvent("平台", "APP_我有建议_内容页", "APP_提交建议"))
        // Input such as "abc" (length 3) is rejected here, before the loading indicator or any
        // network call.
        if (input.length < 4) {
            view.showMessage(getString(R.string.user_str_suggest_input_limit_text))
            return
        }

        coroutine.launch {
            view.showLoading()
            val urlList = ArrayList<String>()
            // Images are uploaded one at a time, and each upload is awaited before the next
            // starts. A failed upload, or one whose data or url is null, adds nothing to urlList
            // and is caught by the count check below. Null imagePaths skips this loop.
            imagePaths?.forEach {
                val awaitHiResponse = ServiceFactory2.create(FeedBackService::class.java)
                        .uploadImg(FeedbackUploadRequest(ByteStrings.compressImage(it, 800)))
                        .awaitHiResponse()
                if (awaitHiResponse.isSuccess) {
                    val data = awaitHiResponse.data
                    data?.url?.let { urlList.add(it) }
                }
            }
            // Abort when not every image could be uploaded
            if (urlList.size < (imagePaths?.size ?: 0)) {
                // For example, three paths that return two URLs give 2 < 3 and stop here. Null
                // imagePaths compares 0 with 0, so submission goes on.
                view.hideLoading()
                view.showMessage("图片上传失败，请重新提交")
                return@launch
            }

            val dataRequest = FeedBackNewRequest()
            dataRequest.businessType = businessType
            dataRequest.contentTag = selectedTags.joinToString(",")
            dataRequest.content = input
            // URLs are added in the order their uploads finished, which matches the order of
            // imagePaths because uploads run one after another.
            urlList.forEach { dataRequest.imageUrls.add(it) }

            val awaitHiResponse = ServiceFactory2.create(FeedBackService::class.java)
                    .postAdvice(dataRequest)
                    .awaitHiResponseWithCallback(this@FeedbackPresenter)
            // The loading indicator is hidden and the dialog is shown only on a successful
            // response; this block has no branch for any other outcome.
            if (awaitHiResponse.isSuccess) {
                view.hideLoading()
                showSuccessDialog()
            }
        }
    }

    private fun showSuccessDialog() {
        UbtTracker.getInstance().track(PageViewEvent("平台", "APP_我有建议_完成弹窗"))
        val dialogBuilder = HMUIDialogHelper.Builder01(context)
        dialogBuilder.setMessage(context.getString(R.string.user_str_tks_for_feed_back))
                .setTitle(context.getString(R.string.user_str_feed_back_success_content))
        val optionBuilder = IDialogContentProvider.ContentOptions()
        optionBuilder.titleResId = 0
        optionBuilder.cancelable = true
        optionBuilder.message = getString(R.string.confirm)
        optionBuilder.clickListener = android.view.View.OnClickListener {
            // The success broadcast is sent before finishAll is called on the view.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action.commit.suggest.success"))
            view.finishAll()
        }
        dialogBuilder.addButton(optionBuilder)
        val dialog = dialogBuilder.build()
        // The dialog cannot be dismissed with back or an outside touch, so the only way out is the
        // button listener above, which sends the broadcast and calls finishAll.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun loadBusinessDetail(bizType: Int) {
        coroutine.launch {
            view.showLoading()
            val awaitHiResponse = ServiceFactory2.create(FeedBackService::class.java)
                    .getBusinessDetail(GetBusinessDetail(bizType))
                    .awaitHiResponseWithCallback(this@FeedbackPresenter)
            if (awaitHiResponse.isSuccess) {
                // Loading is hidden only on success, before the labels and name are shown.
                view.hideLoading()
                // A null body gives an empty label list and an empty name rather than failing.
                val data = awaitHiResponse.data
                view.showLabels(data?.commonType ?: listOf())
                val name = data?.name ?: ""
                view.showBusinessName(name)
            }
        }
    }
}
