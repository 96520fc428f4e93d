/*
 * Sends a clicked url to the first available handler: the constructor callback first, then the
 * config's CubeClickListener, then the global ActivityUtils url callback.
 */
package com.cytavel.magiccube.v2.click

import android.view.View
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.configs.ClickConfig

class ConfigClickListener(
    private var config: ClickConfig?,
    private val callback: ((String) -> Unit)?
) : ClickListener {
    override fun onClick(baseWidget: BaseWidget<View>, url: String) {
        this.callback?.let {
            it(url)
            return
        }
        // The global callback runs when the config listener returns false or when there is no
        // config listener at all.
        this.config?.clickListener?.let {
            val result = it.onCubeClick(url)
            if (!result) ActivityUtils.urlCallback?.invoke(url)
        } ?: ActivityUtils.urlCallback?.invoke(url)
    }
}
