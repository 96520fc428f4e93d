/*
 * Template view that renders a URL-loaded DSL in a MagicBoxLayout and forwards its native calls to
 * an EventDispatcher. show and hide only switch visibility between VISIBLE and GONE. setMagicUrl
 * registers this view as the click data listener, so each native call from the template arrives in
 * onCallNative and is passed to the dispatcher set through setOnTemplateEventListener.
 */
package com.rentatix.sinan.view.wukong

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.hello.rover.R
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.rentatix.sinan.engine.EventDispatcher
import com.rentatix.sinan.engine.TemplateView

/**
 * 悟空模板视图（DSL）
 */
class WukongTemplateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NativeCallListener, TemplateView {


    /**
     * Null until setOnTemplateEventListener is called; native calls that arrive earlier are
     * dropped.
     */
    private var templateListener: EventDispatcher? = null

    init {
        inflateLayout(context)
    }


    override fun show() {
        this.visibility = View.VISIBLE
    }

    override fun hide() {
        this.visibility = View.GONE
    }

    override fun getView(): View = this

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.sn_magic_template_view, this)

    }

    /**
     * 设置DSL模板和模板数据
     */
    fun setMagicUrl(dsl: String, data: Map<String, Any>?, block: (Boolean) -> Unit) {
        // Registering this view as the data listener is what routes template clicks back to
        // onCallNative.
        val clickConfig = ClickConfig.Builder().withDataListener(this).build()

        // If layout_magic_view is not found, nothing loads and block is never invoked.
        this.findViewById<MagicBoxLayout>(R.id.layout_magic_view)?.loadByUrl(dsl,
            data,
            clickConfig,
            MagicLoadCallback(block),
            null)
    }

    override fun setOnTemplateEventListener(listener: EventDispatcher?) {
        this.templateListener = listener
    }

    /**
     * Any Throwable from the dispatcher is caught and discarded, so a failing handler does not
     * reach the template's click handling.
     */
    override fun onCallNative(params: Map<String, Any?>) {
        try {
            this.templateListener?.dispatchEvent(params)
        } catch (t: Throwable) {

        }
    }
}
