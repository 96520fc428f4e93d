/*
 * Samples microphone loudness once per second from a shared MediaRecorder and turns each session's
 * samples into a stored summary. startVolumeRecorder opens a session and schedules sampleRunnable
 * on the main-thread handler. Each tick reads the amplitude, queues it in decibels and reschedules
 * itself until the recorder reference is cleared. Starting a new session or calling
 * stopVolumeRecorder drains the queue through saveSummary, which writes JSON into a preferences
 * file under a hash of order id, fragment index and path. loadVolume and deleteUploadedRecords
 * rebuild the same key to read or remove that entry.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.entity.VolumeEntity
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startup.AppContextHolder
import java.util.PriorityQueue
import kotlin.math.abs
import kotlin.math.log10

object AudioVolumeRecorder {

    /**
     * 当前用于采样音量的MediaRecorder
     */
    private var recorder: MediaRecorder? = null

    /**
     * Delay in milliseconds between two samples, so each queued value covers about one second.
     */
    private const val tickSampler = 1000L

    private const val SP_FILE_NAME = "sp_volume_recorder"

    /**
     * Bound to the main looper, so every tick and the amplitude read it makes run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val sampleRunnable = Runnable {
        tickSampler()
    }

    /**
     * A tick passes start=false and no session, so it only samples and reschedules and never opens
     * a new session.
     */
    private fun tickSampler() {
        AudioVolumeRecorder.startVolumeRecorder(false, null, null, null)
    }

    /**
     * 当前采样的session，只使用第一个
     */
    private val sessions = ArrayList<VolumeSession>()


    /**
     * @param start true：表示启动一个新的采样
     *              false：定时回调时传入，记录当前这一秒的音量并继续下一次采样
     */

    fun startVolumeRecorder(
        start: Boolean = true,
        session: Int?,
        path: String?,
        curRecorder: MediaRecorder?
    ) {
        // An exception thrown before postDelayed is only logged, and then no further tick is
        // scheduled.
        try {
            if (curRecorder != null) { // 仅在传入recorder时替换
                recorder = curRecorder
            }

            // session 和 path 都不为空时才新建采样
            if (start && session != null
                && !path.isNullOrEmpty()
            ) {
                // 每次新建session的时候，如果handler已启动，就要重置一下，让上一轮的handler无效化
                handler.removeCallbacks(sampleRunnable)


                // 每次新建session之前先保存上一轮session的摘要并清理
                if (sessions.isNotEmpty()) {
                    // saveSummary empties the queue by polling it, so a later call with no new
                    // samples writes nothing.
                    saveSummary()
                    sessions.clear()
                }

                // sessionId later fills the fragmentIndex part of the storage key.
                val currentSession = VolumeSession().apply {
                    sessionId = session
                    this.path = path
                    // 优先级队列，初始容量为100，按升序出队
                    queue = PriorityQueue(100) { o1: Double?, o2: Double? -> compareDesc(o1, o2) }
                }
                sessions.add(currentSession)
            }

            // On a fresh start the amplitude is read but not queued: getMaxAmplitude reports the
            // peak since the previous call, so this read resets the window for the first real
            // tick.
            if (sessions.size > 0) {
                val queue = sessions[0].queue
                // 没有recorder时不再继续采样
                val currentRecorder = recorder ?: return
                // Returning when recorder is null also skips postDelayed, which is how
                // stopVolumeRecorder ends the loop.
                currentRecorder.apply {
                    // getMaxAmplitude返回自上次调用以来的最大振幅，这里换算为分贝
                    val maxAmplitude = abs(this.maxAmplitude.toDouble()).takeIf { it > 1 }?.let {
                        20 * log10(it)
                    } ?: 0.0

                    // 只在定时回调时记录有效音量
                    if (!start && maxAmplitude > 0) {
                        queue?.offer(maxAmplitude)
                    }
                }


                handler.postDelayed(sampleRunnable, tickSampler)
            }
        } catch (e: Throwable) {
            Log.i("xxxx", "startVolumeRecorder error ${e.message}")
        }
    }

    /**
     * 比较两个doubleValue
     */
    private fun compareDesc(o1: Double?, o2: Double?): Int {
        // Never returns 0, so equal values count as smaller; larger values sort later and poll()
        // yields the smallest remaining sample.
        return if (o1 != null && o2 != null && o1 > o2) {
            1
        } else {
            -1
        }
    }

    /**
     * 新建采样和停止采样时都会调用生成摘要，
     * 为了保证只能被一个线程访问，所以加个同步锁
     */
    @Synchronized
    private fun saveSummary() {
        if (sessions.size > 0) {
            val currSession = sessions[0]
            val queue = currSession.queue
            if (queue != null && queue.size > 0) {

                // Taken before polling because the loop below empties the queue.
                val totalSampleNums = queue.size
                // 1.取出队首的音量值（队列按升序出队）
                val maxVolumn = queue.poll() ?: 0.0
                var minVolumn = maxVolumn
                // 队列中还有数据时，以迭代顺序的最后一个值作为比较初值
                if (queue.size > 0) {
                    minVolumn = queue.last()
                }

                // 2.累加所有采样音量求平均值，同时找出最大值
                var averageVolumn = maxVolumn
                // Sums every value and raises minVolumn to the largest seen, so samples 40, 55 and
                // 70 give first constructor argument 40, second 70 and average (40 + 55 + 70) / 3
                // = 55.
                while (queue.size > 0) {
                    val poll = queue.poll()
                    poll?.also { currentVolumn ->
                        averageVolumn += currentVolumn
                        if (currentVolumn > minVolumn) {
                            minVolumn = currentVolumn
                        }
                    }

                }
                averageVolumn /= totalSampleNums

                // 3.封装一个对象
                val volumeEntity = VolumeEntity(
                    maxVolumn, minVolumn,
                    averageVolumn, currSession.path
                )


                val fileSaveJson = JsonUtils2.toJson(volumeEntity)
                // A null orderGuid makes saveVolumeJson write nothing.
                saveVolumeJson( // 保存的是entity的json
                    currSession.orderGuid,
                    fileSaveJson,
                    currSession.path,
                    currSession.sessionId
                )

            }
        }
    }

    /**
     * 以 orderId + fragmentIndex + path 的hash为key，把音量摘要json保存到本地
     */
    fun saveVolumeJson(
        orderId: String?,
        entityJson: String,
        path: String?,
        fragmentIndex: Int?
    ) {
        if (orderId == null) return
        val spWorker =
            PreferenceHelper.getInstance(AppContextHolder.getApplication(), SP_FILE_NAME)
        // Key example: orderId "A1", fragmentIndex 2 and path "/a.m4a" concatenate to "A12/a.m4a",
        // whose hashCode as text is the key; a null part contributes the text "null".
        spWorker.put(
            (orderId + fragmentIndex +
                    path).hashCode().toString(), entityJson
        )
    }

    /**
     * 读取保存的音量摘要
     */
    @Synchronized
    fun loadVolume(orderId: String?, fragmentIndex: Int?, path: String?): VolumeEntity? {
        val spWorker =
            PreferenceHelper.getInstance(AppContextHolder.getApplication(), SP_FILE_NAME)
        val spJson = spWorker.getString(
            (orderId + fragmentIndex +
                    path).hashCode().toString(), null
        )

        // Null means no summary was stored under this key.
        if (spJson != null) {
            return JsonUtils2.fromJson(
                spJson,
                VolumeEntity::class.java
            )
        }
        return null
    }

    /**
     * 停止音量采集：保存当前session的摘要并释放recorder引用
     */
    fun stopVolumeRecorder() {
        // Only the recorder reference is cleared; the session stays in sessions with a drained
        // queue, and the pending tick stops when it finds recorder null.
        saveSummary()

        // 释放mediaRecorder引用
        recorder = null
    }

    /**
     * 上传成功后删除对应fragment的音量记录
     */
    fun deleteUploadedRecords(uploadSuccessList: List<AudioRecordEntity>) {
        val spWorker =
            PreferenceHelper.getInstance(AppContextHolder.getApplication(), SP_FILE_NAME)

        uploadSuccessList.forEach {
            // Same key formula as saveVolumeJson, so it matches only when orderId, fragmentIndex
            // and path equal the values used at save time.
            val deleteJsonKey = (it.orderId + it.fragmentIndex + it.path).hashCode().toString()
            // The stored JSON is read only for the log line before removal.
            val spJson = spWorker.getString(
                deleteJsonKey
            )
            Log.i("xxxx,", "deleteRecordInfo spJson is,$spJson")
            spWorker.remove(deleteJsonKey)
        }

    }

}
