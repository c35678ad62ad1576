/*
 * An event that carries one of the TYPE_OF_ codes below, plus an optional list of path strings set
 * after construction.
 */
package com.fenrarex.diabetes.model;

import java.util.ArrayList;

public class EventType {
	public static final int TYPE_OF_ADD_DYNAMIC = 1;// 发布动态
	public static final int TYPE_OF_ADD_RECORD = 2;// 添加记录
	public static final int TYPE_OF_FLUSH_USER = 3;// 用户信息变更
	public static final int TYPE_OF_FLUSH_PROGRAM_DRUG = 4;// 用药方案变更
	public static final int TYPE_OF_FLUSH_PATH = 5;// 成长路径变更
	public static final int TYPE_OF_FLUSH_UNREAD_MSG = 6;// 读取未读消息
	/**
	 * The only constructor always overwrites this -1, so it never shows unless reassigned.
	 */
	public int type = -1;
	public ArrayList<String> dataPath;

	public EventType(int eventTypeId) {
		type = eventTypeId;
	}

	/**
	 * dataPath stays null until this is called, so getDataPath can return null.
	 */
	public void setData(ArrayList<String> dataPath) {
		this.dataPath = dataPath;
	}

	public ArrayList<String> getDataPath() {
		return dataPath;
	}
}
