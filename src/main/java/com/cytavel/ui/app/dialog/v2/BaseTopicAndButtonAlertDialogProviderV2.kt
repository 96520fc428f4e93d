/*
 * Builds an alert dialog's title, close button and button row from an AlertParams object that a
 * Builder fills in and a subclass assigns. onContainersReady must run first: it stores the dialog
 * and root view, applies the cancel flags and background, and resolves the containers. The create
 * methods then build views tagged with both a string and the dialog, and the content view is left
 * empty. onViewsAttached then adjusts the title padding when a close button exists, and
 * findViewByTag finds views by the tags set here.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.v2.widget.HMUIFillButtonV2
import com.cytavel.ui.app.dialog.v2.widget.HMUIStrokeButtonV2
import com.cytavel.ui.util.DialogDimens
import com.cytavel.ui.util.extendTouch
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper
import com.cytavel.ui.widget.HMUIButton
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 * 一个包含可选标题和按钮组的对话框Provider基类
 */
abstract class BaseTopicAndButtonAlertDialogProviderV2 : IDialogContentProvider {

    /**
     * Set in onContainersReady; findViewByTag searches it, so a lookup before that call fails on
     * the uninitialized lateinit.
     */
    protected lateinit var rootView: ViewGroup
    protected lateinit var topContainer: ViewGroup
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var bottomContainer: ViewGroup

    protected lateinit var dialog: CustomAlertDialog
    /**
     * Read by onContainersReady and every create method but never assigned in this class, so a
     * subclass must set it before onContainersReady or the lateinit access throws.
     */
    protected lateinit var alertParams: AlertParams

    override fun onContainersReady(
        context: Context,
        dialog: CustomAlertDialog,
        rootView: RelativeLayout,
        topContainer: FrameLayout,
        contentContainer: FrameLayout,
        bottomContainer: FrameLayout
    ) {
        this.dialog = dialog
        this.rootView = rootView
        // Touch-outside first: turning it on also makes the dialog cancelable, and the cancelable
        // setting below has the last word.
        dialog.setCanceledOnTouchOutside(alertParams.canceledOnTouchOutside)
        dialog.setCancelable(alertParams.cancelable)

        // The container fields are looked up by id inside rootView rather than taken from the
        // parameters, so the root layout must contain views with these ids.
        this.topContainer = rootView.findViewById(R.id.topContainer)
        this.contentContainer = rootView.findViewById(R.id.contentContainer)
        this.bottomContainer = rootView.findViewById(R.id.bottomContainer)

        rootView.setBackgroundResource(alertParams.backgroundResource)
    }

    override fun createTopView(context: Context): View? {
        // Null and empty titles both skip the title view, leaving the top area empty.
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }

