package com.cytavel.userbundle.observer.model.entity

import androidx.lifecycle.MutableLiveData

/**
 * The app's current unread-message count, for the launcher badge. Null until a count is posted.
 */
class BadgerLiveData private constructor() : MutableLiveData<Int>() {
    companion object {
        private val INSTANCE = BadgerLiveData()

        @JvmStatic
        fun getInstance(): BadgerLiveData = INSTANCE
    }
}
