package com.fenrarex.diabetes.act.message.model;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.FanApp;
import com.google.gson.JsonSyntaxException;
import com.belvonix.xhb.lib.app.Shared;

public class MsgCount {
	public static final String MSGCOUNT_KEY = "MsgCount_KEY";
	/**
	 * 转发数
	 */
	public int forward;
	/**
	 * 评论数
	 */
	public int comment;
	
	/**
	 * 点赞数
	 */
	public int praise;
	/**
	 * 系统通知数
	 */
	public int system;
	public String toJson() {
		return Constants.gson.toJson(this);
	}

	public static MsgCount fromJson(String js) {
		return Constants.gson.fromJson(js, MsgCount.class);
	}

	/**
	 * 保存消息数
	 * @param msgCount
	 */
	public static void saveMsgCount(MsgCount msgCount) {
		Shared.saveUserData(FanApp.getInstance(), MSGCOUNT_KEY,
				msgCount == null ? "" : msgCount.toJson());		
	}
	
	/**
	 * 获取消息数.
	 * 
	 * @return 保存的消息数，解析失败时为 null
	 */
	public static MsgCount getMsgCount() {
		MsgCount msgCount = null;
		String str = Shared.getUserData(FanApp.getInstance(), MSGCOUNT_KEY);
		if (str != null && str.length() > 0) {
			try {
				msgCount = Constants.gson.fromJson(str, MsgCount.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		} else {
			msgCount=new MsgCount();
		}
		return msgCount;
	}
	
	
	/**
	 * 获得所有未读信息
	 * @return
	 */
	public int allCount(){
		return forward+comment+praise+system;
	}

}
