package com.cytavel.ads.widget.splash.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.widget.HBAdsImagePreload
import kotlinx.coroutines.runBlocking

/**
 * Preloads the hot-start splash of one ad unit: requests it (caching the answer) and downloads its
 * materials into the given cache directory. Input: "adUnitId" and "cachePath".
 */
class HBHotSplashLoadDataWorker(var context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val adUnitId = inputData.getString("adUnitId") ?: return Result.failure()
        val cachePath = inputData.getString("cachePath") ?: Setting.getHotSplashDirPath()
        return runBlocking {
            val resp = AdsRepository.loadAds(
                Tactics.ReadNetAndCache, true, mapOf(adUnitId to hashMapOf("preload" to true)), null, adUnitId
            )
            if (resp?.isSuccess != true) {
                logd("热启开屏预加载失败 ${resp?.code} ${resp?.msg}")
                return@runBlocking Result.failure()
            }
            resp.data?.adm?.firstOrNull { it.impid == adUnitId }?.creative?.forEach {
                HBAdsImagePreload.preloadSplash(context, it, cachePath)
            }
            Result.success()
        }
    }
}
