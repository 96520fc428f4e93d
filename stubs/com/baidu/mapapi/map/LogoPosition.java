// Stand-in for com.baidu.mapapi.map.LogoPosition of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** Where the map's logo sits. */
public enum LogoPosition {
    logoPostionleftBottom,
    logoPostionleftTop,
    logoPostionCenterBottom,
    logoPostionCenterTop,
    logoPostionRightBottom,
    logoPostionRightTop
}
