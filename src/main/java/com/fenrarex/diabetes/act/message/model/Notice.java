package com.fenrarex.diabetes.act.message.model;

public class Notice {
	
	/**
	 * 用户名
	 */
	public String name;
	
	/**
	 * 用户头像
	 */
	public String avatar;
	/**
	 * 用户认证
	 */
	public int certified;
	
	
	/**
	 * 分享或评论内容
	 */
	public String content;
	
	/**
	 * 发布时间
	 */
	public String create_time;
	
	/**
	 * 推送日期
	 */
	public String notice_date;
	/**用户id*/
	public String user_id ;
	/*** 记录标题 */
	public String data_content;
	
	//圈子用户身份
	public int user_role;
	//用户类型
	public int diabetes_type;
	/**
	 *记录id
	 */
	public int record_id;
	/**
	 *数据类型
	 */
	public int record_type;
	
	/**
	 * 通知类型
	 */
	public String notice_type;

	/**
	 * 消息是否读取
	 */
 public String read_status;
 /**
  * 链接网址  （系统通知）
  */
 public String url;
 public int share_id;
}
