/*
 * Gson target for a topic response: header text and image, page counters, and that page's shares.
 */
package com.fenrarex.diabetes.act.topic.model;

import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;

import java.util.List;

public class Topic {

	public int topic_id;
	public int total_page;
	public int curr_page;
	public String topic_content;
	public String topic_image;
	public String topic_title;
	public List<ShareListEntity> share_list;
	
}
