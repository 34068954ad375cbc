package com.albetia.mifenwonew.model;

/**
 * 首页的活动提醒，与 TogetherEventListModel 同一记录
 */
public class MainEventListModel extends TogetherEventListModel {
}
