/*
 * Contract for fetching third-party authorization info for an Activity from a string-keyed map,
 * with the outcome delivered through a ResultCallback.
 */
package com.cytavel.user.service.services.thirdauth

import android.app.Activity
import com.cytavel.user.service.services.thirdauth.callback.ResultCallback
import java.util.HashMap

interface ThirdAuthProvider {
    fun getThirdAuthInfo(activity: Activity, hashMap: HashMap<String, Any>, resultCallback: ResultCallback)
}
