/*
 * Contract between a feedback submission presenter and its screen. The presenter handles a request
 * to change business, a newly selected business, label toggles and submission of text with
 * optional image paths. The view shows the business picker for a type, the business name and
 * labels, adds images and exposes finishAll.
 */
package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.business.presenter.common.DialogView
import com.cytavel.bundlelibrary.business.presenter.common.MvpView

interface FeedBackSubmitContract : PresenterLifecycle {

    fun onChangeBusinessClick()

    /**
     * The business picked on the selection page, with its name and labels.
     */
    fun onBusinessSelected(bizType: Int, name: String, labels: ArrayList<String>?)

    /**
     * Sets the starting business, its labels and an optional initial image path.
     */
    fun initBusiness(bizType: Int, bizName: String, labels: ArrayList<String>?, imagePath: String?)

    fun submitFeedback(content: String, imagePaths: List<String>?)

    /**
     * A label and its new checked state.
     */
    fun onLabelChecked(text: String, isChecked: Boolean)

    interface FeedBackSubmitView : MvpView, ContextView, DialogView, AlertView2, ActivityView {
        fun showBusinessTypeSelection(type: Int)

        fun showBusinessName(name: String)

        fun showLabels(labels: List<String>)

        fun addImage(imagePath: String)

        fun finishAll()
    }

}
