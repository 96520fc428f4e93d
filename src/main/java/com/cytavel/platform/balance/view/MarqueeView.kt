package com.cytavel.platform.balance.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * One line of text that steps through a list of messages, one every [interval] ms, telling the
 * listener which one is shown and which one was clicked. [release] stops the stepping.
 */
class MarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface MarqueeViewListener {
        fun onItemClick(index: Int)
        fun onItemShow(index: Int)
    }

    var interval = 3000L
    private val handler = Handler(Looper.getMainLooper())
    private var messages: List<String?> = emptyList()
    private var index = 0
    private var listener: MarqueeViewListener? = null
    private val step = object : Runnable {
        override fun run() {
            if (messages.size < 2) return
            show((index + 1) % messages.size)
            handler.postDelayed(this, interval)
        }
    }

    init {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setOnClickListener { if (messages.isNotEmpty()) listener?.onItemClick(index) }
    }

    fun setDataAndScroll(list: List<String?>?, listener: MarqueeViewListener?) {
        release()
        this.listener = listener
        messages = list ?: emptyList()
        if (messages.isEmpty()) {
            text = ""
            return
        }
        show(0)
        handler.postDelayed(step, interval)
    }

    /**
     * The messages, each shown in the colour resource at its index (the last one for the rest).
     */
    fun setDataAndScroll(list: List<String?>?, colors: List<Int>) {
        this.colors = colors
        setDataAndScroll(list, null as MarqueeViewListener?)
    }

    private var colors: List<Int> = emptyList()

    private fun show(i: Int) {
        index = i
        text = messages[i] ?: ""
        if (colors.isNotEmpty()) setTextColor(context.resources.getColor(colors[minOf(i, colors.size - 1)]))
        listener?.onItemShow(i)
    }

    fun release() {
        handler.removeCallbacks(step)
    }
}
