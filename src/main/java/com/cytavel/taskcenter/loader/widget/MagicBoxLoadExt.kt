package com.cytavel.taskcenter.loader.widget

import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.configs.ClickConfig
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Loads the card of styleUrl with data and waits for it: the success code (0) or the failure code.
 * Click urls of the card go to onClick.
 */
internal suspend fun MagicBoxLayout.loadWithStyleUrl(
    styleUrl: String?,
    data: Map<String, Any?>?,
    config: ClickConfig?,
    onClick: ((String) -> Unit)?
): Int = suspendCancellableCoroutine { cont ->
    loadByUrl(styleUrl, data, config, object : LoadCallback {
        override fun onLoadSuccess() {
            if (cont.isActive) cont.resume(ActivityUtils.LoadStatus.DefaultReportTag.successCode())
        }

        override fun onLoadFailed(code: Int, msg: String?) {
            if (cont.isActive) cont.resume(code)
        }
    }, onClick)
}
