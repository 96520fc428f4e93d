/*
 * Runs audio recording as a started service and sends finished recording files to the server.
 * Intents choose start, stop or an upload check. AudioRecorder calls back into this service, which
 * enters the foreground when recording starts, leaves it on stop or error, and passes each event
 * to AudioRecordManager. Splits, stops and explicit checks each queue an UploadTask. Tasks run one
 * at a time on the main dispatcher: each uploads every record still at status 0, reports them
 * through SecurityCenterRepository and then deletes the local files.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.config.resource.AppResourceHolder
import com.cytavel.bundlelibrary.notification.NotificationChannelHelper
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.db.AudioRecordRepository
import com.cytavel.middle.securitycenter.entity.UploadTask
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.publicbundle.logger.Logger2
import java.io.File
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 录音，产生录音文件，上传到服务器，然后删除本地文件
 */
class AudioRecordService : Service(), AudioRecorder.RecordListener, CoroutineScope {

    /**
     * The main dispatcher keeps every queue access on the main thread. SupervisorJob lets one
     * failing launch end without cancelling the scope or the other coroutines.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * The head element is the task being processed, and later tasks wait behind it until
     * processUploadQueue starts them. A non-empty queue therefore means an upload is in progress.
     */
    private val uploadQueue: Queue<UploadTask> = LinkedList()

    companion object {
        const val RECORD_ACTION_KEY = "record_action"
        const val CHECK_UPLOAD_ID_KEY = "check_upload_id"

        const val ACTION_START = 1
        const val ACTION_STOP = 2
        const val ACTION_CHECK_UPLOAD = 3

        const val NOTIFICATION_ID = 202122
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.log("AudioRecordService onCreate")

        // AudioRecorder holds a single listener, so this registration is cleared again in
        // onDestroy.
        AudioRecorder.listener = this
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()

        Logger2.log("AudioRecordService onDestroy")
        // The listener is detached before release, so recorder events raised afterwards no longer
        // reach this service or its cancelled scope.
        AudioRecorder.listener = null

        AudioRecorder.releaseAsync()

        // Dropping the queued tasks and cancelling the scope ends any upload chain still suspended
        // in checkUploadReal.
        uploadQueue.clear()

        cancel("Service Destroy")
    }

    override fun onRecordStarted(recordStartTimestamp: Long, filePath: String) {
        // The foreground state starts only once a recording has actually started, not when
        // ACTION_START is received.
        startForeground(NOTIFICATION_ID, buildNotification())

        AudioRecordManager.onRecordStarted(recordStartTimestamp, filePath)
    }

    override fun onRecordSplit(startTimestamp: Long, oldFile: String, oldDuration: Int, newFile: String, fileIndex: Int, newSplitTimestamp: Long) {
        //触发录音文件切换
        launch {
            AudioRecordManager
                    .onRecordFileSwitch(
                            startTimestamp,
                            oldFile,
                            oldDuration,
                            newFile,
                            fileIndex,
                            newSplitTimestamp
                    )

            // This runs in the same coroutine after onRecordFileSwitch returns. With no callback
            // id, the task only uploads and drains the queue.
            checkUpload(AudioRecordManager.getCurrentOrderGuid(), false, null)
        }
    }

    override fun onRecordStopped(filePath: String, duration: Int) {
        launch {
            stopForeground(true)

            // The id is read before onRecordStop is called, so the task keeps the value from
            // before that call. It is later matched against the reported records.
            val currentOrderId = AudioRecordManager.getCurrentOrderGuid()

            AudioRecordManager.onRecordStop(filePath, duration)

            //触发上报（会涉及网络IO）
            checkUpload(currentOrderId, true, null)
        }
    }

    override fun onRecordError(filePath: String?, code: Int, msg: String) {
        launch {
            AudioRecordManager.onRecordError(filePath, code, msg)

            stopForeground(true)
        }
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // A missing extra yields -1 and falls into the empty else branch, so unknown actions are
        // ignored.
        when (intent.getIntExtra(RECORD_ACTION_KEY, -1)) {
            ACTION_START -> {
                AudioRecorder.startRecording()
            }
            ACTION_STOP -> {
                AudioRecorder.stopRecording()
            }
            ACTION_CHECK_UPLOAD -> {
                // -1 marks an absent id, so an explicit id of -1 is treated as no callback.
                val callbackId = intent.getLongExtra(CHECK_UPLOAD_ID_KEY, -1L).let { if (-1L == it) null else it }
                checkUpload(null, false, callbackId)
            }
            else -> {
            }
        }
    }

