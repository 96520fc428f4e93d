/*
 * Serializable pair of a renderer type and the data map handed to it.
 */
package com.cytavel.viewkit.atom.dynamicdialog

import java.io.Serializable

data class HLPHDynamicDialogState(
    val type: Int,
    val data: HashMap<String, Any>
) : Serializable
