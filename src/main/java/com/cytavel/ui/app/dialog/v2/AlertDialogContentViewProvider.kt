/*
 * Builds a dialog whose middle area is a View supplied by the caller. The Builder stores that view
 * in a ContentHolder, and create() passes those params to a new provider. The provider's
 * createContentView then wraps the view in a vertical LinearLayout at full width and wrapped
 * height. The provider reads its params by casting alertParams, so they must be a ContentHolder.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.ui.app.dialog.CustomAlertDialog

/**
 * 仅支持 自定义中间的独立内容区域的 View
 */
open class AlertDialogContentViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {
    override fun createContentView(context: Context): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        val contentView = getContent().view
        linearLayout.addView(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return linearLayout
    }

    /**
     * The cast succeeds only when alertParams came from Builder.createAlertParams, which returns a
     * ContentHolder.
     */
    private fun getContent(): ContentHolder {
        return alertParams as ContentHolder
    }

    class ContentHolder : AlertParams() {
        var view: View? = null
    }

    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): AlertParams {
            return ContentHolder()
        }

        fun setContentView(contentView: View): Builder {
            (alertParams as ContentHolder).view = contentView
            return this
        }

        /**
         * Each call makes a new provider and gives it this builder's params.
         */
        override fun create(): CustomAlertDialog {
            val provider = AlertDialogContentViewProvider()
            provider.alertParams = alertParams
            return CustomAlertDialog(
                context, provider
            )
        }
    }
}
