/*
 * A dated log whose details are entries, each with a key, a value and a time.
 */
package com.fenrarex.diabetes.model.record;

import java.util.List;

/**
 * 标签日志
 */
public class RecordLog {
	public String date;
	public List<Content> details;


	public static class Content {
		public String key;
		public String value;
		public String time;
	}
}
