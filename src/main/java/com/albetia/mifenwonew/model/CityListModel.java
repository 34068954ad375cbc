package com.albetia.mifenwonew.model;

/**
 * 城市列表，与 RegionModel 同一记录
 */
public class CityListModel extends RegionModel {
}
