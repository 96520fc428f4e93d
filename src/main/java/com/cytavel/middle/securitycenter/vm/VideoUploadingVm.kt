/*
 * Uploads a video recorded for a plate number, then asks the server to check it, polling until a
 * final verdict. The verdict is posted as one UploadState through stateLiveData. uploadFile runs
 * on the IO dispatcher: it needs a logged-in user id, builds a file name, uploads through
 * VideoOssUploader and hands off to getResultStatus. getResultStatus sends the first check with
 * type "1" and later polls with type "2", waiting pollIntervalSeconds between polls.
 */
package com.cytavel.middle.securitycenter.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.video.VideoOssUploader
import com.cytavel.publicbundle.logger.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoUploadingVm : ViewModel() {

    /**
     * Every state posted here has finish true; code is the server code or a local one: "996" for
     * no user, "998" for a failed upload, "999" when no code came back.
     */
    class UploadState(val finish: Boolean, val success: Boolean, val msg: String?, val code: String)

    val stateLiveData = MutableLiveData<UploadState>()

    private var errorMessage: String = ""
    var pollIntervalSeconds: Long = 3
    var submitted: Boolean = false

    fun uploadFile(context: Context, filePath: String, plateNum: String) {
        // Set before the coroutine starts, so every failure state carries this message.
        errorMessage = context.getString(R.string.sc_cert_upload_failed_default)
        viewModelScope.launch(Dispatchers.IO) {
            // 获取userid
            val userId = AccountManager.getInstance().user?.userId
            if (TextUtils.isEmpty(userId)) {
                stateLiveData.postValue(UploadState(true, false, context.getString(R.string.sc_cert_upload_not_login_failed), "996"))
                return@launch
            }

            val start = System.currentTimeMillis()
            // 视频上传
            val timeSpan: Long = System.currentTimeMillis()
            val plateBytes = plateNum.toByteArray()
            // For user "42" the name is "42_<hex of plate bytes>_<millis>.mp4", so it holds only
            // hex digits for the plate.
            val fileName = "${userId}_${ByteStrings.toHex(plateBytes, 0, plateBytes.size)}_$timeSpan.mp4"
            val ossUrl = VideoOssUploader.uploadFile(filePath, fileName)
            if (TextUtils.isEmpty(ossUrl)) {
                stateLiveData.postValue(UploadState(true, false, context.getString(R.string.sc_cert_upload_oss_failed), "998"))
                return@launch
            }
            Logger2.info("uploadFile2OSS Time=" + (System.currentTimeMillis() - start))
            // The isEmpty check above returned for null, so userId is non-null here.
            getResultStatus(userId!!, fileName, plateNum, "1")
        }
    }

    suspend fun getResultStatus(userId: String, fileName: String, plateNum: String, type: String) {
        // Once submitted is true, calls return without posting any state.
        if (submitted) return
        val start = System.currentTimeMillis()
        val result = SecurityCenterRepository.checkCar(CarCheckRequest(userId, fileName, plateNum, type))
        Logger2.info("getResultStatus Time=" + (System.currentTimeMillis() - start))
        val data = result.data
        // A "1002" answer to the first request starts polling at once, with no delay; any other
        // answer is final.
        if (type == "1") {
            if (data?.code == "1002") {
                getResultStatus(userId, fileName, plateNum, "2")// 继续轮询结果
            } else {
                handleResult(data)
            }
            return
        }
        // A missing answer while polling is retried after the interval.
        if (data == null) {
            delay(pollIntervalSeconds * 1000)
            getResultStatus(userId, fileName, plateNum, "2")
            return
        }
        if (data.result || data.code == "1001") {
            stateLiveData.postValue(UploadState(true, true, null, "1001"))
            return
        }
        if (data.code == "2001" || data.code == "2002") {// 视频未通过
            stateLiveData.postValue(UploadState(true, false, errorMessage, data.code ?: "999"))
            return
        }
        delay(pollIntervalSeconds * 1000)
        getResultStatus(userId, fileName, plateNum, "2")
    }

    /**
     * A null answer fails with "999"; otherwise success follows result, with errorMessage only on
     * failure.
     */
    private fun handleResult(result: CarCertResult?) {
        if (result == null) {
            stateLiveData.postValue(UploadState(true, false, errorMessage, "999"))
            return
        }
        stateLiveData.postValue(UploadState(true, result.result, if (result.result) null else errorMessage, result.code
                ?: "999"))
    }
}
