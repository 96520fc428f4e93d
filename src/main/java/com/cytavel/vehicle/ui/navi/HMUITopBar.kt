/*
 * Builds a top navigation bar by inflating a fixed layout into this RelativeLayout and routing
 * each child view's click to a matching optional callback. Every constructor calls
 * applyAttributes, which inflates first. Only then, and only if XML attributes are present, does
 * it apply a theme, title, right text, bottom divider flag and two right icons, in that order. The
 * right text and the right icons share one slot: setting the text hides both icons, and setting
 * either icon hides the text, so the last call wins. Child views are looked up by id on every call
 * rather than cached, and taps before a listener is set are dropped.
 */
package com.cytavel.vehicle.ui.navi

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.utils.SingleClickListener

/**
 * 顶部导航栏
 *
 */
class HMUITopBar : RelativeLayout {

    /**
     * Each listener stays null until its setter runs; the matching notify method uses a safe call,
     * so a tap with no listener does nothing.
     */
    private var leftClickListener: OnLeftClickListener? = null
    private var leftCloseClickListener: OnLeftCloseClickListener? = null
    private var titleClickListener: OnTitleClickListener? = null
    private var rightTextClickListener: OnRightTextClickListener? = null
    private var rightImgClickListener: OnRightImgClickListener? = null
    private var rightOtherImgClickListener: OnRightOtherImgClickListener? = null

    /**
     * 构造
     *
     * @param context
     */
    constructor(context: Context) : super(context) {
        // Without an AttributeSet only the layout is inflated, and no theme, text or icon is
        // applied, so the bar shows what the layout file itself defines.
        applyAttributes(context, null)
    }

    /**
     * 构造
     *
     * @param context
     * @param attrs
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // This two-argument form is the one Android uses when the bar is inflated from XML, so it
        // is how styled attributes reach applyAttributes.
        applyAttributes(context, attrs)
    }

    /**
     * 构造
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // defStyleAttr goes only to the superclass and is not passed to obtainStyledAttributes, so
        // a theme default style does not feed the attributes read below.
        applyAttributes(context, attrs)

    }

    /**
     * attrs设置属性
     *
     * @param attrs
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        //初始化View
        initViews(context)
        //设置属性
        attrs?.let {
            // The styleable comes from a different R class than the layout and view ids; the
            // integer indices read below are positions in this styleable array and must match its
            // declared order.
            val typeArray = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUITopBar)

            //应用主题
            val styleType =
                typeArray.getInt(11, DEFAULT_THEME_STYLE_TYPE)
            // An absent background attribute yields -1, which applyStyle treats as keeping the
            // current background.
            val color =
                typeArray.getResourceId(12, -1)
            // The style only changes colours, the back icon and the background, never visibility,
            // so applying it before the texts and icons does not affect what is shown.
            applyStyle(styleType, color)

            // An absent string attribute comes back as null, which setTitleText and setRightText
            // both treat as empty and hide their view.
            setTitleText(typeArray.getString(13))
            // The right text is applied before both icons, so if XML gives both a right text and a
            // right icon, setRightImage then hides the text again and the icon wins.
            setRightText(typeArray.getString(7))
            setBottomSplit(typeArray.getBoolean(0, false))

            //顶部右侧图片
            setRightImage(
                typeArray.getResourceId(
                    4,
                    -1
                )
            )
            //顶部右侧第二图片
            setRightOtherImage(
                typeArray.getResourceId(
                    5,
                    -1
                )
            )

            // Recycled inside the let block, the only place the TypedArray is obtained, so a bar
            // built without attrs has nothing to recycle.
            typeArray.recycle()

        }
    }

    /**
     * 初始化主题
     *
     * @param styleType
     * @param imgRes 非默认主题时的背景资源
     */
    private fun applyStyle(styleType: Int, imgRes: Int) {
        // Only 0 selects the dark-on-white look; any other value, for example 1 or 2, takes the
        // else branch with white text and white back icon.
        when (styleType) {

            // The default branch ignores imgRes, always sets a white background and leaves the
            // left close icon's colour as the layout gives it.
            DEFAULT_THEME_STYLE_TYPE -> {
                findViewById<TextView>(R.id.titleTv).setTextColor(resources.getColor(R.color.ph_text_color_242729))
                findViewById<TextView>(R.id.rightTextTv).setTextColor(resources.getColor(R.color.ph_text_color_242729))
                findViewById<ImageView>(R.id.leftIv).setImageResource(R.drawable.top_bar_back_icon_black)
                setBackgroundResource(R.color.hmui_config_color_white)
            }

            else -> {
                findViewById<TextView>(R.id.titleTv).setTextColor(resources.getColor(R.color.hmui_config_color_white))
                findViewById<TextView>(R.id.rightTextTv).setTextColor(resources.getColor(R.color.hmui_config_color_white))
                findViewById<ImageView>(R.id.leftIv).setImageResource(R.drawable.top_bar_back_icon_white)
                findViewById<IconFontTextView>(R.id.leftCloseTv).setTextColor(resources.getColor(R.color.hmui_config_color_white))
                // With -1 the non-default theme keeps whatever background the view already has.
                if (imgRes != -1) {
                    setBackgroundResource(imgRes)
                }
            }

        }
    }


