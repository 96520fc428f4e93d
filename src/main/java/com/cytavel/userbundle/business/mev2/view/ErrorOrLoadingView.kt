/*
 * A frame layout that switches between loading, error and hidden states. Each public method sets
 * status and then calls refresh, which shows or hides the matching children. The error UI sits in
 * a ViewStub that is inflated only the first time the error state is shown. At that point its
 * image is loaded from a fixed URL and the reload text is wired to reloadCallback. The status
 * starts as loading, but init does not call refresh, so visibility follows the layout file until
 * one of the methods is called.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.imageloader.ImageLoader
import com.cytavel.framework.view.util.ViewUtil
import com.cytavel.ads.widget.SafeLottieAnimationView

/**
 * 错误与加载页
 */
class ErrorOrLoadingView constructor(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet){

    var vgContainer: ViewGroup? = null
    private var errorInfoView: ViewStub? = null
    private var lottieLoadingView: SafeLottieAnimationView? = null
    private var loadTitleTv: TextView? = null
    private var status = LOADING_STATUS
    /**
     * Read when the reload text is clicked, so it can be assigned or replaced after the error view
     * has been inflated.
     */
    var reloadCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_me_v2_error_loading, this, true)
        lottieLoadingView = findViewById(R.id.lottieLoadingView)
        loadTitleTv = findViewById(R.id.loadTitleTv)
        vgContainer = findViewById(R.id.vgContainer)
    }

    fun loadError() {
        status = ERROR_STATUS
        refresh()
    }

    fun loading() {
        status = LOADING_STATUS
        refresh()
    }

    fun hide() {
        status = HIDE_STATUS
        refresh()
    }

    private fun refresh() {
        when(status) {
            LOADING_STATUS -> {
                ViewUtil.show(this)
                lottieLoadingView?.let {
                    ViewUtil.show(it)
                }
                loadTitleTv?.let {
                    ViewUtil.show(it)
                }
                // This stays null until the first error state, so showing loading before any error
                // has nothing to hide here.
                errorInfoView?.let {
                    ViewUtil.hide(it)
                }
            }
            ERROR_STATUS -> {
                ViewUtil.show(this)
                lottieLoadingView?.let {
                    ViewUtil.hide(it)
                }
                loadTitleTv?.let {
                    ViewUtil.hide(it)
                }
                // The stub reference stays set after this block, so later error states skip
                // inflation and do not register the click listener again.
                if (errorInfoView == null) {
                    errorInfoView = findViewById(R.id.errorInfoView)
                    errorInfoView?.inflate()
                    val errorLayout = findViewById<ViewGroup>(R.id.errorLayout)
                    handleErrorIv()
                    val reloadTv = findViewById<TextView?>(R.id.reloadTv)
                    reloadTv?.setOnClickListener {
                        reloadCallback?.invoke()
                    }
                }
                errorInfoView?.let {
                    ViewUtil.show(it)
                }
            }
            HIDE_STATUS -> {
                // Only this view is hidden and child visibility is left as it was, so the next
                // loading or error call restores the right children.
                ViewUtil.hide(this)
            }
        }
    }

    private fun handleErrorIv() {
        // The search starts from the root of the attached hierarchy, not from this view.
        val errorIv = rootView?.findViewById<ImageView?>(R.id.errorIv)
        if (errorIv != null) {
            ImageLoader.loadUrlInto(ERROR_IMG_URL, errorIv)
        }
    }

    companion object {
        private const val LOADING_STATUS = 1
        private const val ERROR_STATUS = 2
        private const val HIDE_STATUS = 3
        private const val ERROR_IMG_URL = "https://resource.example/user_medal_icon_ranking_net_error.webp"
    }
}