    /**
     * Example: a split arrives while a stop task is suspended in the network call. The queue holds
     * [stop], so the split task is appended and returns. It runs only after the stop task calls
     * processUploadQueue.
     */
    private fun checkUpload(orderGuid: String?, stopAction: Boolean, checkUploadId: Long?) {
        launch {
            val task = UploadTask(orderGuid, checkUploadId, stopAction)
            //如果正在有上传中，就先加入队列等待，等待前面的上传完成触发下一个上传
            if (uploadQueue.isNotEmpty()) {
                uploadQueue.add(task)
                return@launch
            }
            uploadQueue.add(task)
            // peek, not poll: the task stays at the head until processUploadQueue removes it.
            val uploadTask = uploadQueue.peek()
            checkUploadReal(uploadTask)
        }
    }

    private suspend fun checkUploadReal(task: UploadTask) {
        Logger2.log("Upload...  $task")

        // This fetches every record with status 0, whatever its order, not only those of
        // task.orderId.
        val unUploadList = AudioRecordRepository.getRecordsByStatus(0)
        if (unUploadList.isEmpty()) {
            Logger2.log("Upload but UnUpload List is empty do nothing")

            val callbackId = task.checkUploadId

            // Tasks started by a stop answer the recording listeners. Check tasks answer only when
            // a callback id was given.
            if (task.byStopAction) {
                AudioRecordManager.notifyListenersFileSaved(task.orderId, null, null)
            } else {
                if (callbackId != null) {
                    AudioRecordManager.onUploadSuccess(callbackId, emptyList(), null, null)
                }
            }

            processUploadQueue()

            return
        }

        //Upload all
        val retryList = AudioUploader.doUpload(unUploadList)

        // An empty result from doUpload takes this path. A stop task gets code -2000, while a
        // check callback still receives onUploadSuccess with an empty list.
        if (retryList.isEmpty()) {
            val callbackId = task.checkUploadId

            if (task.byStopAction) {
                AudioRecordManager.notifyListenersFileSwitch(task.orderId, -2000, "oss upload failed")
            } else {
                if (callbackId != null) {
                    AudioRecordManager.onUploadSuccess(callbackId, emptyList(), null, null)
                }
            }

            processUploadQueue()

            return
        }

        //report to server
        val reportResult = SecurityCenterRepository.reportAudioRecords(retryList)

        // When the report fails, the repository is not written and no file is deleted.
        if (!reportResult.isSuccess) {
            val callbackId = task.checkUploadId

            if (task.byStopAction) {
                AudioRecordManager.notifyListenersFileSwitch(task.orderId, reportResult.code, reportResult.msg)
            } else {
                if (callbackId != null) {
                    AudioRecordManager.onUploadFailed(callbackId, retryList, reportResult.code, reportResult.msg)
                }
            }

            processUploadQueue()
            return
        }
        val callbackId = task.checkUploadId
        val actuallyRecordResult = reportResult.data
        Logger2.log("report audio record to server =$actuallyRecordResult")
        if (task.byStopAction) {
            // Only a record of the stopped order triggers the saved notice. If none of the
            // reported records match, stop listeners are not notified.
            val currentReport = retryList.firstOrNull { it.orderId == task.orderId }

            if (currentReport != null) {
                AudioRecordManager.notifyListenersFileSaved(currentReport.orderId, actuallyRecordResult.title, actuallyRecordResult.content)
            }
        } else {
            if (callbackId != null) {
                AudioRecordManager.onUploadSuccess(callbackId, retryList, actuallyRecordResult.title, actuallyRecordResult.content)
            }
        }

        // The returned entities are written back through insertRecords before each existing file
        // at a non-empty path is deleted.
        deleteFileAndDBInfo(retryList)

        AudioVolumeRecorder.deleteUploadedRecords(retryList)

        processUploadQueue()
    }

    private suspend fun processUploadQueue() {
        // This removes the finished head, then recurses into the next waiting task. Every return
        // path of checkUploadReal calls this once.
        uploadQueue.poll()
        if (uploadQueue.isNotEmpty()) {
            checkUploadReal(uploadQueue.peek())
        }
    }

    private suspend fun deleteFileAndDBInfo(retryList: List<AudioRecordEntity>) {
        AudioRecordRepository.insertRecords(retryList)

        for (record in retryList) {
            if (!TextUtils.isEmpty(record.path)) {
                val file = File(record.path)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    /**
     * 录音的前台通知
     *
     * @return 前台通知
     */
    private fun buildNotification(): Notification {

        // Tapping the notification opens the activity named by the class string. The icon, title
        // and text come from app resources.
        return NotificationCompat.Builder(this, NotificationChannelHelper.getChannelId())
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        Intent().apply { setClassName(this@AudioRecordService, "com.cytavel.atlas.business.portal.PortalActivity") }, 0))
                .setSmallIcon(AppResourceHolder.getResource().getLauncherIconRes())
                .setContentTitle(getString(R.string.notification_content_title))
                .setContentText(getString(R.string.notification_content_txt))
                .setWhen(System.currentTimeMillis())
                .build()
    }
}
