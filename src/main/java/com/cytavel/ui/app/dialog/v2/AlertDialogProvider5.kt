/*
 * Builds an alert dialog whose body is a scrollable block of text followed by a protocol line made
 * of a first and a last text, with a click listener for the last part. The Builder fills a
 * ProtocolData params object via setContentText and setProtocol, and create passes those params to
 * a new AlertDialogProvider5 inside a CustomAlertDialog. createContentView stacks a weighted
 * ScrollView holding the content text above the protocol view. After the views are attached,
 * onViewsAttached measures the whole dialog against the display. When the dialog is taller than 70
 * percent of the screen height, it caps the root and shrinks the content container so the rest of
 * the text scrolls.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.util.applyLineSpacing
import com.cytavel.ui.widget.HMUIPartClickView

class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {

    val content: ProtocolData
        get() = alertParams as ProtocolData

    /**
     * Defaults are empty rather than null, so an unset text reads as empty in the skip check of
     * createContentView. listener stays null until setProtocol runs.
     */
    class ProtocolData : AlertParams() {
        var contentText: CharSequence = ""
        var firstText: CharSequence = ""
        var lastText: CharSequence = ""
        var listener: View.OnClickListener? = null
    }

    override fun createContentView(context: Context): View? {
        // The body is skipped only when the title, contentText and both protocol texts are all
        // empty.
        if (alertParams.title.isNullOrEmpty() && content.contentText.isEmpty() && content.firstText.isEmpty() && content.lastText.isEmpty()) {
            return null
        }
        return LinearLayout(context).also { layout ->
            layout.orientation = LinearLayout.VERTICAL
            // The scroll view is created with a context themed by
            // hmui_scrollview_vertical_scrollbar, so that style's attributes apply to it.
            val scrollContext = ContextThemeWrapper(
                context, R.style.hmui_scrollview_vertical_scrollbar
            )
            val scrollView = object : ScrollView(scrollContext) {}
            // With vertical fading enabled and a 52dp fade length, text cut off at the top or
            // bottom fades out instead of ending abruptly.
            scrollView.isVerticalFadingEdgeEnabled = true
            scrollView.setPadding(
                0,
                scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                0,
                0
            )
            scrollView.setFadingEdgeLength(
                scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_52dp)
            )
            TextView(context).also { textView ->
                textView.setViewTag("tag_content_text_view")
                textView.text = content.contentText
                // The line spacing factor here is 1.4. The text size is already in pixels, hence
                // COMPLEX_UNIT_PX below.
                textView.applyLineSpacing(1.4f)
                textView.setTextColor(Color.parseColor("#5A6066"))
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textView.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                        .toFloat()
                )
                textView.setPadding(
                    textView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), 0,
                    textView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0
                )
                scrollView.addView(textView)
            }
            layout.addView(scrollView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Weight 1 lets the scroll view take only the space left after the protocol view
                // once onViewsAttached caps the content container's height. This keeps the
                // protocol line visible while the text scrolls.
                weight = 1f
                rightMargin = scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                leftMargin = scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
            })
            HMUIPartClickView(context).also { textView ->
                textView.setViewTag("tag_content_protocol_view")
                textView.setPadding(
                    textView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), textView.resources.getDimensionPixelSize(
                        R.dimen.hmui_size_16dp
                    ),
                    textView.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp), textView.resources.getDimensionPixelSize(
                        R.dimen.hmui_size_20dp
                    )
                )
                textView.setText(
                    content.firstText,
                    content.lastText
                )
                // listener is null when setProtocol was never called.
                textView.setLastTextOnClickListener(content.listener)
                layout.addView(
                    textView, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    override fun onViewsAttached(
        context: Context,
        rootView: RelativeLayout,
        topContainer: View?, contentContainer: View?,
        centerEditText: View?, bottomContainer: View?,
    ) {
        // The parent's attach work runs first; the sizing below then measures the resulting root.
        super.onViewsAttached(
            context,
            rootView,
            topContainer, contentContainer,
            centerEditText, bottomContainer,
        )
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getSize(point)
        // AT_MOST with the display size lets the root wrap its content up to the screen bounds,
        // which yields its natural height.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST),
        )
        val measuredHeight = rootView.measuredHeight
        // Worked case: a 2000px-tall display gives computeHeight 1400. A root measuring 1600
        // exceeds it, so with a 200px top container and a 300px bottom container the content
        // container gets 1400 - 200 - 300 = 900px, and the root is fixed at 1400px. A root of 1400
        // or less is left untouched.
        val computeHeight = (point.y * 0.7).toInt()
        if (measuredHeight > computeHeight) {
            this.contentContainer.apply {
                val contentParams = layoutParams
                // The top and bottom heights come from the provider's own container properties,
                // not from the topContainer and bottomContainer parameters.
                contentParams.height =
                    computeHeight - this@AlertDialogProvider5.topContainer.measuredHeight -
                        this@AlertDialogProvider5.bottomContainer.measuredHeight
                layoutParams = contentParams
                // The root gets fresh ViewGroup.LayoutParams with full width and the capped
                // height, replacing its previous params.
                rootView.layoutParams = ViewGroup
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, computeHeight)
            }

        }
    }

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return ProtocolData()
        }


        fun setContentText(contentText: CharSequence): Builder {
            (alertParams as ProtocolData).contentText = contentText
            return this
        }

        /**
         * Sets all three protocol fields together. The listener is non-null here even though the
         * field allows null.
         */
        fun setProtocol(
            first: CharSequence,
            last: CharSequence,
            onClickListener: View.OnClickListener,
        ): Builder {
            (alertParams as ProtocolData).firstText = first
            (alertParams as ProtocolData).lastText = last
            (alertParams as ProtocolData).listener = onClickListener
            return this
        }

        override fun create(): CustomAlertDialog {
            return CustomAlertDialog(context, AlertDialogProvider5().also {
                it.alertParams = alertParams
            })
        }
    }
}
