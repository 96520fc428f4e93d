/*
 * Builds the standard parts of an alert dialog from an AlertParams object: a centred title text,
 * an optional close icon in the top corner, and a row or column of bottom buttons. A nested
 * Builder fills the params. A subclass supplies alertParams and the content view. The host first
 * calls onContainersReady, which stores the dialog and root view. Only then may the create methods
 * run, because setViewTag reads the dialog. onViewsAttached runs last, and it can override the
 * title padding when a close button exists. Every view this class creates carries a string tag, so
 * findViewByTag can locate it later.
 */
package com.cytavel.ui.app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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
import androidx.annotation.CallSuper
import androidx.annotation.Dimension
import com.hello.rover.R
import com.cytavel.ui.util.ViewUtils
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper
import com.cytavel.ui.widget.HMUIButton
import com.cytavel.ui.widget.HMUIFillButton
import com.cytavel.ui.widget.HMUIStrokeButton

/**
 * Base content provider for alert dialogs with a title, an optional close button and bottom buttons.
 */
abstract class BaseTopicAndButtonAlertDialogProvider : IDialogContentProvider {
    /**
     * the dialog this provider belongs to.
     */
    protected lateinit var dialog: CustomAlertDialog
    /**
     * alert dialog params
     */
    protected lateinit var alertParams: AlertParams
    /**
     * the root view of alert dialog.
     */
    protected lateinit var rootView: ViewGroup
    /**
     * top(title) container.
     */
    protected lateinit var topContainer: ViewGroup
    /**
     * content container.
     */
    protected lateinit var contentContainer: ViewGroup
    /**
     * bottom(button) container.
     */
    protected lateinit var bottomContainer: ViewGroup


