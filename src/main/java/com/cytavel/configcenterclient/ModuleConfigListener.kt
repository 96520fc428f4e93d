package com.cytavel.configcenterclient

/**
 * Told once whether a module's update succeeded or failed.
 */
interface ModuleConfigListener : ResultListener
