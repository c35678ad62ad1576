/*
 * Pairs a record date with the glucose records listed for it.
 */
package com.fenrarex.diabetes.model.record;

import java.util.List;

/**
 * 血糖记录列表
 *
 */
public class RecordInfo {

	public String record_date;
	public List<Record> glycemic_list;

}
