/*
 * A unit of work run in order on the log writer thread.
 */
package com.cytavel.component.logger.destination.fileDestination

interface LogTask2{
    fun run()
}
