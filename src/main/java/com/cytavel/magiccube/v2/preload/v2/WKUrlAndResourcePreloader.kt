/*
 * Adapts WKUrlPreloadService to WKPreloader. It forwards the request and logs the elapsed time
 * with the result code and message. It then reports the outcome to the callback on the main
 * thread.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.cytavel.magiccube.parser.ActivityUtils
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.log.Logger2 as Logger

class WKUrlAndResourcePreloader(context: Context) : WKPreloader {

    /**
     * Built on first preload from the application context, not the one passed in.
     */
    private val preloadService: WKUrlPreloadService by lazy { WKUrlPreloadService(context.applicationContext) }

    override fun preload(request: PreloadRequest, callback: WKPreloadCallback) {
        val start = System.currentTimeMillis();
        preloadService.preload(request) { result ->
            Logger.log("${request.url} 预加载结果 >> cost:${System.currentTimeMillis() - start} [${result.code} , ${result.msg}] ")
            MagicCubeUtils.runOnMainThread {
                runSafely {
                    if(result.isSuccess) {
                        // Success carries only the default status code, an empty message and no
                        // data.
                        callback.onSuccess(PreloadResponse(ActivityUtils.LoadStatus.getDefaultReportTag(), "", null));
                    } else {
                        callback.onFailed(result.code, result.msg)
                    }
                }
            }
        }
    }
}
