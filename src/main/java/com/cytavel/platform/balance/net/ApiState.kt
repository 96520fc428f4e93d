/*
 * Maps request outcomes to enum constants, and each constant is one shared instance, so error,
 * empty and showLoading overwrite its code and msg for every holder of that constant.
 */
package com.cytavel.platform.balance.net

object ApiState {

    enum class State(var code: Int? = null, var msg: String = "") {
        SHOW_LOADING,
        HIDE_LOADING,
        ERROR,
        EMPTY,
        SUCCESS,
    }

    fun success(): State = State.SUCCESS
    fun error(code: Int, msg: String): State = State.ERROR.apply { this.code = code; this.msg = msg }
    fun empty(code: Int, msg: String): State = State.EMPTY.apply { this.code = code; this.msg = msg }
    fun showLoading(msg: String = "加载中..."): State = State.SHOW_LOADING.apply { this.msg = msg }
    fun hideLoading(): State = State.HIDE_LOADING
}
