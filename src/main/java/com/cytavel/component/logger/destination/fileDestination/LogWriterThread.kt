/*
 * Runs queued log tasks one at a time on a single background thread, sleeping on a lock when the
 * queue is empty.
 */
package com.cytavel.component.logger.destination.fileDestination

import java.util.concurrent.ConcurrentLinkedQueue

class LogWriterThread : Thread() {
    val lock = Object()
    var taskQueue = ConcurrentLinkedQueue<LogTask2>()
    @Volatile
    var running = false

    fun enqueue(work: LogTask2) {
        taskQueue.add(work)
        // A notification is sent only while the worker is not draining; a draining worker picks
        // the task up in its loop.
        if (!running) {
            wakeUp()
        }
    }

    private fun wakeUp() {
        synchronized(lock) {
            lock.notify()
        }
    }

    override fun run() {
        // drain the queue, then sleep until the next task is enqueued
        while (true) {
            // The lock is held while tasks run, so a wakeUp call blocks until the worker reaches
            // wait.
            synchronized(lock) {
                running = true
                while (!taskQueue.isEmpty()) {
                    val r = taskQueue.poll()
                    r.run()
                }

                running = false
                try {
                    if (taskQueue.isEmpty()) {
                        lock.wait()
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
        }
    }
}
