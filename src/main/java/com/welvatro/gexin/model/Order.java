/*
 * Holds one merchant's share of a checkout: its carts, the fee strings and whether it is selected.
 * The eight-argument constructor sets everything except id and address, which have no setter here
 * and so stay null in the code shown.
 */
package com.welvatro.gexin.model;

import java.util.List;

import xtom.frame.XtomObject;

public class Order extends XtomObject {
	private String id;
	private String merchant_id;
	private String merchant_name;
	private String address;
	private String itemTotalFee;
	private String totalFee;
	private List<Cart> carts;
	/**
	 * Starts true only for the no-argument constructor; the full constructor overwrites it with
	 * the value passed in.
	 */
	private boolean isChecked = true;
	private String fee;
	private String blog_rule_id;

	public Order() {
	}

	/**
	 * Stores the carts list by reference, so later changes to that list show through getCarts.
	 */
	public Order(boolean isChecked,String merchant_id,List<Cart> carts,String totalFee
			,String merchant_name,String itemTotalFee,String fee,String blog_rule_id) {
		this.isChecked = isChecked;
		this.merchant_id = merchant_id;
		this.carts = carts;
		this.totalFee = totalFee;
		this.merchant_name = merchant_name;
		this.itemTotalFee = itemTotalFee;
		this.fee = fee;
		this.blog_rule_id = blog_rule_id;
	}

	public String getId() {
		return id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public String getAddress() {
		return address;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The only setter, so the selected state is the one field that can change after construction.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public List<Cart> getCarts() {
		return carts;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public String getItemTotalFee() {
		return itemTotalFee;
	}

	public String getFee() {
		return fee;
	}

	public String getBlog_rule_id() {
		return blog_rule_id;
	}
}
