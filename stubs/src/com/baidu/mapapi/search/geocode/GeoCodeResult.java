package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK: the answer to an address-to-point search, which the app never
 * asks for.
 */
public class GeoCodeResult extends SearchResult {
}
