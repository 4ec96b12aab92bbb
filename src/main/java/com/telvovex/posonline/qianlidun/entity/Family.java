/*
 * Stores one family contact: name, phone number, relation, an optional bitmap, a details string,
 * and userId and sort values, with a getter and setter for each.
 */
package com.telvovex.posonline.qianlidun.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable; its android Bitmap field is transient, so the bitmap is not kept when an instance
 * is serialized.
 */
public class Family implements Serializable{

	public Family() {}
	/**
	 * This constructor leaves userId at its initial -1 and sort at 0; use the six-argument form or
	 * the setters to give them other values.
	 */
	public Family(Bitmap bitmap,String name,String phoneNum,String relation){
		this.bitmap = bitmap;
		family_name = name;
		family_phoneNum = phoneNum ;
		family_relation = relation ;
	}

	/**
	 * Field initializers run before this constructor body, so the userId passed here replaces the
	 * -1 default.
	 */
	public Family(Bitmap bitmap,String family_name,String family_phoneNum,String family_relation,int userId,int sort){
		this.bitmap = bitmap;
		this.family_name = family_name;
		this.family_phoneNum = family_phoneNum ;
		this.family_relation = family_relation ;
		this.userId = userId;
		this.sort = sort;
	}
	
	/**
	 * details is public and also has accessors, so it can be changed either way.
	 */
	public String details; 	
	
	private int userId = -1;
	private int sort;
	private String family_relation;
	
	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}


	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getFamily_relation() {
		return family_relation;
	}
	
	public void setFamily_relation(String family_relation) {
		this.family_relation = family_relation;
	}

	/**
	 * The bitmap field has no access modifier, so classes in this package can reach it directly as
	 * well as through getBitmap.
	 */
	transient Bitmap bitmap;

	private String family_name;
	private String family_phoneNum;
	
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getFamily_name() {
		return family_name;
	}
	public void setFamily_name(String family_name) {
		this.family_name = family_name;
	}
	public String getFamily_phoneNum() {
		return family_phoneNum;
	}
	public void setFamily_phoneNum(String family_phoneNum) {
		this.family_phoneNum = family_phoneNum;
	}
	
}
