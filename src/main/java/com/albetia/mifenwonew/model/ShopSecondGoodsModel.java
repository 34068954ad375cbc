package com.albetia.mifenwonew.model;

/**
 * 分类下的商品，与 ShopSeachModel 同一记录
 */
public class ShopSecondGoodsModel extends ShopSeachModel {
}
