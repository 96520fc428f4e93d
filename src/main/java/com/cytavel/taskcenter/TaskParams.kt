/*
 * Holds the scene names, page id and optional event listener for a task loader, filled in through
 * the nested builder. Only the builder can create an instance, and build() copies the builder's
 * current values, so later builder calls do not change TaskParams objects already built.
 */
package com.cytavel.taskcenter

import com.cytavel.taskcenter.loader.listener.DslEventListener

class TaskParams private constructor(builder: TaskParamsBuilder) {

    var sceneName: String = ""
    var subSceneName: String = ""
    var pageId : String = ""
    var listener : DslEventListener? =  null


    /**
     * Any field the builder never set keeps its default: an empty string, or a null listener.
     */
    init {
        sceneName = builder.sceneName
        subSceneName = builder.subSceneName
        pageId = builder.pageId
        listener = builder.listener
    }


    /**
     * Every setter returns the same builder, so calls can be chained, and build() can be called
     * more than once to get separate copies.
     */
    class TaskParamsBuilder {

        var sceneName: String = ""
        var subSceneName: String = ""
        var pageId : String = ""
        var listener : DslEventListener?=null


        fun sceneName(sceneName: String): TaskParamsBuilder {
            this.sceneName = sceneName

            return this
        }

        fun pageId(pageId : String) : TaskParamsBuilder {
            this.pageId = pageId
            return this
        }


        fun subSceneName(subSceneName: String): TaskParamsBuilder {
            this.subSceneName = subSceneName
            return this
        }

        fun listener(listener : DslEventListener) : TaskParamsBuilder{
            this.listener = listener
            return this
        }

        fun build() : TaskParams{

            return TaskParams(this)
        }

    }
}
