/*
 * Holds one points-redeemable goods entry as six String fields, read and written through plain
 * getters and setters with no validation or conversion.
 */
package com.albetia.mifenwonew.model;

/**
 * 
 * 积分商品
 * 
 *
 */
public class PointGoodModel {
	
		/**
		 * Every field starts as the empty string, so a getter returns "" rather than null until a
		 * setter stores something else; passing null to a setter makes that getter return null.
		 */
		private String point_goods_id = "";
		private String point_goods_img = "";
		private String stock_num = "";
		private String price = "";
		private String point_goods_name = "";
		/**
		 * Stock, price and points are all kept as text, so callers must parse them before doing
		 * arithmetic and must handle values that are not numbers.
		 */
		private String point = "";
		public String getPoint_goods_id() {
			return point_goods_id;
		}
		public void setPoint_goods_id(String point_goods_id) {
			this.point_goods_id = point_goods_id;
		}
		public String getPoint_goods_img() {
			return point_goods_img;
		}
		public void setPoint_goods_img(String point_goods_img) {
			this.point_goods_img = point_goods_img;
		}
		public String getStock_num() {
			return stock_num;
		}
		public void setStock_num(String stock_num) {
			this.stock_num = stock_num;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getPoint_goods_name() {
			return point_goods_name;
		}
		public void setPoint_goods_name(String point_goods_name) {
			this.point_goods_name = point_goods_name;
		}
		public String getPoint() {
			return point;
		}
		public void setPoint(String point) {
			this.point = point;
		}
		

}
