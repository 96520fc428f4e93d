/*
 * Holder for activity and fragment maps, a minimum duration defaulting to 60, and a list of page
 * unit ids.
 */
package com.cytavel.advertbundle.model

class WhiteListModel {

    var activitys: Map<String, String> = HashMap()

    var fragments: Map<String, String> = HashMap()

    var minDuration: Long = 60L

    var pageUnitIDs = ArrayList<String>()

}
