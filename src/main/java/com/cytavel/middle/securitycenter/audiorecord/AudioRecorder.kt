/*
 * Records microphone audio into .m4a files and reports progress to one RecordListener. Start,
 * stop, split and release all run on one single-thread executor, so the MediaRecorder, the current
 * RecordTask and the recording flag are changed from that thread only, and listener callbacks are
 * posted to the main looper. A task begins with startRecording. Whenever MediaRecorder reports
 * that its maximum duration or file size was reached, the task continues in a new file with the
 * next index. stopRecording or any error releases the recorder and clears the task.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.blankj.utilcode.util.Utils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.middle.securitycenter.audio.RecordConfig
import com.cytavel.middle.securitycenter.ubt.RecordUBT
import com.cytavel.middle.securitycenter.util.FileUtils2
import com.cytavel.publicbundle.logger.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

/*
  录音器
  录音文件格式为 {系统毫秒时间戳}_{序号}.m4a
 */
object AudioRecorder : MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, CoroutineScope {

    /**
     * One worker thread runs every call that touches the recorder, so these calls are handled one
     * at a time, in the order they were submitted.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val recorderContext: CoroutineContext = Dispatchers.Default + SupervisorJob()

    /**
     * Atomic because isRecording() may be read from any thread, while only the executor writes it.
     */
    private val recording = AtomicBoolean(false)// 是否正在录音

    /**
     * Holds the timestamps, current file path and segment index for the running task.
     * releaseRecorder sets it back to null.
     */
    var currentTask: RecordTask? = null// 当前正在录制的任务

    /**
     * Replaced on every split by prepareRecorder and cleared by releaseRecorder.
     */
    private var recorder: MediaRecorder? = null// 当前的录音器

    var listener: RecordListener? = null // 录音状态监听

    const val SPLIT_CHECK_INTERVAL_MS = 100L
    private const val DIR_NAME = "sc_audio"// 录音存储文件夹
    const val FILE_EXTENSION = ".m4a"// 录音文件扩展名

    private const val OUTPUT_FORMAT = 2
    private const val AUDIO_ENCODER = 3
    /**
     * Sampling rate in Hz, passed to setAudioSamplingRate.
     */
    private const val SAMPLING_RATE = 8000

    // 开始录音
    fun startRecording() {
        // Returns at once. The real work happens on the executor after any earlier start, stop or
        // split has finished.
        executor.execute {
            startRecordingTask()
        }
    }

    private fun startRecordingTask() {
        Logger2.debug("startRecord is called ")
        // A second start while a task is running is ignored, so the running task and file are
        // kept.
        if (isRecording()) {
            Logger2.warn("startRecord is running do nothing ")
            return
        }
        // 初始化本次任务信息
        currentTask = RecordTask(
            System.currentTimeMillis(),
            SystemClock.elapsedRealtime()
        ).apply {
            // The first segment's timing starts at task creation, so its duration is measured from
            // startTime.
            this.splitTime = startTime
        }

        try {
            // 准备MediaRecorder并生成录音文件路径
            val path = prepareRecorder()
            // A null path means no output directory or file could be created. notifyError then
            // releases the recorder and clears the task.
            if (path.isNullOrEmpty()) {
                notifyError(-1002, "audio recorder prepare mkdir failed")
                return
            }

            // Reached only if the task or recorder was cleared while preparing, for example by an
            // error notification. Nothing is started then.
            if (recorder == null || currentTask == null) {
                return
            }
            // The recording flag is set only after start() succeeds, so a failed start leaves
            // isRecording() false.
            recorder!!.start()
            recording.set(true)
            currentTask!!.filePath = path
            // Posted to the main thread. notifyStarted reads currentTask again there, so no
            // callback is sent if the task was cleared before the post ran.
            mainHandler.post { notifyStarted(path) }

            UbtTracker.getInstance().track(
                RecordUBT.eventRecordSucceed.apply {
                    addParam("recordingDetail", JSONObject().apply {
                        put("paxJourneyGuid", AudioRecordManager.getCurrentOrderGuid())
                        put("isRecording", isRecording())
                    }.toString())
                }
            )
            //定时保存录音音量
            AudioVolumeRecorder.startVolumeRecorder(false, 1, path, recorder)
        } catch (e: Exception) {
            e.printStackTrace()
            // On the executor thread, notifyError releases the recorder right away. The tracked
            // isRecording value below is therefore false.
            notifyError(-1001, "audio recorder start fail")
            UbtTracker.getInstance().track(
                RecordUBT.eventRecordError.apply {
                    addParam("recordingDetail", JSONObject().apply {
                        put("errorMessage", e.message)
                        put("errorCode", -1001)
                        put("isRecording", isRecording())
                        put("paxJourneyGuid", AudioRecordManager.getCurrentOrderGuid())
                    }.toString())
                })
        }
    }

    // 通知录音开始
    private fun notifyStarted(filePath: String) {
        // Returns quietly if a stop or error cleared the task before this posted callback ran.
        val currentTask = currentTask ?: return
        listener?.onRecordStarted(currentTask.startTimestamp, filePath)
    }

