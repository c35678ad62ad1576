package com.fenrarex.diabetes.model.usrDynamic;

import java.io.Serializable;

/**
 * Serializable because ShareListEntity holds a list of these. Any new field must be serializable
 * too.
 */
public class ForwardUserListEntity implements Serializable {
    public int id;//	用户ID
    public int type;
    public int user_id;
    public String name;//	用户名字
    public String avatar;//	用户头像
    public String publish_time;//	用户分享时间
    public String forward_time;
    public int certified;
    public int user_role;
}
