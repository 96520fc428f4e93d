/*
 * Links an EditText widget to the template. Each text change is stored in the template variable
 * named by the model, reported to the node listener and sent to JS as a text-change event. When a
 * shake event is set, changes are debounced on the main thread by reposting this node as a
 * Runnable, so run fires only after the interval passes without further typing. The watcher is
 * attached in onCreate and removed in onRecycle, together with any pending run.
 */
package com.cytavel.magiccube.v2.node

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.v2.EventWidget
import com.cytavel.magiccube.v2.log.Logger2

/**
 * 输入框节点
 */
class TextInputNode(baseViewModel: BaseViewModel, type: String) :
    VNode(baseViewModel, type), TextWatcher, NodeCallbackSetter, Runnable {
    private var handler: NodeEventListener? = null
    /**
     * Last EditText line count seen; starting at 0 means the first non-zero count marks the widget
     * dirty.
     */
    private var preLineCount = 0
    private var mainHandler = Handler(Looper.getMainLooper())
    override fun onRecycle() {
        super.onRecycle()
        val editText = widget?.view as? EditText
        editText?.removeTextChangedListener(this)
        mainHandler.removeCallbacks(this)
    }

    override fun onCreate() {
        super.onCreate()
        val editText = widget?.view as? EditText
        editText?.addTextChangedListener(this)
    }

    override fun setNodeListener(handler: NodeEventListener) {
        this.handler = handler
    }

    private fun notifyNodeChanged() {
        val parentNode = parent
        // The listener receives the parent node rather than this input, and it is not called when
        // there is no parent or no data.
        if (parentNode == null) return
        val dataModel = this.data
     
        if (dataModel != null) {
            handler?.onNodeChanged(parentNode, dataModel, this.scopeData)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val contentModel = viewModel as? EditTextModel ?: return
        val widget = widget as? EventWidget ?: return
        Logger2.log("onTextChanged text=${s?.toString()}")
        template.setVariable(contentModel.text?.content, s?.toString() ?: "")
        notifyNodeChanged()
        widget.send2JSEvent(contentModel.action?.textChangeEvent, this.template)
        val shakeEvent = contentModel.action?.onShakeEvent
        val shakeInterval = contentModel.action?.shakeInterval
        if (!shakeEvent.isNullOrEmpty()) {
            // A missing or non-positive interval falls back to 500 ms. Because the pending run is
            // removed first, typing every 300 ms with a 500 ms interval sends nothing until typing
            // stops.
            val interval = if (shakeInterval != null && shakeInterval > 0) {
                shakeInterval
            } else {
                500L
            }
            mainHandler.removeCallbacks(this)
            mainHandler.postDelayed(this, interval)
        }
        
    }

    override fun afterTextChanged(s: Editable?) {
        val contentModel = viewModel as? EditTextModel ?: return
        val editText = widget?.view as? EditText ?: return
        val maxLines = template.getVariable(contentModel.maxLines).asInt() ?: 1
        // Only multi-line inputs without a fixed layout height follow their content; a changed
        // line count marks the widget dirty.
        if (maxLines > 1) {
            if (contentModel.layout?.height.isNullOrEmpty()) {
                val currentLineCount = editText.lineCount
                Logger2.log("afterTextChanged preLineCount=$preLineCount currentLineCount=$currentLineCount ")
                if (currentLineCount > 0 && preLineCount != currentLineCount) {
                    Logger2.log(
                        "afterTextChanged preLineCount=$preLineCount != currentLineCount=$currentLineCount markDirty>>>>>"
                    )
                    preLineCount = currentLineCount
                    widget?.markDirty()
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun run() {
        val widget = widget as? EventWidget ?: return
        val contentModel = viewModel as? EditTextModel ?: return
        val event = contentModel.action?.onShakeEvent
        // The event is read again when run fires, so the value sent comes from the model at that
        // moment.
        if (event.isNullOrEmpty()) {
            return
        }
        widget.send2JSEvent(event, this.template)
    }
}
