package com.albetia.mifenwonew.model;

/**
 * 商城广告，与 NewMainAdListModel 同一记录
 */
public class ShopAdvertModel extends NewMainAdListModel {
}
