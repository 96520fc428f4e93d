/*
 * Routes leveled log messages to every registered destination. The d, i, w and e methods fill a
 * LogMsgModel with a level, text and module, then pass it to log. log attaches the caller's stack
 * frame and the shared common parameters. It then launches one GlobalScope coroutine per
 * destination, and that destination writes the message only if every filter accepts it. The
 * destination list, the filter list and commonParams all live on this singleton, and the filter
 * list is read again inside each coroutine.
 */
package com.cytavel.component.logger

import android.util.Log
import com.cytavel.component.logger.destination.LogDestination
import com.cytavel.component.logger.destination.fileDestination.FileLogDestination
import com.cytavel.component.logger.filter.LogFilter
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Deprecated("建议使用common bundle的Logger")
object Logger {

    //logger tag
    var TAG: String = "CytaVel"

    // logger destinations, such as file
    private var destinations: ArrayList<LogDestination> = arrayListOf()

    // the log filters
    private var filters: ArrayList<LogFilter> = arrayListOf()

    /**
     * log merges these into each message's customDic. Keys accumulate across setCommonParams
     * calls, a repeated key takes the newest value, and nothing here ever clears them.
     */
    private var commonParams = hashMapOf<String,Any>()

    @JvmStatic
    fun setupTag(tag : String){
        this.TAG = tag
    }

    @JvmStatic
    fun setCommonParams(params : HashMap<String,Any>){
        commonParams.putAll(params)
    }
    @JvmStatic
    fun addDestination(destination: LogDestination) {

        // contains compares with equals, so adding an equal destination a second time is ignored
        // and a message is never written to it twice.
        if (!destinations.contains(destination)) {
            destinations.add(destination)
        }
    }

    @JvmStatic
    fun removeDestination(destination: LogDestination) {

        destinations.remove(destination)
    }

    @JvmStatic
    fun addFilter(filter: LogFilter) {

        // Filters are deduplicated in the same way, by equals.
        if (!filters.contains(filter)) {

            filters.add(filter)
        }
    }

    /**
     * Only the first FileLogDestination is asked for its files; nothing happens if none has been
     * added.
     */
    @JvmStatic
    fun logFiles(callback: (List<File>) -> Void) {
        (destinations.firstOrNull { it is FileLogDestination } as? FileLogDestination)?.collectLogFiles(callback)
    }

    @JvmStatic
    fun removeFilter(filter: LogFilter) {

        filters.remove(filter)
    }

    @JvmOverloads
    @JvmStatic
    fun d(message: String, module: String? = null) {

        // A null module becomes "OtherModule", so d("x") yields level DEBUG, msg "x" and module
        // "OtherModule".
        val logMsg = LogMsgModel().apply {

            this.level = LogLevel.DEBUG
            this.msg = message
            this.module = module ?: "OtherModule"
        }

        log(logMsg)
    }

    @JvmOverloads
    @JvmStatic
    fun i(message: String, module: String? = null) {

        val logMsg = LogMsgModel().apply {

            this.level = LogLevel.INFO
            this.msg = message
            this.module = module ?: "OtherModule"
        }

        log(logMsg)
    }




    @JvmOverloads
    @JvmStatic
    fun w(message: String, module: String? = null) {

        val logMsg = LogMsgModel().apply {

            this.level = LogLevel.WARNING
            this.msg = message
            this.module = module ?: "OtherModule"
        }

        log(logMsg)
    }



    @JvmOverloads
    @JvmStatic
    fun e(message: String, module: String? = null) {

        val logMsg = LogMsgModel().apply {

            this.level = LogLevel.ERROR
            this.msg = message
            this.module = module ?: "OtherModule"
        }

        log(logMsg)
    }

    fun log(msgModel: LogMsgModel) {
        //0:当前堆栈,1:上一层堆栈
        val arr = Log.getStackTraceString(Throwable())
        val per = this::class.java.name

        // This drops every trace line that mentions this class. What remains has the
        // "java.lang.Throwable" header at index 0 and the first frame outside Logger at index 1,
        // for example the method that called d.
        val file = arr.split("\n").filter {
            !it.contains(per)
        }

        // position is null when no frame survives after the header.
        val position = if (file.size > 1) file[1] else null

        msgModel.callStack = arr
        msgModel.position = position
        if(commonParams.isNotEmpty()){
            // If customDic is null, the common parameters are silently skipped.
            msgModel.customDic?.putAll(commonParams)
        }

        destinations.forEach {
            val destination = it
            // Each destination writes in its own coroutine. log therefore returns before anything
            // is written, and the order of writes across destinations is not fixed.
            GlobalScope.launch {

                try {

                    // The filter list is read when the coroutine runs, and the filters run once
                    // per destination. The isNotEmpty check is needed because reduce throws on an
                    // empty list. map calls every filter, with no short-circuit on the first
                    // rejection.
                    val isSatisfied = if (filters.isNotEmpty()) {

                        val result = filters.map {

                            it.accept(msgModel)
                        }.reduce { acc, b -> acc && b }
                        result
                    } else {
                        true
                    }

                    if (isSatisfied) {
                        destination.writeLog(msgModel)
                    }

                } catch (ex: Exception) {

                    // A throwing filter or destination loses only this message for this one
                    // destination.
                    ex.printStackTrace()
                }
            }
        }
    }
}
