/*
 * One tag entry that pairs a numeric id with its name.
 */
package com.fenrarex.diabetes.model;

public class MarkItem {
	public int id;
	public String name;
}
