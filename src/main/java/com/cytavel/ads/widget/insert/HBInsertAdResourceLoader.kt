/*
 * Preloads what the first creative of an ad source needs before it is shown, suspending until the
 * work ends. For every slot type except INSERT_BANNER_AD, the result of doLoad is returned. For
 * the banner type, doLoadCreatives reports true whatever the download does. doLoad picks by
 * templateId. Style, multi-click and activity templates preload a style URL through
 * MagicCubeManager, and any other template downloads its image. A missing URL counts as success,
 * while a missing creative list or modeSegment counts as failure.
 */
package com.cytavel.ads.widget.insert

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.widget.HBContainerManager
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.preload.PreloadCallback
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs

object HBInsertAdResourceLoader {
    suspend fun preloadResource(adSourcesBean: HBAdSourcesBean):Boolean{
        val integer = adSourcesBean.ext?.slotType
        val creative = adSourcesBean.creative
        if(creative==null || creative?.isEmpty()?:false){
            return false;
        }
        // A null slotType is handled like any non-banner type.
        if(integer==null || integer != HBContainerManager.INSERT_BANNER_AD){
            return doLoad(creative.get(0))
        } else
            return doLoadCreatives(creative)
    }

    /**
     * Returns true even for an empty list and ignores the result of doLoad.
     */
    private suspend fun doLoadCreatives(creative: List<HBAdCreativeBean>?): Boolean {
        val hbAdCreativeBean = creative?.getOrNull(0)
        if(hbAdCreativeBean == null){
            return true
        }
        doLoad(hbAdCreativeBean)
        return  true
    }


    private suspend fun doLoad(creative: HBAdCreativeBean): Boolean {
        creative.modeSegment?.let {
            when(creative.templateId){
                "temp_style"->{
                        return   doLoadDSL(it)
                }
                "temp_multi_click","temp_activity"->{
                    return   doLoadDSL(it)
                }
                else->{
                    val url = it?.image?.url
                    // Null or blank means nothing to fetch, which counts as success.
                    if(url?.isNullOrBlank()?:true){
                        return true
                    }
                    // The file name is the absolute URL hash in decimal, so the same URL always
                    // maps to the same name. For example, a hash of -42 gives "42".
                    return   HBDownloadManager.downloadFile(url, abs(url!!.hashCode()).toString())
                }
            }
        }?:return false
    }

    private suspend fun doLoadDSL(it: TemplateBean): Boolean {
        // A missing "styleUrl" becomes "", which returns true without preloading.
        val url = (it.segment?.get("styleUrl") ?: "").toString()
        if(url.isNullOrBlank()){
            return true
        }
        return doLoadDSLWithSuspend(url)
    }

    /**
     * Turns the preload callback into a suspend result. The resumed flag lets only the first
     * callback resume the coroutine. A second resume would throw, and the try blocks print that
     * instead.
     */
    private suspend fun doLoadDSLWithSuspend(url: String): Boolean  = suspendCoroutine<Boolean> {
        var resumed =false
        MagicCubeManager.preloadUrl(url,object:PreloadCallback{
            override fun onSuccess(url: String) {
                 try {
                     if(resumed){
                         return
                     }
                     it.resume(true)
                     resumed=true
                 }catch (t:Throwable){
                     t.printStackTrace()
                 }
            }

            override fun onFailed(code: Int, message: String?) {
               try {
                   if(resumed){
                       return
                   }
                   it.resume(false)
                   resumed=true
               }catch (t:Throwable){
                   t.printStackTrace()
               }
            }
        })
    }
}