    /**
     * 加载布局并设置点击事件
     */
    private fun initViews(context: Context) {
        // Inflating with this as the root attaches the layout's children directly under the bar,
        // so every later findViewById depends on these ids existing in that layout.
        LayoutInflater.from(context).inflate(R.layout.hmui_vehicle_top_bar, this)
        findViewById<ImageView>(R.id.leftIv).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                notifyLeftClick()
            }
        })


        // Unlike the other five clickable views, this one uses a plain lambda rather than
        // SingleClickListener.
        findViewById<IconFontTextView>(R.id.leftCloseTv)
            .setOnClickListener { notifyLeftCloseClick() }


        findViewById<TextView>(R.id.rightTextTv).setOnClickListener(object :
            SingleClickListener() {
            override fun onSingleClick(v: View) {
                notifyRightTextClick()
            }
        })

        findViewById<TextView>(R.id.titleTv).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                notifyTitleClick()
            }
        })


        findViewById<ImageView>(R.id.rightIv).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                notifyRightImgClick()
            }
        })

        findViewById<ImageView>(R.id.rightOtherIv).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View) {
                notifyRightOtherImgClick()
            }
        })

    }

    /**
     * 设置标题，为空时隐藏
     *
     * @param title
     */
    fun setTitleText(title: String?) {
        // TextUtils.isEmpty is true for both null and "", so either hides the title; hiding leaves
        // the previous text in the view.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.titleTv).text = title
            findViewById<TextView>(R.id.titleTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.titleTv).visibility = View.GONE
        }
    }

    /**
     * 显示左叉
     */
    fun setLeftClose(visible: Boolean) {
        findViewById<IconFontTextView>(R.id.leftCloseTv).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置右上角文字
     *
     * @param action
     */
    fun setRightText(action: String?) {
        // Null or "" hides the text without touching the icons.
        if (TextUtils.isEmpty(action)) {
            findViewById<TextView>(R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.rightTextTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.rightTextTv).text = action
            // Showing text hides both icons; a later setRightImage or setRightOtherImage with a
            // real resource hides the text again.
            findViewById<ImageView>(R.id.rightIv).visibility = View.GONE
            findViewById<ImageView>(R.id.rightOtherIv).visibility = View.GONE
        }
    }

    /**
     * 是否需要显示底部分割线
     *
     * @param flag
     */
    fun setBottomSplit(flag: Boolean) {
        // When the attribute is absent, applyAttributes passes false, so the divider starts
        // hidden.
        findViewById<View>(R.id.bottomSplit).visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * 设置右上角图标是否显示
     *
     * @param show
     */
    fun showRightImgView(show: Boolean) {
        // Only toggles this icon; unlike setRightImage it does not hide the right text, so both
        // can end up visible.
        findViewById<ImageView>(R.id.rightIv).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 设置右上角图标，-1时隐藏
     *
     * @param rightIv
     */
    fun setRightImage(rightIv: Int) {
        // -1 means no image. For example, applyAttributes passes -1 when the attribute is absent,
        // which hides the icon. Hiding does not bring back a right text that an earlier call hid.
        if (rightIv != -1) {
            findViewById<ImageView>(R.id.rightIv).setImageResource(rightIv)
            findViewById<ImageView>(R.id.rightIv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.rightIv).visibility = View.GONE
        }
    }

    /**
     * 设置第二图标显示
     *
     * @param show
     */
    fun showRightOtherImgView(show: Boolean) {
        findViewById<ImageView>(R.id.rightOtherIv).visibility = if (show) View.VISIBLE else View.GONE
    }


    /**
     * 设置右侧第二图标，-1时隐藏
     *
     * @param rightIv
     */
    fun setRightOtherImage(rightIv: Int) {
        // Same -1 rule as setRightImage: a real resource shows this icon and hides the right text,
        // while -1 only hides the icon.
        if (rightIv != -1) {
            findViewById<ImageView>(R.id.rightOtherIv).setImageResource(rightIv)
            findViewById<ImageView>(R.id.rightOtherIv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.rightOtherIv).visibility = View.GONE
        }
    }

    /**
     * 设置左按钮点击回调
     *
     * @param leftClickListener
     */
    fun setOnLeftClickListener(leftClickListener: OnLeftClickListener?) {
        this.leftClickListener = leftClickListener
    }

    /**
     * 设置左叉点击回调
     *
     * @param onLeftCloseClickListener
     */
    fun setOnLeftCloseClickListener(onLeftCloseClickListener: OnLeftCloseClickListener) {
        // Unlike the other setters, this one takes a non-null listener, so this callback cannot be
        // cleared through it.
        this.leftCloseClickListener = onLeftCloseClickListener
    }

    /**
     * 设置右文字点击回调
     *
     * @param rightTextClickListener
     */
    fun setOnRightTextClickListener(rightTextClickListener: OnRightTextClickListener?) {
        this.rightTextClickListener = rightTextClickListener
    }

    /**
     * 设置右图标点击回调
     *
     * @param rightImgClickListener
     */
    fun setOnRightImgClickListener(rightImgClickListener: OnRightImgClickListener?) {
        this.rightImgClickListener = rightImgClickListener
    }

    /**
     * 设置右侧第二图标点击回调
     *
     * @param rightOtherImgClickListener
     */
    fun setOnRightOtherImgClickListener(rightOtherImgClickListener: OnRightOtherImgClickListener?) {
        this.rightOtherImgClickListener = rightOtherImgClickListener
    }

    /**
     * 设置标题点击回调
     *
     * @param titleClickListener
     */
    fun setOnTitleClickListener(titleClickListener: OnTitleClickListener?) {
        this.titleClickListener = titleClickListener
    }

    /**
     * 通知点击左按钮回调
     */
    private fun notifyLeftClick() {
        leftClickListener?.onClick()

    }

    /**
     * 通知左叉点击回调
     */
    private fun notifyLeftCloseClick() {
        leftCloseClickListener?.run { onClick() }
    }

    /**
     * 通知点击右按钮回调
     */
    private fun notifyRightTextClick() {
        rightTextClickListener?.onClick()

    }

    /**
     * 通知点击标题回调
     */
    private fun notifyTitleClick() {
        titleClickListener?.onClick()

    }

    /**
     * 通知点击右边栏icon回调
     */
    private fun notifyRightImgClick() {
        rightImgClickListener?.onClick()

    }

    /**
     * 通知点击右边第二栏个icon回调
     */
    private fun notifyRightOtherImgClick() {
        rightOtherImgClickListener?.onClick()

    }

    /**
     * * 左按钮点击接口
     */
    interface OnLeftClickListener {

        /**
         * Each of these one-method interfaces is called for exactly one child view; this one comes
         * through notifyLeftClick when leftIv is tapped.
         */
        fun onClick()

    }

    /**
     * 左叉点击接口
     */
    interface OnLeftCloseClickListener {

        fun onClick()

    }

    /**
     * * 右按钮点击接口
     */
    interface OnRightTextClickListener {

        fun onClick()

    }

    /**
     * * 标题点击接口
     */
    interface OnTitleClickListener {

        fun onClick()

    }

    /**
     * * 右边栏icon
     */
    interface OnRightImgClickListener {

        fun onClick()

    }

    /**
     * * 右边栏第二个icon
     */
    interface OnRightOtherImgClickListener {

        fun onClick()

    }

    companion object {

        /**
         * Value of the style attribute that selects the default theme; also the fallback when that
         * attribute is absent.
         */
        const val DEFAULT_THEME_STYLE_TYPE = 0

    }
}
