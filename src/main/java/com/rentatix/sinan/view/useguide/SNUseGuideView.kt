/*
 * Template view that shows a title and a list of options inside a dialog. Construction inflates
 * the layout, gives the list a vertical LinearLayoutManager and routes the close and submit
 * buttons to a UseGuideListener. setUseGuideData fills the title and list. show creates an
 * SNDialog on first use with this view as content, and installs a default listener that dismisses
 * the dialog when no listener was set earlier.
 */
package com.rentatix.sinan.view.useguide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.rover.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.EventDispatcher
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean

/**
 *  使用引导视图
 */
class SNUseGuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), TemplateView {
    /**
     * Assigned in initView during init, before the recycler or any adapter uses it.
     */
    private lateinit var mContext: Context
    private var useGuideBean: SNUseGuideBean? = null
    private var adapter: SNUseGuideAdapter? = null
    /**
     * Created on the first show and reused afterwards. hide keeps it, so a later show redisplays
     * the same dialog.
     */
    private var dialog: SNDialog? = null
    /**
     * While this is null, the close and submit clicks do nothing. It stays null until
     * setOnUseGuideListener or the first show sets it.
     */
    private var listener: UseGuideListener? = null

    init {
        initView(context)
    }

    /**
     * The dispatcher is ignored; button events reach callers only through UseGuideListener.
     */
    override fun setOnTemplateEventListener(eventListener: EventDispatcher?) {
    }

    override fun show() {
        ensureDialog()
        dialog?.show()
    }

    override fun hide() {
        // Does nothing before the first show, because the dialog is still null.
        dialog?.hide()
    }

    override fun getView(): View = this

    private fun ensureDialog() {
        if (dialog == null) {
            dialog = SNDialog(context)
            dialog?.setContentView(this@SNUseGuideView)
            // The default listener is installed only if the caller has not set one, so a listener
            // set before the first show is kept and no dismiss is added for it.
            if (listener == null) listener = object : UseGuideListener {
                override fun onClose() {
                    dialog?.dismiss()
                }

                override fun onSubmit() {
                    dialog?.dismiss()
                }
            }
        }
    }

    private fun initView(context: Context) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.sn_useguide_view, this)
        initRecycler()
        bindClicks()

    }

    private fun initRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.useguide_recycler)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
    }

    private fun bindClicks() {
        findViewById<ImageView>(R.id.useguide_close_btn).setOnClickListener {
            listener?.onClose()
        }
        findViewById<Button>(R.id.useguide_submit_btn).setOnClickListener {
            listener?.onSubmit()
        }
    }


    /**
     * 设置使用引导数据
     */
    fun setUseGuideData(snUseGuideBean: SNUseGuideBean) {
        // Each call builds a new adapter from optionList and attaches it, replacing the previous
        // one rather than updating it.
        this.useGuideBean = snUseGuideBean
        findViewById<TextView>(R.id.useguideview_title_tv).text = snUseGuideBean.title
        val optionList = snUseGuideBean.optionList
        adapter = SNUseGuideAdapter(mContext, optionList)
        findViewById<RecyclerView>(R.id.useguide_recycler).adapter = adapter
    }

    fun setOnUseGuideListener(useGuideListener: UseGuideListener) {
        // Setting a listener after the first show replaces the default one, so the dialog is no
        // longer dismissed automatically on close or submit.
        this.listener = useGuideListener
    }

    /**
     * 使用引导点击事件监听
     */
    interface UseGuideListener {
        fun onClose()
        fun onSubmit()
    }

}
