/*
 * Plain holder of position, size and index values, with no behaviour.
 */
package com.doodlemobile.item;

public class ItemData {
	public float x, y, height, width;
	public int index, i, j, heightNumber;

}
