/*
 * Handles a failed load like handleLoadFailure, and also logs the attach state. Code 10000 does
 * nothing; other codes report feedback, publish the attached POI or null, and mark the load as
 * failed.
 */
package com.cytavel.recommend.recommend

import android.util.Log
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.recommend.utils.RecommendUbtTracker

internal fun VehicleRecommendSpotController.handleLoadFailureWithLog(code: Int) {
    if (10000 != code)
    {

        mLastCamera?.let {
                RecommendUbtTracker.reportRecommendFeedback(code,
                2,
                HLLatLonPoint(it.target.latitude,it.target.longitude))
        }


        // This logs before mRecommendPoi is reassigned, so the address printed is the previous
        // recommendation's.
        Log.d(TAG,"10000 != code mForceAutoAttachNextMove $isAttached $attachedPoi  ${mRecommendPoi?.longAddr}")
        mRecommendPoi = if (isAttached) attachedPoi else null
        poiLiveData.postValue(mRecommendPoi)
        Log.d(TAG,"postRecommendSpotStatus LOAD_FAIL: ${mRecommendPoi?.longAddr}")
        status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
        resetAttachState()
    }
}
