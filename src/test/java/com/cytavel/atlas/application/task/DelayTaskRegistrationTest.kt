package com.cytavel.atlas.application.task

import android.app.Application
import com.cytavel.actionqueue.ActionQueueManager
import com.cytavel.actionqueue.listener.ActionQueueListener
import com.cytavel.atlas.application.task.delaytask.DateTimeInitDelayTask
import com.cytavel.atlas.application.task.delaytask.DeviceTraceDelayTask
import com.cytavel.atlas.application.task.delaytask.HotFixDelayTask
import com.cytavel.atlas.application.task.delaytask.SyncManagerDelayTask
import com.cytavel.router.Router
import com.cytavel.startup.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The start's delayed tasks come from the generated registrations: the delay-queue task queues
 * one action for each, the device trace (priority 1) ahead of the others.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DelayTaskRegistrationTest {

    @Test
    fun registeredDelayTasksAreQueuedByPriority() {
        AppContextHolder.with(RuntimeEnvironment.getApplication(), true)
        val listeners: List<Class<*>> = Router.getServices(ActionQueueListener::class.java).map { it.javaClass }
        assertTrue(listeners.containsAll(listOf<Class<*>>(HotFixDelayTask::class.java, SyncManagerDelayTask::class.java,
            DeviceTraceDelayTask::class.java, DateTimeInitDelayTask::class.java)))

        val queue = ActionQueueManager.getInstance()
        // actions that earlier tests left in the shared queue
        generateSequence { queue.poll() }.count()
        DelayActionQueueInitTask().run()
        val priorities = generateSequence { queue.poll() }.map { it.priority }.toList()
        assertEquals(listeners.size, priorities.size)
        assertEquals(1, priorities.first())
        assertEquals(priorities.sorted(), priorities)
    }
}
