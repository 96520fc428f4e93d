/*
 * Cycles through the announcements of an AnnouncementQueue on the main thread, handing each one to
 * the listener and waiting the configured timeout before the next. The index starts from the
 * position saved for the queue's scene and is saved again before each item is shown. dismiss()
 * starts or restarts the cycle and stop() ends it.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.library.announcement.view.Dismissible
import com.cytavel.library.announcement.view.ViewStateStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//公告循环显示
class AnnouncementPlayer constructor(var context: Context, val dataQueue: AnnouncementQueue) :
    Dismissible {

    private var job: Job? = null
    var listener: AnnouncementListener? = null
    var index: Int = 0
    var view: ViewStateStore = AnnouncementSpStore()
    private var active = false

    init {
        index = view.loadPosition(context, dataQueue.scene)
    }

    fun getCurrent() = dataQueue.getItem(index)

    override fun dismiss() {
        if (dataQueue.size() == 0) {
            return
        }
        // Only one cycle runs at a time, so calling again restarts from the current index instead
        // of running two loops.
        if (job?.isActive == true) {
            job?.cancel()
        }
        job = GlobalScope.launch(Dispatchers.Main) {
            try {
                (index..Int.MAX_VALUE).forEach {
                    // Wraps the index, e.g. with three items index 3 goes back to 0; the range
                    // only bounds how often the loop runs, while index itself advances separately.
                    if (index >= dataQueue.size()) {
                        index = 0
                    }
                    index %= dataQueue.size()
                    val item = dataQueue.getItem(index)
                    when {
                        item == null -> {
                            // An empty queue cancels this coroutine; the delay below then throws
                            // the cancellation exception, which the catch swallows.
                            this.cancel()
                        }
                        else -> {
                            // Saving before showing lets a new player for the same scene resume at
                            // this item.
                            view.savePosition(context, dataQueue.scene, index)
                            listener?.onShow(item)
                        }
                    }
                    delay(AnnouncementConfig2.configuration.timeout)
                    ++index
                }
            } catch (e: Exception) {
            }
        }
    }

    fun stop() {
        // Also detaches the queue's load callback, so no more load results reach the old receiver.
        dataQueue.listener = null
        job?.cancel()
    }
}
