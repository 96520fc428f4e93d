package com.cytavel.taskcenter.loader.listener

/**
 * A loaded task as the insert widgets see it: the holder of its adapter that creates its media.
 */
typealias TaskResult = AdapterHolder
