/*
 * Builds the two kinds of task loader from a context and TaskParams, leaving out the callback or
 * listener when none is given; callers receive only the InsertTaskLoader or ContainerLoader
 * interface.
 */
package com.cytavel.taskcenter

import android.content.Context
import com.cytavel.taskcenter.loader.container.ContainerLoader
import com.cytavel.taskcenter.loader.container.ContainerTaskLoaderImpl
import com.cytavel.taskcenter.loader.container.callback.ContainerListener
import com.cytavel.taskcenter.loader.insert.InsertTaskLoader
import com.cytavel.taskcenter.loader.insert.InsertTaskLoaderImpl
import com.cytavel.taskcenter.loader.insert.callback.InsertTaskCallback

object TaskLoaderFactory {

    /**
     * A new InsertTaskLoaderImpl is made on every call; nothing is cached or shared between calls.
     */
    fun createInsertTaskLoader(context : Context, params: TaskParams, callback: InsertTaskCallback? = null) : InsertTaskLoader{
        return InsertTaskLoaderImpl(context, params, callback)
    }

    fun createContainerTaskLoader(context : Context, params: TaskParams, listener: ContainerListener? = null) : ContainerLoader{
        return ContainerTaskLoaderImpl(context, params, listener)
    }


}
