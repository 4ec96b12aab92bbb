package com.telvovex.posonline.qianlidun.custom.spinnerloading;

/**
 * Simple class for modeling a circle with a center location
 * and radius.
 */
public class Circle {

	/**
	 * The center
	 */
	public float[] center;

	/**
	 * The radius
	 */
	public float radius;
}
