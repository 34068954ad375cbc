package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: what can be added to a map with BaiduMap.addOverlay.
 */
public abstract class OverlayOptions {
}
