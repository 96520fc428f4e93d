/*
 * Shows lines of text one at a time: each enters from below while fading in and leaves upward
 * while fading out. The init block reads styled attributes into text color, size, elegant-height
 * flag, flip interval and animation duration. It passes the text settings to a private
 * MarqueeAdapter through AdapterConfig and installs that adapter. Callers use start or
 * startWithAnim, which replace the adapter's data, set the animations and post startFlipping.
 * Click and display listeners are stored on the adapter and fired from its getView.
 */
package com.cytavel.vehicle.ui.widget.marquee

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterViewFlipper
import android.widget.BaseAdapter
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.DensityUtils
import kotlin.math.ceil
import kotlin.math.min

@Suppress("TooManyFunctions")
class HMUIMarqueeView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : AdapterViewFlipper(context, attrs) {
  private var textColor = Color.BLACK
  /**
   * The default is 14sp converted to pixels; init overwrites it with the attribute value when one
   * is present.
   */
  private var textSize = DensityUtils.sp2px(14).toFloat()
  private var interval = 1000
  private var animDuration = 500
  private val paint = Paint()
  /**
   * Inside this class the name adapter refers to this private field, not the inherited getter. It
   * is assigned only in init.
   */
  private var adapter: MarqueeAdapter? = null
  /**
   * Stays null unless the attribute is present, and in that case the TextView's own elegant-height
   * setting is left as it is.
   */
  private var elegantTextHeight: Boolean? = null

