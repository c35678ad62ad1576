package com.fenrarex.diabetes.model.record;

/**
 * 饮食记录项
 */
public class RecordItemInfo {
	/**
	 * One selectable entry; type decides whether value is a count or minutes.
	 */
	public String name;
	public int resId;
	// 条目值（1.数量：1，2，3，4...，2.运动时间：30分钟，50分钟，...）
	public String value;
	// 单位 （1.饭，2.斤 3.分钟）
	public String unit;
	// 类型(1.饭, 2.运动, 3.药)
	public int type;
}
