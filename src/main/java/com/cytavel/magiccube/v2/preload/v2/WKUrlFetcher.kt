/*
 * Suspending contract that fetches a result for one preload view model, given a template
 * preloader.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM

interface WKUrlFetcher {
    suspend fun fetch(context: Context, preloader: WKTemplatePreloader, vm: WKPreloadVM): Result<Any?>;
}
