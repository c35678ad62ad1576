package com.fenrarex.diabetes.model.together;

/**
 * 'glycemic' is a double here but a float in UserListEntity, so the same value may be rounded
 * differently.
 */
public class SugarUsr {
    public String avatar;
    public int user_id;
    public double glycemic;//	血糖值
    public int record_id;//	获取分析记录id
    public String remark;//备注

    public int is_praised;//	分析信息是否赞过，0-没有，1-赞过

}
