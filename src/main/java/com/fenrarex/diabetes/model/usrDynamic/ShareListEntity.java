package com.fenrarex.diabetes.model.usrDynamic;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type here implements Serializable, so the whole entity can be serialized together.
 * A topic_id of 0 means no topic was added.
 */
public class ShareListEntity implements Serializable{//	分享列表
    public int record_id;	//用户分享ID
    public int diabetes_type;	//糖尿病类型-目前没有使用
    public int user_id;	//用户ID
    public String name;	//用户姓名
    public String avatar;	//用户头像
    public String publish_time;	//用户分享时间
    public String topic_title;	//用户主题
    public int hot_count;	//用户热议数
    public int topic_id;	//主题ID，如果为0则为用户未添加主题
    public List<ForwardUserListEntity> hot_user_list;	//用户热议列表
    public int comment_count;
    public int certified;
    public int user_role;
    public String certified_title;
    public ContentEntity content;
    public List<CommentListEntity>comment_list;//	评论列表
}
