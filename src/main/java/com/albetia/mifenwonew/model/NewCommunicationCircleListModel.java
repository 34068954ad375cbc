package com.albetia.mifenwonew.model;

/**
 * 交流页的圈子，与 FirstCircleListModel 同一记录
 */
public class NewCommunicationCircleListModel extends FirstCircleListModel {
}
