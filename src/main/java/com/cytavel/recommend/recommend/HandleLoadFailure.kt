/*
 * Handles a failed recommendation load: code 10000 is ignored, and any other code reports feedback
 * at the last camera target and marks the status as load-failed.
 */
package com.cytavel.recommend.recommend

import android.util.Log
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.recommend.utils.RecommendUbtTracker

internal fun VehicleRecommendSpotController.handleLoadFailure(code: Int){
    if (10000 != code)
    {
                mLastCamera?.let {
            RecommendUbtTracker.reportRecommendFeedback(
                code,
                2,
                HLLatLonPoint(it.target.latitude,it.target.longitude)
            )
        }
        // With nothing attached, the published POI is null, which clears the previous
        // recommendation.
        mRecommendPoi = if (isAttached) attachedPoi else null
        poiLiveData.postValue(mRecommendPoi)
        Log.d(TAG,"postRecommendSpotStatus LOAD_FAIL: ${mRecommendPoi?.longAddr}")
        status = HLIVehicleGeocode.RecommendSpotStatus.STATUS_RECOMMEND_LOAD_FAIL
        resetAttachState()
    }
}
