/*
 * Container widget that reacts to countdown callbacks: each callback logs and sends the bound
 * template to the UI listener as a TemplateClickEvent, with code 3001 on expiry and 0 on finish.
 * Nothing happens when no template is bound.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.click.ClickEvent
import com.cytavel.magiccube.v2.click.CountDownListener

class CountDownWidget(context: Context) : ContainerWidget(context), CountDownListener {

    override fun onExpire() {
        Logger2.log("倒计时过期")
        template?.run {
            val templateClickEvent = ClickEvent.TemplateClickEvent(this, 3001)
            magicConfig?.uiListener?.onAdapterChanged(templateClickEvent)
        }

    }

    override fun onFinish() {
        Logger2.log("倒计时结束")
        template?.run {
            val templateClickEvent =
                ClickEvent.TemplateClickEvent(this, 0)
            magicConfig?.uiListener?.onAdapterChanged(templateClickEvent)
            // Only finish also runs the countingFinishEvent script.
            handleJSLogicScript(viewModel.action?.countingFinishEvent,this)
        }
    }

}
