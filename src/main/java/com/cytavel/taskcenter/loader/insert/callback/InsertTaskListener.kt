/*
 * Receives the insert dialog's show, reject and dismiss events; EmptyInsertTaskListener ignores
 * all three.
 */
package com.cytavel.taskcenter.loader.insert.callback

interface InsertTaskListener {

    fun onShow()

    fun onReject()

    fun onDismiss();

    class EmptyInsertTaskListener : InsertTaskListener {
        override fun onShow() {

        }

        override fun onReject() {

        }

        override fun onDismiss() {

        }
    }
}
