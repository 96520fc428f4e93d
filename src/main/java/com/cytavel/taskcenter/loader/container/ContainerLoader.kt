/*
 * A task loader that starts loading from params and also observes load events.
 */
package com.cytavel.taskcenter.loader.container

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.TaskLoadObserver

interface ContainerLoader : TaskLoadObserver {

    fun load(params: TaskParams)

}
