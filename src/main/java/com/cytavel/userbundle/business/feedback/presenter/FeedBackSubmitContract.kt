package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.bundlelibrary.business.presenter.common.MvpView

interface FeedBackSubmitContract : PresenterLifecycle {

    fun submitFeedBack()

    /**
     * This is the same as submitFeedBackWithTag but without a contentTag.
     */
    fun submitFeedBackWithImages(businessType: Int, content: String, imageUrls: ArrayList<String>?)

    fun submitFeedBackWithTag(businessType: Int, content: String, imageUrls: ArrayList<String>?, contentTag: String?)

    /**
     * The content is passed along with the images so the later submit can use it.
     */
    fun uploadImages(content: String, images: List<String>?)

    /**
     * The content travels with the flag so the view state can follow the current text.
     */
    fun setSubmitEnabled(content: String, enabled: Boolean)

    interface FeedBackSubmitView : MvpView, ContextView, DialogView, AlertView2, ActivityView {
        fun showBusinessTypeSelection(type: Int)

        fun showContentTag(tag: String)

        fun showImages(images: List<String>)

        fun showContentError(message: String)

        fun onAdvertFinished()
    }

}
