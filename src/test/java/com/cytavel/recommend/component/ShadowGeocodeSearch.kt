package com.cytavel.recommend.component

import android.content.Context
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The map vendor's reverse geocoder (served search SDK), answered by the test: its requests go to
 * the vendor's host, which no setting points elsewhere. Keeps the queries asked and answers each
 * with [answer].
 */
@Implements(GeocodeSearch::class)
class ShadowGeocodeSearch {

    @Implementation
    fun __constructor__(context: Context) {
    }

    @Implementation
    fun getFromLocation(query: RegeocodeQuery): RegeocodeAddress? {
        synchronized(queries) { queries.add(query) }
        return answer
    }

    companion object {
        @Volatile
        var answer: RegeocodeAddress? = null
        val queries = mutableListOf<RegeocodeQuery>()

        fun reset() {
            answer = null
            synchronized(queries) { queries.clear() }
        }
    }
}
