package com.albetia.mifenwonew.model;

/**
 * 特卖商品，与 ShopSeachModel 同一记录
 */
public class ShopSpecialSaleModel extends ShopSeachModel {
}
