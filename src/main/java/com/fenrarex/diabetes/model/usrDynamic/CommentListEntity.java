package com.fenrarex.diabetes.model.usrDynamic;

import java.io.Serializable;

/**
 * Part of the Serializable graph of ShareListEntity. A field of a non-serializable type would
 * break serialization of that whole object.
 */
public class CommentListEntity implements Serializable {
    public int id;//	评论者ID
    public String name;//	评论者名字
    public String avatar;//	评论者头像

    public String content;//	评论内容

    public int user_id;//	评论者ID，同ID
    public String publish_time;//	评论发布时间
    public int reply_id;//	回复者ID
    public String reply;//	回复内容
    public int certified;
    public int user_role;
}