    //停止录音
    fun stopRecording() {
        executor.execute {
            stopRecordingTask()
        }
    }

    private fun stopRecordingTask() {
        Logger2.debug("stopRecord is called ")
        // Ignores a stop when nothing is recording, so a repeated stop sends no second
        // onRecordStopped.
        if (!isRecording() || recorder == null) {
            Logger2.warn("stopRecord audio is not running do nothing ")
            return
        }
        // Read before releaseRecorder, which sets currentTask to null.
        val filePath = currentTask?.filePath ?: ""
        // Measured from the last split, so this is the length of the final segment only. Example:
        // splitTime 5000 and stop at elapsed 65000 give 60000 ms.
        val duration = elapsedSince(currentTask?.splitTime)
        try {
            recorder!!.stop()
        } catch (e: Exception) {
            e.printStackTrace()
            notifyError(-1001, "record stop exception ${e.message}")
        } finally {
            // Release runs even when stop() throws, so the recorder and task are always cleared.
            // The stopped callback is still posted afterwards.
            releaseRecorder()
        }
        mainHandler.post { notifyStopped(filePath, duration) }
    }

    private fun notifyStopped(filePath: String, elapsedTime: Int) {
        listener?.onRecordStopped(filePath, elapsedTime)
    }

    fun releaseAsync() {
        executor.execute {
            releaseOnExecutor()
        }
    }

    private fun releaseOnExecutor() {
        releaseRecorder()
    }