        return TextView(context).also { title ->
            title.setViewTag("tag_title_text_view")

            title.setPadding(
                alertParams.titlePaddingLeft,
                alertParams.titlePaddingTop,
                alertParams.titlePaddingRight,
                alertParams.titlePaddingBottom
            )

            title.text = alertParams.title
            // titleSize already holds pixels (the Builder reads an 18sp dimension with
            // getDimensionPixelSize), so it is applied as a raw px size.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleSize.toFloat())

            title.setTextColor(ContextCompat.getColor(context, R.color.hmui_color_gray_1))
            title.gravity = Gravity.CENTER
            title.paint.isFakeBoldText = true
        }

    }

    override fun createContentView(context: Context): View? = null

    override fun createCloseButton(context: Context): View? {
        if (!alertParams.showCloseButton) return null
        return ImageView(context).also { image ->
            image.setImageResource(R.drawable.hmui_dialog_pop_icon_close)
            image.setViewTag("tag_button_close")

            val vlp = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // ALIGN_PARENT_END and marginEnd exist only from API 17, so older devices fall back to
            // right alignment; either way the icon sits 12dp in from the side, and the top rule
            // below applies to both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                vlp.addRule(RelativeLayout.ALIGN_PARENT_END)
                vlp.marginEnd = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            } else {
                vlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                vlp.rightMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            }
            vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            vlp.topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            image.layoutParams = vlp
        }
    }

    override fun createBottomView(context: Context): View? {
        // No configured buttons means no bottom view at all, not an empty padded row.
        if (alertParams.buttons.isEmpty()) return null

        return LinearLayout(context).also { btnGroup ->
            btnGroup.setPadding(
                alertParams.paddingLeft, alertParams.paddingTop, alertParams.paddingRight,
                alertParams.paddingBottom
            )
            btnGroup.orientation = alertParams.orientation

            // Adjacent buttons are separated by itemSpace: vertically as a top margin on each
            // button after the first, horizontally as half on each side of every inner edge. With
            // itemSpace 24px and three horizontal buttons, horizontalSpace is 12: the first gets
            // right 12, the middle left and right 12, the last left 12, giving 24px gaps. Integer
            // division drops an odd pixel, so 25px gives gaps of 24.
            val itemSpace = btnGroup.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
            val horizontalSpace = itemSpace / 2

            val itemCount = alertParams.buttons.size
            val lastIndex = alertParams.buttons.lastIndex
            alertParams.buttons.forEachIndexed { index, btnConfig ->
                val button = createButton(context, btnConfig)
                // Tags are 1-based, so the first entry is found with "tag_button_1".
                button.setViewTag("tag_button_${index + 1}")

                // Height is btnConfig.marginTop converted from dp to px; every button gets the
                // same weight of 1.
                val defaultParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnGroup.context.dip(btnConfig.marginTop))
                defaultParams.weight = 1f
                // An orientation other than HORIZONTAL or VERTICAL leaves all margins at zero.
                when (btnGroup.orientation) {
                    LinearLayout.HORIZONTAL -> {
                        applyHorizontalMargins(defaultParams, index, 0, lastIndex, itemCount, horizontalSpace)
                    }
                    LinearLayout.VERTICAL -> {
                        applyTopMargin(defaultParams, itemSpace, index, 0)
                    }
                }

                btnGroup.addView(button, defaultParams)
            }
        }
    }

    /**
     * All but the first button get the full gap above them, so the top button sits directly
     * against the group padding.
     */
    private fun applyTopMargin(params: LinearLayout.LayoutParams, topMargin: Int, index: Int, firstIndex: Int) {
        if (index != firstIndex) {
            params.topMargin = topMargin
        }
    }

    private fun applyHorizontalMargins(
        params: LinearLayout.LayoutParams,
        index: Int,
        firstIndex: Int,
        lastIndex: Int,
        itemCount: Int,
        margin: Int
    ) {
        // A single button gets no side margins; otherwise margins go only on edges that face
        // another button, keeping the outer edges flush with the group padding.
        when {
            itemCount == 1 -> {
                // do nothing. 不需要配置间距
            }
            index == firstIndex -> params.rightMargin = margin
            index == lastIndex -> params.leftMargin = margin
            else -> {
                params.leftMargin = margin
                params.rightMargin = margin
            }
        }
    }

    /**
     * Maps ContentOptions fields onto a button: titleResId picks the type (0 fill, 1 stroke,
     * anything else throws IllegalArgumentException), message becomes the text, marginBottom the
     * text size in sp, marginTop the height, and showCloseButton picks bold or normal type.
     */
    protected fun createButton(context: Context, options: IDialogContentProvider.ContentOptions): HMUIButton {
        val button = when (options.titleResId) {
            0 -> {
                HMUIFillButtonV2(context)
            }
            1 -> {
                HMUIStrokeButtonV2(context)
            }
            else -> throw IllegalArgumentException("unknown button type -> ${options.titleResId}")
        }

        button.text = options.message
        // sp converts marginBottom to pixels to match the px unit passed to setTextSize.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.sp(options.marginBottom).toFloat())
        button.setHeight(options.marginTop)
        // Only fill buttons take leftMargin as a background resource and rightMargin as a color
        // resource id; stroke buttons keep whatever styling their own class gives them.
        when (options.titleResId) {
            0 -> {
                button.setBackgroundResource(options.leftMargin)
                button.setTextColor(
                    ContextCompat.getColor(context, options.rightMargin)
                )
            }
            1 -> {
                // do nothing.
            }
        }

        if (options.showCloseButton) {
            button.setTypeface(null, Typeface.BOLD)
        } else {
            button.setTypeface(null, Typeface.NORMAL)
        }

        val originalClickListener = options.clickListener
        // super.onClick(v) runs before any dismissal, and the dialog is dismissed only when
        // options.cancelable is true, so a button with cancelable false leaves the dialog open.
        button.setOnClickListener(object : HMUINoDoubleOnClickListenerWrapper(originalClickListener) {
            override fun onClick(v: View) {
                super.onClick(v)
                if (options.cancelable) {
                    dialog.dismiss()
                }
            }
        })
        return button
    }

    override fun onViewsAttached(context: Context, rootView: RelativeLayout, topView: View?,
                                 contentView: View?, bottomView: View?, closeButton: View?) {
        // With a close button present, the title padding is reset to 28dp on left, top and right
        // and 0 at the bottom, replacing any values from setTitlePadding; without a close button,
        // or without a title view, nothing changes.
        if (closeButton != null) {
            topView?.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                0
            )
            closeButton.extendTouch(20)
        }
    }

    override fun <T : View> findViewByTag(tag: String): T? {
        return rootView.findViewWithTag(tag)
    }

    /**
     * Each tagged view also carries the dialog under R.id.hmui_tag_dialog; this reads the lateinit
     * dialog field, so tagged views can only be built after onContainersReady.
     */
    protected fun View.setViewTag(tag: String) {
        this.tag = tag
        this.setTag(R.id.hmui_tag_dialog, this@BaseTopicAndButtonAlertDialogProviderV2.dialog)
    }

    /**
     * Mutable holder filled by Builder and read by the provider; sizes and paddings are in pixels,
     * and the zero defaults of titleSize and paddings are replaced in Builder's init block.
     */
    open class AlertParams {
        var title: CharSequence? = null
        var titleSize: Int = 0

        var paddingLeft = 0
        var paddingRight = 0
        var paddingTop = 0
        var paddingBottom = 0

        var titlePaddingLeft = 0
        var titlePaddingRight = 0
        var titlePaddingTop = 0
        var titlePaddingBottom = 0

        var showCloseButton = false
        /**
         * By default the dialog is cancelable but an outside tap does not dismiss it.
         */
        var cancelable = true
        var canceledOnTouchOutside = false

        /**
         * Buttons keep insertion order and are laid out in that order; options added twice appear
         * twice.
         */
        val buttons = ArrayList<IDialogContentProvider.ContentOptions>()
        var orientation = LinearLayout.VERTICAL

        var fullWidth = true

        var backgroundResource = DialogDimens.DIALOG_BACKGROUND

        companion object {
            @JvmStatic
            fun noop() {
                // makes nothing
            }
        }
    }

    abstract class Builder(val context: Context) {
        /**
         * Created on first read through createAlertParams and reused afterwards, so every setter
         * writes into one instance.
         */
        private var alertParamsBacking: AlertParams? = null
            get() {
                if (field == null) {
                    field = this.createAlertParams()
                }
                return field
            }

        /**
         * The !! cannot fail because reading the backing property fills it first.
         */
        protected val alertParams: AlertParams
            get() = alertParamsBacking!!

        /**
         * Runs during base-class construction, so the first access calls createAlertParams before
         * any subclass fields are initialized; an override must not depend on them. Defaults: 18sp
         * title size, title padding of 28dp on three sides and 0 below, and button group padding
         * of 16dp at the sides, 0 on top and 24dp at the bottom.
         */
        init {
            alertParams.also { alertParams ->
                alertParams.titleSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)
                setTitlePadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                    0
                )
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
                )
            }
        }

        open fun createAlertParams(): AlertParams = AlertParams()

        abstract fun create(): CustomAlertDialog
        /**
         * Unlike the open setters, setTitlePadding and setPadding return Unit and cannot be
         * chained.
         */
        fun setTitlePadding(
            titlePaddingLeft: Int,
            titlePaddingTop: Int,
            titlePaddingRight: Int,
            titlePaddingBottom: Int
        ) {
            alertParams.titlePaddingLeft = titlePaddingLeft
            alertParams.titlePaddingTop = titlePaddingTop
            alertParams.titlePaddingRight = titlePaddingRight
            alertParams.titlePaddingBottom = titlePaddingBottom
        }

        /**
         * Pixel values applied to the button group in createBottomView, not to the title.
         */
        fun setPadding(
            paddingLeft: Int,
            paddingTop: Int,
            paddingRight: Int,
            paddingBottom: Int
        ) {
            alertParams.paddingLeft = paddingLeft
            alertParams.paddingTop = paddingTop
            alertParams.paddingRight = paddingRight
            alertParams.paddingBottom = paddingBottom
        }

        open fun setShowCloseButton(showCloseButton: Boolean): Builder =
            apply { alertParams.showCloseButton = showCloseButton }

        open fun setCancelable(cancelable: Boolean): Builder = apply { alertParams.cancelable = cancelable }
        open fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder =
            apply { alertParams.canceledOnTouchOutside = canceledOnTouchOutside }
        open fun setTitle(title: CharSequence): Builder = apply {
            alertParams.title = title
        }

        open fun addButton(buttonOptions: IDialogContentProvider.ContentOptions): Builder = apply {
            alertParams.buttons.add(buttonOptions)
        }

        /**
         * Expects LinearLayout.HORIZONTAL or VERTICAL; createBottomView uses it both for the
         * group's orientation and to choose the spacing rule.
         */
        open fun setOrientation(orientation: Int): Builder = apply { alertParams.orientation = orientation }

        open fun setBackgroundResource(backgroundResource: Int): Builder =
            apply { alertParams.backgroundResource = backgroundResource }
    }
}
