/*
 * Converts an integer status code into a RecommendSpotStatus constant.
 */
package com.cytavel.recommend.utils;

import com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus;

import static com.cytavel.recommend.recommend.HLIVehicleGeocode.RecommendSpotStatus.*;

public class RecommendSpotStatusMapper {

    /**
     * Codes 0 to 11 are mapped, and several codes share a constant: 2 and 5 both give
     * STATUS_RECOMMEND_LOAD_SUCCESS, and 3 and 11 both give STATUS_RECOMMEND_LOAD_FAIL. Because of
     * this the code cannot be recovered from the result.
     */
    public static RecommendSpotStatus toSpotStatus(int value) {
        if (value == 0) return STATUS_IDLE;
        if (value == 1) return STATUS_MAP_MOVING;//                        地图移动中
        if (value == 2) return STATUS_RECOMMEND_LOAD_SUCCESS;//获取推荐落点成功
        if (value == 3) return STATUS_RECOMMEND_LOAD_FAIL;//获取推荐落点失败

        if (value == 4) return STATUS_RECOMMEND_LOADING;//加载推荐落点中
        if (value == 5) return STATUS_RECOMMEND_LOAD_SUCCESS;//加载推荐落点成功
        if (value == 6) return STATUS_ZOOMING;//放大地图
        if (value == 7) return STATUS_ZOOMED;//地图放大完成
        if (value == 8) return STATUS_RECOMMEND_REQUEST_SUCCESS;//请求推荐落点成功

        if (value == 9) return STATUS_RECOMMEND_REQUEST_FAIL;//请求推荐落点失败
        if (value == 10) return STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION;//推荐落点加载失败，没打开权限
        if (value == 11) return STATUS_RECOMMEND_LOAD_FAIL;//推荐落点加载失败


        // Any other value, such as -1 or 12, falls back to STATUS_IDLE, the same result as 0.
        return STATUS_IDLE;
    }
}
