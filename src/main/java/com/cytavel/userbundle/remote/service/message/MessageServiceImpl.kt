package com.cytavel.userbundle.remote.service.message

import android.app.Activity
import android.content.Context
import com.cytavel.user.service.services.pushmessage.MessageCountListener
import com.cytavel.user.service.services.pushmessage.PushMessageService
import com.cytavel.userbundle.business.unreadmessage.model.api.MsgUserHasAction
import com.cytavel.userbundle.business.unreadmessage.model.entity.MsgUserHasData
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.model.service.UserPushMsgService
import com.cytavel.userbundle.gateway.ServiceFactory2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The unread message counts: asks the server how many messages the user has not read and tells
 * the registered listeners (inner and toast messages counted together, activity messages as a flag).
 */
class MessageServiceImpl : PushMessageService {

    companion object {
        private val listeners = CopyOnWriteArrayList<MessageCountListener>()
    }

    override fun triggerQueryMessageByResume(context: Context?) {
        query { data -> notifyListeners(data) }
    }

    override fun triggerQueryMessageByIM(context: Context?) {
        query { data -> notifyListeners(data) }
    }

    override fun registerObserver(messageCountListener: MessageCountListener?) {
        if (messageCountListener != null && !listeners.contains(messageCountListener)) {
            listeners.add(messageCountListener)
        }
    }

    override fun unRegisterObserver(messageCountListener: MessageCountListener?) {
        listeners.remove(messageCountListener)
    }

    override fun queryUserPushMsg(context: Activity?, dataBack: Function1<in Int, Unit>?) {
        query { data -> dataBack?.invoke(unreadCount(data)) }
    }

    private fun query(onData: (MsgUserHasData?) -> Unit) {
        ServiceFactory2.create(UserPushMsgService::class.java)
            .queryUserPushMsg(MsgUserHasAction())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) onData(response.data)
            }, { it.printStackTrace() })
    }

    private fun unreadCount(data: MsgUserHasData?): Int =
        (data?.inner?.unReadNumber ?: 0) + (data?.toast?.unReadNumber ?: 0)

    private fun notifyListeners(data: MsgUserHasData?) {
        val count = unreadCount(data)
        val activity = (data?.activity?.unReadNumber ?: 0) > 0
        listeners.forEach { it.onMessageCountChange(count, activity) }
    }
}
