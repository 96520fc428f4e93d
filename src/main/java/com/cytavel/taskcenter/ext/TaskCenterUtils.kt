package com.cytavel.taskcenter.ext

import android.os.Looper

object TaskCenterUtils {

    /**
     * TAG 字段：HBAndroidTaskCenter
     */
   const val TAG = "HBAndroidTaskCenter"
   const val DSL_LOAD_FAILED_MESSAGE = "dsl load failed"
   const val EMPTY = ""
   const val DIALOG_MESSAGE = "任务弹框正在展示"
   const val MAX_POPUP_COUNT = 4
   const val CLOSE_POPUP_URL = "taskapp://taskapp.example/closepop"

    /**
     * Throws a [RuntimeException] if the current thread is not the main thread.
     */
    @Throws(RuntimeException::class)
    fun assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
           throw RuntimeException("只能运行在主线程!!")
        }
    }
}
