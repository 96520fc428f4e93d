/*
 * Extends LoadListener with a hook that receives the ready insert task; EmptyInsertTaskCallback is
 * an open no-op, so subclasses override only what they use.
 */
package com.cytavel.taskcenter.loader.insert.callback

import com.cytavel.taskcenter.loader.LoadListener
import com.cytavel.taskcenter.loader.insert.widget.IInsertTask

interface InsertTaskCallback : LoadListener {

    fun onInsertTaskReady(insertTask: IInsertTask)

    open class EmptyInsertTaskCallback : InsertTaskCallback {
        override fun onInsertTaskReady(insertTask: IInsertTask) {

        }

        override fun onLoadEnd() {

        }

        override fun onLoadFailed(code: Int, message: String?) {

        }
    }
}
