/*
 * Serializable holder for one icon entry's display data: an int type number, int colour values for
 * the normal, text, pressed and selected states, an icon-font string, body text, a linked
 * DeviceOrder, an identifier and an offset string. All state sits in private fields reached only
 * through plain getters and setters. Nothing is validated and there are no defaults, so unset ints
 * read as zero and unset references as null.
 */
package com.telvovex.posonline.qianlidun.entity;

import java.io.Serializable;

public class HomeIcon implements Serializable {
	/**
	 * Fixed value, so Java serialization does not derive a UID from the class shape. It must be
	 * changed by hand if the fields change in an incompatible way.
	 */
	private static final long serialVersionUID = 3498529282020009178L;
	private int typeID;
	private int backColor;
	private int textColor;
	private String iconFont;
	private String bodyText;
	private int backPressColor;
	private int backSelectColor;
	/**
	 * Serializing a HomeIcon also serializes this object, so writing one with a non-null order
	 * fails unless DeviceOrder is itself serializable.
	 */
	private DeviceOrder order;
	private String identifier;
	private String offset;
	
	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public int getBackPressColor() {
		return backPressColor;
	}

	public void setBackPressColor(int backPressColor) {
		this.backPressColor = backPressColor;
	}

	public int getBackSelectColor() {
		return backSelectColor;
	}

	public void setBackSelectColor(int backSelectColor) {
		this.backSelectColor = backSelectColor;
	}

	public DeviceOrder getOrder() {
		return order;
	}

	public void setOrder(DeviceOrder order) {
		this.order = order;
	}

	/**
	 * Static accessor for the serialization constant; it returns the same value whatever instance
	 * it is called through.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public int getTypeID() {
		return typeID;
	}

	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int backColor) {
		this.backColor = backColor;
	}

	public String getIconFont() {
		return iconFont;
	}

	public void setIconFont(String iconFont) {
		this.iconFont = iconFont;
	}

	public String getBodyText() {
		return bodyText;
	}

	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}

	/**
	 * Debug text covering every field; order is rendered through its own toString, and any null
	 * field prints as the word null.
	 */
	@Override
	public String toString() {
		return "HomeIcon [typeID=" + typeID + ", backColor=" + backColor + ", textColor=" + textColor + ", iconFont="
				+ iconFont + ", bodyText=" + bodyText + ", backPressColor=" + backPressColor + ", backSelectColor="
				+ backSelectColor + ", order=" + order + ", identifier=" + identifier + ", offset=" + offset + "]";
	}
}
