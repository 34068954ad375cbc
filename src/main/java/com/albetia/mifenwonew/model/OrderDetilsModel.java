package com.albetia.mifenwonew.model;

//订单详情
public class OrderDetilsModel {

}
