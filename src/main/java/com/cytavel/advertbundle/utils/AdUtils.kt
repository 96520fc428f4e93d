package com.cytavel.advertbundle.utils

/**
 * Request helpers of the operation dialogs: the department (and scene) a dialog request names
 * when its builder carries no tag. The builders pass their bike type index (-1 when none was
 * given); it is sent as its text.
 */
object AdUtils {

    @JvmStatic
    fun department(index: Int): String = index.toString()

    @JvmStatic
    fun getDepartment(index: Int): String = department(index)

    @JvmStatic
    fun getSceneByIndex(index: Int): String = department(index)
}