    /**
     * Stores the dialog and root view, then resolves the three containers by id from rootView;
     * this must run before any create method or click, since those read the lateinit dialog and
     * rootView.
     */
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
        this.topContainer = rootView.findViewById(R.id.topContainer)
        this.contentContainer = rootView.findViewById(R.id.contentContainer)
        this.bottomContainer = rootView.findViewById(R.id.bottomContainer)
    }

    /**
     * Returns null when there is no title, so no top view is added; subclasses overriding this
     * must call super.
     */
    @CallSuper
    override fun createTopView(context: Context): View? {
        val title = alertParams.title
        if (title.isNullOrEmpty()) {
            return null
        }
        return context.run {
            TextView(this).apply {
                setViewTag(this,TAG_TITLE)
                setPadding(
                        alertParams.titlePaddingLeft,
                        alertParams.titlePaddingTop,
                        alertParams.titlePaddingRight,
                        alertParams.titlePaddingBottom
                )
                text = alertParams.title
                // titleSize already holds pixels (the Builder converts 18sp with
                // getDimensionPixelSize), so the unit is set to PX to avoid scaling it twice.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleSize.toFloat())
                setTextColor(Color.parseColor("#242729"))
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            }
        }
    }

    /**
     * Returns null unless showClose is set. The icon is pinned to the parent's top end corner with
     * 12dp insets.
     */
    @CallSuper
    override fun createCloseButton(context: Context): View? {
        if (!alertParams.showClose) {
            return null
        }
        return context.run {
            ImageView(this).apply {
                setImageResource(R.drawable.hmui_dialog_pop_icon_close)
                setViewTag(this,TAG_CLOSE)
                layoutParams =
                        RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // RelativeLayout's END rule exists only from API 17, so older devices
                            // fall back to aligning right.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                addRule(RelativeLayout.ALIGN_PARENT_END)
                            } else {
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                            addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            // The end margin gives the end-aligned button a 12dp inset in either
                            // layout direction.
                            marginEnd = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                            topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                        }
            }
        }
    }

    /**
     * Returns null for an empty button list. Otherwise each option becomes one 48dp-high weighted
     * button, tagged "tag_button_1", "tag_button_2" and so on in insertion order.
     */
    @CallSuper
    override fun createBottomView(context: Context): View? {
        if (alertParams.buttons.isEmpty()) {
            return null
        }
        return context.run {
            LinearLayout(this).apply {
                setPadding(
                    alertParams.paddingLeft,
                    alertParams.paddingTop,
                    alertParams.paddingRight,
                    alertParams.paddingBottom
                )
                orientation = alertParams.orientation
                val margin =  resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
                // Side-by-side buttons each take half the gap on their inner sides; two neighbours
                // then add up to the full 8dp between them.
                val halfMargin = margin / 2
                val buttonCount = alertParams.buttons.size
                val lastIndex = alertParams.buttons.lastIndex
                alertParams.buttons.forEachIndexed { index, contentOptions ->
                    val button = createButton(this@run, contentOptions)
                    setViewTag(button,"tag_button_${index + 1}")
                    val lp =
                            LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_48dp)
                            )
                    lp.weight = 1f
                    // Any orientation other than HORIZONTAL or VERTICAL matches neither branch, so
                    // the buttons get no margins.
                    when (orientation) {
                        LinearLayout.HORIZONTAL -> lp.applyHorizontalMargin(index, 0, lastIndex, buttonCount, halfMargin)
                        LinearLayout.VERTICAL -> lp.applyVerticalMargin(margin, index, 0)
                    }
                    addView(button, lp)
                }
            }
        }
    }

    /**
     * Collects settings into a lazily created AlertParams, which is shared by every setter and by
     * create.
     */
    abstract class Builder(val context: Context) {

        private var _params: AlertParams? = null
        /**
         * The first read calls createParams and caches the result, so an overridden createParams
         * decides the params type for the builder's whole lifetime.
         */
        protected val params: AlertParams get() = _params ?: createParams().also { _params = it }

        open fun createParams(): AlertParams {
            return AlertParams()
        }

        /**
         * Applies the defaults in pixels: title size 18sp, title padding 24dp on left, top and
         * right, and button-area padding 16dp on the sides and 24dp at the bottom. Setters called
         * later replace these values.
         */
        init {
            params.titleSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)
            setTitlePadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0
            )
            setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            )
        }

        /**
         * Sets the title view's padding in pixels. onViewsAttached replaces it with 24/24/24/0dp
         * whenever a close button is shown.
         */
        fun setTitlePadding(left: Int, top: Int, right: Int, bottom: Int) {
            params.titlePaddingLeft = left
            params.titlePaddingTop = top
            params.titlePaddingRight = right
            params.titlePaddingBottom = bottom
        }

        /**
         * Sets the padding of the bottom button container in pixels, not of the dialog as a whole.
         */
        fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
            params.paddingLeft = left
            params.paddingTop = top
            params.paddingRight = right
            params.paddingBottom = bottom
        }

        /**
         * if the CLOSE button view is shown.
         */
        open fun setShowClose(showClose: Boolean): Builder {
            params.showClose = showClose
            return this
        }

        /**
         * Set the AlertDialog can canceled or not. The default is `true`
         */
        open fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        /**
         * Set the AlertDialog's title.
         */
        open fun setTitle(title: CharSequence): Builder {
            params.title = title
            return this
        }

        /**
         * Add a button option.
         *
         * @param button the button option to add.
         */
        open fun addButton(button: IDialogContentProvider.ContentOptions): Builder {
            params.buttons.add(button)
            return this
        }

        /**
         * config the dialog button orientation
         * @param orientation
         * @see LinearLayout.VERTICAL
         * @see LinearLayout.HORIZONTAL
         */
        open fun setOrientation(orientation: Int): Builder {
            params.orientation = orientation
            return this
        }

        /**
         * Return a instance of [CustomAlertDialog]
         */
        abstract fun create(): CustomAlertDialog
    }

    /**
     * Plain mutable settings read by the provider's create methods; padding and titleSize fields
     * are pixel values.
     */
    open class AlertParams {
        /**
         * the title of alert dialog.
         */
        var title: CharSequence? = null

        /**
         * title text size.
         */
        @Dimension
        var titleSize: Int = 0

        /**
         * determine whether alert dialog is can cancel.
         * the default it's true
         */
        var cancelable: Boolean = true

        /**
         * bottom buttons option
         */
        val buttons = ArrayList<IDialogContentProvider.ContentOptions>()

        /**
         * Passed directly to the bottom LinearLayout; VERTICAL by default, so buttons stack unless
         * HORIZONTAL is set.
         */
        @get:Orientation
        var orientation: Int = LinearLayout.VERTICAL

        @Dimension
        var paddingLeft = 0

        @Dimension
        var paddingRight = 0

        @Dimension
        var paddingTop = 0

        @Dimension
        var paddingBottom = 0

        @Dimension
        var titlePaddingLeft = 0

        @Dimension
        var titlePaddingRight = 0

        @Dimension
        var titlePaddingTop = 0

        @Dimension
        var titlePaddingBottom = 0

        /**
         * if the CLOSE button view is shown.
         */
        var showClose = false

        /**
         * auto dismiss flag, true by default.
         */
        var autoDismiss = true
    }

    /**
     * Click listener for bottom buttons; dismisses the dialog when the option asks for it.
     */
    class ButtonClickListener(
            private val options: IDialogContentProvider.ContentOptions,
            private val provider: BaseTopicAndButtonAlertDialogProvider,
            listener: View.OnClickListener?
    ) :
            HMUINoDoubleOnClickListenerWrapper(listener) {

        /**
         * The wrapped listener runs first, through the wrapper's double-click guard. The dialog is
         * then dismissed only if this button's option is cancelable.
         */
        override fun onClick(v: View) {
            super.onClick(v)
            if (options.cancelable) provider.dialog.dismiss()
        }
    }

    /**
     * No content by default; subclasses override this to supply the middle view.
     */
    override fun createContentView(context: Context): View? = null

    /**
     * Finds views by the string tags set through setViewTag, such as the title, close and numbered
     * button tags; rootView must already be set.
     */
    override fun <T : View> findViewByTag(tag: String): T? {
        return rootView.findViewWithTag<T>(tag)
    }

    /**
     * make a button view.
     */
    @SuppressLint("RestrictedApi")
    private fun createButton(context: Context, options: IDialogContentProvider.ContentOptions): HMUIButton {
        // titleResId selects the style here: 0 gives a filled button, 1 a stroked button, and any
        // other value throws. For example, an option with titleResId 1 and message "OK" becomes a
        // stroked button labelled OK.
        val button = when (options.titleResId) {
            // filled style
            0 -> HMUIFillButton(context)
            // stroke style
            1 -> HMUIStrokeButton(context)
            else -> throw IllegalArgumentException("unknown button type -> ${options.titleResId}")
        }.apply {
            text = options.message
        }
        // Even without a click listener in the option, this wrapper is installed, so a cancelable
        // option still dismisses the dialog on click.
        button.setOnClickListener(ButtonClickListener(options, this, options.clickListener))
        return button
    }


    /**
     * Gives every button except the first a full top margin. For three stacked buttons, only the
     * second and third get the 8dp gap above them.
     */
    private fun LinearLayout.LayoutParams.applyVerticalMargin(margin: Int, index: Int, firstIndex: Int) {
        if (index != firstIndex) {
            topMargin = margin
        }
    }

    /**
     * With three buttons and margin 4px, index 0 gets right 4, index 1 gets left 4 and right 4,
     * and index 2 gets left 4. Each gap is then 8px, and the outer edges get none.
     */
    private fun LinearLayout.LayoutParams.applyHorizontalMargin(index: Int, firstIndex: Int, lastIndex: Int, count: Int, margin: Int) {
        // A single button stays flush with both sides.
        if (count == 1) return
        if (index == firstIndex) {
            rightMargin = margin
        } else if (index == lastIndex) {
            leftMargin = margin
        } else {
            leftMargin = margin
            rightMargin = margin
        }
    }

    companion object {
        private const val TAG_CLOSE = "tag_button_close"
        private const val TAG_TITLE = "tag_title_text_view"
    }

    /**
     * Runs after the views are placed; if there is a close button, the title padding is reset to
     * 24dp on the left, top and right. The close icon's touch area is also expanded by 20.
     */
    override fun onViewsAttached(
            context: Context,
            rootView: RelativeLayout,
            topView: View?,
            contentView: View?,
            bottomView: View?,
            closeButton: View?
    ) {
        if (closeButton != null) {
            topView?.setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    0
            )
            ViewUtils.expandTouchArea(closeButton, 20)
        }
    }

    /**
     * Sets the plain tag used by findViewByTag, plus a keyed tag holding the owning dialog; this
     * needs onContainersReady to have run first.
     */
    protected fun setViewTag(view: View, tag: String) {
        view.tag = tag
        view.setTag(R.id.hmui_tag_dialog, dialog)
    }

}