    /**
     * Shared cleanup for stop, release and errors. A failing release() is logged and cleanup
     * continues, so the flag, task and recorder reference are always reset.
     */
    private fun releaseRecorder() {
        recorder?.let {
            try {
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        recording.set(false)//录音结束
        currentTask = null
        recorder = null

        //停止定时保存录音音量值
        AudioVolumeRecorder.stopVolumeRecorder()
    }

    /**
     * Builds a fresh MediaRecorder with the class's audio settings and the configured maximum
     * duration. Returns the output path, or null when no file could be created. Needs currentTask
     * to be set first, because the file name comes from it.
     */
    private fun prepareRecorder(): String? {
        recorder = MediaRecorder()
        recorder!!.apply {
            setOnErrorListener(this@AudioRecorder)
            setOnInfoListener(this@AudioRecorder)
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setAudioChannels(1)
            setOutputFormat(OUTPUT_FORMAT)
            setAudioEncoder(AUDIO_ENCODER)
            setAudioSamplingRate(SAMPLING_RATE)
            // 录音上限时长
            setMaxDuration(RecordConfig.getInstance().getMaxDuration())
            val defaultOutputFile = createOutputFile()
            setOutputFile(defaultOutputFile?.absolutePath)
            // prepare() throwing is not caught here. The exception reaches the catch block of
            // startRecordingTask or doSplit.
            prepare()
            return defaultOutputFile?.absolutePath
        }
    }

    /**
     * Prefers the sc_audio folder in the external cache when storage is mounted, and otherwise
     * uses the internal cache. The name is startTimestamp_index.m4a, so task T gives T_1.m4a and
     * then T_2.m4a after one split. Any exception gives null.
     */
    private fun createOutputFile(): File? {
        try {
            var externalSpecialStorageDir: File? = null
            var cacheDir: File? = Utils.getApp().externalCacheDir
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
                && cacheDir != null) {
                if (!cacheDir.exists()) {
                    cacheDir.mkdir()
                }
                //判断是否包含录音存储文件夹
                externalSpecialStorageDir = FileUtils2.createDir(cacheDir, DIR_NAME)
            }
            // 外部缓存目录不可用时使用内部缓存目录
            if (externalSpecialStorageDir == null || !externalSpecialStorageDir.exists()) {
                cacheDir = Utils.getApp().cacheDir
                externalSpecialStorageDir = FileUtils2.createDir(cacheDir, DIR_NAME)
            }
            if (externalSpecialStorageDir != null && externalSpecialStorageDir.exists()) {
                val file = currentTask!!
                return FileUtils2.createFile(externalSpecialStorageDir, "${file.startTimestamp}_${file.index}$FILE_EXTENSION")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Native recorder errors end the task through notifyError with code -1003.
     */
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {
        Logger2.error("recorder onError:what=$what, extra=$extra")
        notifyError(-1003, "what=$what,extra=$extra")
    }

    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {
        Logger2.debug("recorder onInfo :what=$what, extra=$extra")
        // Reaching either limit starts a new segment instead of ending the task, which is how long
        // recordings are split into files.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED ||
            what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            splitRecording()
        }
    }

    //--------------------------------分割录音-----------------------------------//

    private fun splitRecording() {
        executor.execute {
            doSplit()
        }
    }

    /**
     * Replaces the finished recorder with a new one writing the next indexed file. It then reports
     * the finished file and its duration.
     */
    private fun doSplit() {
        if (recorder == null || currentTask == null) {
            return
        }
        try {
            //重置当前MediaRecorder
            recorder!!.reset()
            recorder!!.release()
            // Incremented before prepareRecorder, because createOutputFile builds the new file
            // name from this index.
            currentTask!!.index++

            // 准备录制新的recorder
            val path = prepareRecorder()
            // Both clocks are read after the new recorder is prepared, so the time spent preparing
            // is counted in the finished segment.
            val splitTime = SystemClock.elapsedRealtime()
            val splitWallTime = System.currentTimeMillis()
            // Example: splitTime 5000 and a split at elapsed 3605000 give 3600000 ms for the
            // finished file.
            val splitDuration = (splitTime - currentTask!!.splitTime).toInt()
            val splitFilePath = currentTask!!.filePath
            // The !! throws when no file was created, and the catch block below then ends the task
            // as an error.
            currentTask!!.filePath = path!!
            currentTask!!.splitTime = splitTime

            // 开始新的录制
            recorder!!.start()
            recording.set(true)

            // Sends the finished file's path and duration. The new path and index are read from
            // currentTask when the callback runs.
            mainHandler.post { notifySplit(splitFilePath, splitDuration, splitWallTime) }

            UbtTracker.getInstance().track(RecordUBT.eventRecordSucceed.apply {
                addParam("recordingDetail", JSONObject().apply {
                    put("paxJourneyGuid", AudioRecordManager.getCurrentOrderGuid())
                    put("isRecording", isRecording())
                }.toString())
            })

            //定时保存录音音量值
            AudioVolumeRecorder.startVolumeRecorder(false, currentTask!!.index, path, recorder)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyError(-1001, e.message ?: "")
            UbtTracker.getInstance().track(RecordUBT.eventRecordError.apply {
                addParam("recordingDetail", JSONObject().apply {
                    put("errorMessage", e.message)
                    put("errorCode", -1001)
                    put("isRecording", isRecording())
                    put("paxJourneyGuid", AudioRecordManager.getCurrentOrderGuid())
                }.toString())
            })
        }
    }

    /**
     * Returns without a callback if the task was cleared before this posted runnable ran.
     */
    private fun notifySplit(oldFilePath: String, duration: Int, splitWallTime: Long) {
        val currentTask = currentTask ?: return
        listener?.onRecordSplit(
            currentTask.startTimestamp, oldFilePath, duration,
            currentTask.filePath, currentTask.index, splitWallTime
        )
    }

    /**
     * Every error releases the recorder and clears the task before onRecordError is posted to the
     * main thread. The file path is read first, because releaseRecorder sets currentTask to null.
     */
    private fun notifyError(code: Int, msg: String) {
        val doError = {
            val path = currentTask?.filePath
            releaseRecorder()
            mainHandler.post {
                listener?.onRecordError(path, code, msg)
            }
        }
        // On the main thread, the cleanup is handed to the executor so the recorder is only
        // touched by the worker. On any other thread, it runs inline.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            executor.execute {
                doError.invoke()
            }
        } else {
            doError.invoke()
        }
    }

    // 是否正在录音
    fun isRecording(): Boolean {
        return recording.get()
    }

    //----------------------------任务---------------------------------//

    // 录音任务，从开始录音到停止录音是一次完整录音任务
    data class RecordTask(
        val startTimestamp: Long, // 任务开始系统毫秒时间戳
        val startTime: Long, //任务开始创建时间
        var filePath: String = "", // 录音切割到每一个子任务，当前正在录音到文件路径
        var splitTime: Long = 0L, //录音切割到每一个子任务，开始时间（连续录音）
        var index: Int = 1// 录音切割到每一个子任务，序号（连续录音下）
    )

    /**
     * Returns 0 for a null or zero start time. Otherwise it returns the milliseconds since that
     * elapsedRealtime value, cut to Int.
     */
    private fun elapsedSince(startTime: Long?): Int {
        return if (startTime == null || startTime == 0L) {
            0
        } else {
            (SystemClock.elapsedRealtime() - startTime).toInt()
        }
    }

    //----------------------------监听---------------------------------//
    interface RecordListener {

        /**
         * 录音开始回调，返回任务开始时间戳和录音文件路径
         */
        fun onRecordStarted(startTimestamp: Long, filePath: String)

        /**
         * 录音切割，分片文件名和时长的回调
         */
        fun onRecordSplit(
            startTimestamp: Long,
            oldFilePath: String,
            duration: Int,
            filePath: String,
            index: Int,
            splitWallTime: Long
        )

        /**
         * 录音停止回调，录音文件和录音时长
         */
        fun onRecordStopped(filePath: String, elapsedTime: Int)

        /**
         * 录音异常回调，包括Native报错，录音文件创建报错或预设置错误
         */
        fun onRecordError(filePath: String?, code: Int, message: String)
    }

    /**
     * The scope uses the Default dispatcher with a SupervisorJob, so one failing child coroutine
     * does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = recorderContext
}
