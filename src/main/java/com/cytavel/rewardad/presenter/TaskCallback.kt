/*
 * RewardTaskImpl calls onSuccess when the task is ready, and onFailed for errors that are not
 * retry codes.
 */
package com.cytavel.rewardad.presenter

interface TaskCallback {
    fun onSuccess()
    fun onFailed(code: Int, msg: String?)
}
