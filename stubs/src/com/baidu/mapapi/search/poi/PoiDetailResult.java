package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK: the answer to a place-detail search, which the app never asks
 * for.
 */
public class PoiDetailResult extends SearchResult {
}
