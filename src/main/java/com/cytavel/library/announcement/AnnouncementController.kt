/*
 * Ties an AnnouncementQueue, which loads announcements for one notice type, to an
 * AnnouncementPlayer that cycles through them. init builds both objects and must come before
 * onPageIn. onPageIn attaches the queue callback and then starts loading. A null or empty result
 * stops the player, clears the queue and reports onFinished, while a non-empty list or an error
 * calls the player's dismiss. onPageOut only stops the player.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.library.announcement.view.AnnouncementPage

/**
 * 控制器处理初始化，外部回调，以及数据层，逻辑层的互相交互
 */
class AnnouncementController : AnnouncementPage {
    private lateinit var context: Context
    private lateinit var dataQueue: AnnouncementQueue
    private lateinit var looper: AnnouncementPlayer
    /**
     * -1 means "not initialised". onPageIn rejects any negative value, so init with a negative
     * type also fails there.
     */
    private var noticeType = -1
    private var listener: AnnouncementListener? = null


    override fun init(context: Context, noticeType: Int, cacheFirst: Boolean) {
        this.noticeType = noticeType
        this.context = context
        dataQueue = AnnouncementQueue(
            this.noticeType, cacheFirst
        )
        looper = AnnouncementPlayer(
            context, dataQueue
        )
    }

    private fun registerListener(listener: AnnouncementListener) {
        this.listener = listener
        // This writes to looper, so calling setListener before init throws on the lateinit
        // property.
        looper.listener = listener
    }

    override fun onPageIn() {
        if (noticeType < 0)
            throw IllegalStateException("请在pageIn之前调用init方法进行初始化,并传入正确的notice类型!!")
        // The callback is replaced on every onPageIn, so only the latest one receives results.
        dataQueue.listener = (object : AnnouncementQueue.QueueCallback {
            override fun onLoaded(announcementList: List<AnnouncementModel>?) {
                if (announcementList.isNullOrEmpty()) {
                    looper.stop()
                    dataQueue.clear()
                    listener?.onFinished()
                } else {
                    looper.dismiss()
                }
            }

            override fun onError() {
                looper.dismiss()
            }
        })
        dataQueue.start(context)
    }

    override fun onPageOut() {
        looper.stop()
    }

    fun setListener(listener: AnnouncementListener) {
        registerListener(listener)
    }

    fun getCurrentModel(): AnnouncementModel? {
        return looper.getCurrent()
    }

    fun reportClick() {
        //点击上报数据
        try {
            // Nothing is reported when no announcement is current, and tracking failures are
            // swallowed so a click never crashes.
            looper.getCurrent()?.let {
                UbtTracker.getInstance().track(
                    ClickButtonEvent(
                        "platform",
                        "library_announcement", "click_announcement"
                    ).apply {
                        putAllBusinessInfo(
                            hashMapOf(
                                "id" to it.id.toString(),
                                "scene" to it.type.toString()
                            )
                        )
                    }
                )
            }
        } catch (e: Exception) {

        }
    }

}
