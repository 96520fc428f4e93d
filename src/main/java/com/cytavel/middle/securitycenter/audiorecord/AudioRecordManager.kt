package com.cytavel.middle.securitycenter.audiorecord

import android.content.Context
import android.content.Intent
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.db.AudioRecordRepository
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.publicbundle.logger.Logger2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The trip recording of the current order: starts and stops the recording service, keeps each
 * finished split as a record to upload, and tells the pages (listeners) how recording and
 * uploading go.
 */
object AudioRecordManager {

    private val listeners = CopyOnWriteArrayList<AudioRecordListener>()

    /** The recording asked for last; null when none runs. */
    @Volatile
    private var currentIntent: AudioIntent? = null

    /** When the whole recording and the current split started (wall clock ms). */
    @Volatile
    private var currentFileStartTime: Long? = null

    @Volatile
    private var currentSplitStartTime: Long = 0L

    fun addListener(listener: AudioRecordListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: AudioRecordListener) {
        listeners.remove(listener)
    }

    /** Starts recording the trip of the intent's order in the recording service. */
    fun startRecord(context: Context, audioIntent: AudioIntent) {
        currentIntent = audioIntent
        sendAction(context, AudioRecordService.ACTION_START)
    }

    fun stopRecord(context: Context) {
        sendAction(context, AudioRecordService.ACTION_STOP)
    }

    private fun sendAction(context: Context, action: Int) {
        context.startService(Intent(context, AudioRecordService::class.java)
            .putExtra(AudioRecordService.RECORD_ACTION_KEY, action))
    }

    fun isRecording(): Boolean = AudioRecorder.isRecording()

    fun getCurrentOrderGuid(): String? = currentIntent?.orderGuid

    fun getCurrentFileStartTime(): Long? = currentFileStartTime

    fun onRecordStarted(recordStartTimestamp: Long, filePath: String) {
        currentFileStartTime = recordStartTimestamp
        currentSplitStartTime = recordStartTimestamp
        val orderGuid = getCurrentOrderGuid() ?: return
        listeners.forEach { it.onRecordStart(orderGuid) }
    }

    /** A split ended: it is kept as a record to upload, and the next split goes on. */
    suspend fun onRecordFileSwitch(startTimestamp: Long, oldFile: String, oldDuration: Int,
                                   newFile: String, fileIndex: Int, newSplitTimestamp: Long) {
        saveSplit(startTimestamp, oldFile, oldDuration, fileIndex - 1)
        currentSplitStartTime = newSplitTimestamp
    }

    /** The recording ended: its last split is kept, and the pages are told. */
    suspend fun onRecordStop(filePath: String, duration: Int) {
        val start = currentFileStartTime ?: 0L
        val index = Regex("_(\\d+)\\.").find(filePath)?.groupValues?.get(1)?.toIntOrNull() ?: 1
        saveSplit(start, filePath, duration, index)
        val orderGuid = getCurrentOrderGuid()
        currentFileStartTime = null
        if (orderGuid != null) listeners.forEach { it.onRecordStop(orderGuid) }
    }

    fun onRecordError(filePath: String?, code: Int, msg: String) {
        Logger2.error("record error path=$filePath code=$code msg=$msg")
        val orderGuid = getCurrentOrderGuid()
        currentFileStartTime = null
        listeners.forEach { it.onRecordError(orderGuid ?: "", code, msg) }
    }

    private suspend fun saveSplit(recordStartTime: Long, path: String, duration: Int, index: Int) {
        val audioIntent = currentIntent ?: return
        val userId = AccountManager.getInstance().getUser()?.getUserId() ?: return
        AudioRecordRepository.insertRecord(AudioRecordEntity(
            orderId = audioIntent.orderGuid,
            driverOrderGuid = audioIntent.driverOrderGuid,
            userId = userId,
            roleType = audioIntent.roleType,
            orderStatus = audioIntent.orderStatus,
            fragmentIndex = index,
            path = path,
            recordStartTime = recordStartTime,
            splitStartTime = currentSplitStartTime,
            duration = duration
        ))
    }

    /** The recordings of an order were uploaded and reported: the pages show the server's text. */
    fun notifyListenersFileSaved(orderId: String?, title: String?, content: String?) {
        listeners.forEach { it.onUploadComplete(orderId ?: "", title, content) }
    }

    /** Uploading or reporting the recordings of an order failed. */
    fun notifyListenersFileSwitch(orderId: String?, code: Int, msg: String?) {
        listeners.forEach { it.onUploadFail(orderId, code, msg ?: "") }
    }

    /** An upload asked for with a check id ended well: each order's pages are told. */
    fun onUploadSuccess(callbackId: Long, records: List<AudioRecordEntity>, title: String?, content: String?) {
        Logger2.log("upload $callbackId done: ${records.size} records")
        records.map { it.orderId }.distinct().forEach { notifyListenersFileSaved(it, title, content) }
    }

    fun onUploadFailed(callbackId: Long, records: List<AudioRecordEntity>, code: Int, msg: String?) {
        Logger2.log("upload $callbackId failed: $code $msg")
        records.map { it.orderId }.distinct().forEach { notifyListenersFileSwitch(it, code, msg) }
    }
}
