/*
 * A command run against the LegoPage passed to execute; LegoPage keeps one as requestCommand.
 */
package com.cytavel.library.lego.protocol

/**
 * @description: 发尸命令
 */
interface RequestCommand {
    fun execute(adapterContainer: LegoPage)
}
