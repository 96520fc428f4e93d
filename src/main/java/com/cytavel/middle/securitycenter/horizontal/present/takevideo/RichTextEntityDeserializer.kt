package com.cytavel.middle.securitycenter.horizontal.present.takevideo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.middle.securitycenter.horizontal.model.CameraParam
import com.cytavel.middle.securitycenter.horizontal.video.SubtitleFormatter
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.publicbundle.util.JsonUtils2

/**
 * The camera page's [TakeVideoPresenter]: reads the page's [CameraParam], shows its preview notice
 * as the camera tip, sizes the preview to the whole screen and returns the recorded video's path to the opener ("path", RESULT_OK).
 */
class RichTextEntityDeserializer(
    private val activity: Activity,
    private val callback: TakeVideoPresenter.Callback,
) : TakeVideoPresenter {

    private var param: CameraParam? = null
    private var callbackId: String? = null

    override fun setParams(params: String?) {
        param = params?.let { JsonUtils2.fromJson(it, CameraParam::class.java) }
        param?.previewNotice?.takeIf { it.isNotEmpty() }?.let {
            callback.showCameraTip(SubtitleFormatter.parseColorTags(it) as Spanned)
        }
    }

    override fun setCallbackId(callbackId: String?) {
        this.callbackId = callbackId
    }

    override fun screenWidth(): Int = DensityUtils.getScreenWidth(activity)

    override fun previewWidth(): Int = DensityUtils.getScreenWidth(activity)

    override fun previewHeight(): Int = DensityUtils.getScreenHeight(activity)

    override fun hintIcon(): Bitmap? = null

    override fun hintSize(): Pair<Int, Int> = Pair(0, 0)

    override fun sumbitVideo(path: String) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("path", path).putExtra("callbackId", callbackId))
    }

    override fun onCreate() {}
    override fun onDestroy() {}
    override fun onLowMemory() {}
    override fun onPause() {}
    override fun onResume() {}
    override fun onStop() {}
}
