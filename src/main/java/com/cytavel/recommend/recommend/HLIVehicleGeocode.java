package com.cytavel.recommend.recommend;

/** The pick-up point recommendation as the vehicle map sees it: the states its loading goes through. */
public interface HLIVehicleGeocode {

    enum RecommendSpotStatus {
        STATUS_IDLE,
        STATUS_MAP_MOVING,
        STATUS_ZOOMING,
        STATUS_ZOOMED,
        STATUS_RECOMMEND_LOADING,
        STATUS_RECOMMEND_LOAD_SUCCESS,
        STATUS_RECOMMEND_GET_SUCCESS,
        STATUS_RECOMMEND_LOAD_FAIL,
        STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION,
        STATUS_RECOMMEND_REQUEST_SUCCESS,
        STATUS_RECOMMEND_REQUEST_FAIL
    }
}