  init {
    adapter = MarqueeAdapter(context)
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUIMarqueeView)
    textColor = typedArray.getColor(3, Color.DKGRAY)
    // The fallback is the 14sp default converted to pixels, since getDimension returns pixels.
    textSize = typedArray.getDimension(4, textSize)
    if (typedArray.hasValue(1)) {
      elegantTextHeight = typedArray.getBoolean(1, false)
    }
    interval = typedArray.getInteger(2, 1000)
    // The duration is capped at the interval so an animation never outlasts one flip. For example,
    // a duration of 800 with an interval of 600 gives 600.
    animDuration = min(typedArray.getInteger(0, 500), interval)
    // Every attribute read happens before recycle, because the TypedArray must not be used
    // afterwards.
    typedArray.recycle()
    adapter?.run {
      val adapterConfig = AdapterConfig()
      adapterConfig.textColor = textColor
      adapterConfig.textSize = textSize
      adapterConfig.elegantTextHeight = elegantTextHeight
      config(adapterConfig)
      // This setAdapter is the inherited AdapterViewFlipper method, since MarqueeAdapter has none.
      // It receives the adapter just configured.
      setAdapter(adapter)
    }
    flipInterval = interval
  }

  /**
   *
   * 更新数据并刷新
   *
   * @param data 原始数据
   */
  private fun setData(data: List<CharSequence>) {
    // Copies the list into the adapter, then notifies it so the flipper rebuilds its children.
    adapter?.setData(data)
    adapter?.notifyDataSetChanged()
  }

  /**
   *
   * 开始单条文案
   *
   * @param data 原始数据
   */
  fun start(data: CharSequence) {
    start(arrayListOf(data))
  }

  /**
   *
   * 开始多条文案
   *
   * @param data 原始数据列表
   */
  fun start(data: List<CharSequence>) {
    setData(data)
    setDefaultAnim()
    // startFlipping is posted, so it runs on a later main-thread turn after the data and
    // animations are set.
    post {
      startFlipping()
    }
  }

  private fun setDefaultAnim() {
    // The slide distance is the text line height from getFontHeight, so each line moves by about
    // one line.
    val height = getFontHeight(textSize)
    Log.e("jdoe", " fontHeight : $height")
    // Both animators target this flipper view itself, animating translationY and alpha together.
    val inAnim = ObjectAnimator.ofPropertyValuesHolder(this,
        PropertyValuesHolder.ofFloat("translationY", height, 0f),
        PropertyValuesHolder.ofFloat("alpha", 0f, 1f))
    inAnim.duration = animDuration.toLong()
    setInAnimation(inAnim)

    val outAnim = ObjectAnimator.ofPropertyValuesHolder(this,
        PropertyValuesHolder.ofFloat("translationY", 0f, -height),
        PropertyValuesHolder.ofFloat("alpha", 1f, 0f))
    outAnim.duration = animDuration.toLong()
    setOutAnimation(outAnim)
  }

  /**
   *
   * 多条文案 自定义动画
   *
   * @param data 原始数据列表
   * @param inAnimation 进入动画
   * @param outAnimation 离开动画
   */
  fun startWithAnim(data: List<CharSequence>, inAnimation: ObjectAnimator, outAnimation: ObjectAnimator) {
    // Caller-supplied animators replace the defaults, and their durations are used as given, not
    // capped by the interval.
    setInAnimation(inAnimation)
    setOutAnimation(outAnimation)
    setData(data)
    post {
      startFlipping()
    }
  }

  /**
   *
   * 设置点击
   *
   * @param itemClickCallback item点击回调(index, view) -> Unit
   */
  fun setOnItemClickListener(itemClickCallback: ((Int, View) -> Unit)?) {
    // The click listener reads this field at click time, so a change applies to existing views
    // too. Passing null stops the callbacks.
    adapter?.itemClickCallback = itemClickCallback
  }

  /**
   *
   * 设置 item 被加载的监听 也就是每次滚动到item 都会触发
   *
   */
  fun setOnItemDisplayListener(listener: (Int, View) -> Unit) {
    // Fires on every getView call, with the position and the item view.
    adapter?.itemDisplayListener = listener
  }

  @Suppress("MagicNumber")
  private fun getFontHeight(fontSize: Float): Float {
    paint.textSize = fontSize
    val fm = paint.fontMetrics
    // Example: with top -11 and bottom 3, the result is 14, or 16 when elegantTextHeight isn't
    // true.
    return if (elegantTextHeight == true) {
      ceil(fm.bottom - fm.top)
    } else {
      ceil(fm.bottom - fm.top) + 2
    }
  }

  /**
   * Holds its own copy of the data list. Each item view is the inflated layout cast to TextView
   * and styled from AdapterConfig.
   */
  private class MarqueeAdapter(val context: Context) : BaseAdapter() {
    private val data = mutableListOf<CharSequence>()
    private var config: AdapterConfig? = null

    var itemDisplayListener: ((Int, View) -> Unit)? = null
    var itemClickCallback: ((Int, View) -> Unit)? = null

    /**
     * Replaces the contents rather than the list, so the adapter never holds the caller's list.
     */
    fun setData(data: List<CharSequence>) {
      this.data.clear()
      this.data.addAll(data)
    }

    fun config(config: AdapterConfig) {
      this.config = config
    }

    override fun getItem(position: Int): Any? {
      return data.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
      return position.toLong()
    }

    override fun getCount(): Int {
      return data.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
      // A convertView is reused as it is. Only a newly inflated view gets a ViewHolder, the
      // elegant-height setting and a click listener.
      return (convertView ?: LayoutInflater.from(context)
          .inflate(com.hello.rover.R.layout.hmui_item_marquee_text, parent, false).apply {
            tag = ViewHolder().also {
              it.tvContent = this as? TextView
              config?.elegantTextHeight?.also { isElegantTextHeight ->
                it.tvContent?.setElegantTextHeight(isElegantTextHeight)
              }
              it.tvContent?.setOnClickListener { v ->
                itemClickCallback?.invoke(position, v)
              }
            }
          }).run {
            val holder = (tag as? ViewHolder)
            holder?.let { vh ->
              data.getOrNull(position)?.also {
                vh.tvContent?.apply {
                  // An empty line hides the TextView with GONE rather than showing blank text.
                  visibility = if (it.isNotEmpty()) {
                    View.VISIBLE
                  } else {
                    View.GONE
                  }
                  // The size is applied in pixels, matching the pixel value that getDimension
                  // returned.
                  setTextSize(TypedValue.COMPLEX_UNIT_PX, config?.textSize ?: 14f)
                  setTextColor(config?.textColor ?: Color.BLACK)
                  text = it
                }
              }
            }
            // Called even when the position has no data item.
            itemDisplayListener?.invoke(position, this)
            this
          }
    }
  }

  /**
   * Holds the item view cast to TextView. It is null if the layout root isn't a TextView, and then
   * no text is ever set.
   */
  private class ViewHolder {
    var tvContent: TextView? = null
  }

  /**
   * Filled once in init. These defaults apply only if config is never called.
   */
  private class AdapterConfig {
    var textColor = Color.BLACK
    var textSize = 14f
    var elegantTextHeight: Boolean? = null
  }
}
