package com.fenrarex.diabetes.model.record;

import java.util.List;

/**
 * 记录首页信息
 */
public class RecordMain {
	/**
	 * 日记录信息列表
	 */
	public List<Record> record_list;
	/**
	 * Max and min are packed into one comma-separated string, e.g. "14,6.9", so split on the comma
	 * before use.
	 */
	public String glycemic;// 最大最小血糖“14,6.9”
	public String sugar; // 总摄糖量
	public String injection_num;// 总注射量
	public String dose_num;// 孕糖酸锌总量
	public String heat;// 总热量
	public String step_num;// 总步数
}
