/*
 * Fetches a drawable off the main thread through the payment components' image loader, then sets
 * it on a state view if the hosting activity is still alive.
 */
package com.cytavel.platform.balance.util

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object StateViewImageLoader {
fun loadImage(
    view: HMUIStateView,
    context: Context,
    imageUrl: String
) {
    // 子线程加载图片，主线程设置
    CoroutineScope(Dispatchers.IO)
        .launch {
            // If no components or loader is registered, this gives null, which is still set.
            val imageDrawable = PayComponentsHolder.components?.imageLoader?.loadDrawable(context, imageUrl)
            withContext(Dispatchers.Main) {
                // A non-Activity context never gets the image set.
                val activity = context as? Activity
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    view.setImageDrawable(imageDrawable)
                }
            }
        }
}
}
