package com.fenrarex.diabetes.model.together;

import com.fenrarex.diabetes.model.usrDynamic.CommentListEntity;

import java.util.List;

/**
 * Fields stay public under these exact names because values are bound by field name. 'position'
 * picks which list is shown: 0 the analysis users, 1 the followed users.
 */
public class BloodSugarAnaly {
    public int position;//0分析用户列表，1关注用户列表
    public double glycemic;//	平均血糖
    /**
     * Per the comment, each range is a whole percent rounded up. For example, 3 of 7 members gives
     * 300/7 = 42.86, stored as 43. Because of the rounding, the six ranges can add up to more than
     * 100.
     */
    public int range1;//	<2.8	小于2.8mmol/L数量占比,例:值等于成员中血糖小于2.8mmol/L的数量除以总数再乘以100（未得到的数值向上取整），不带%，下同
    public int range2;//	2.8=<4.4	2.8-4.4mmol/L数量占比
    public int range3;//	4.4=<7.0	4.4-7mmol/L数量占比
    public int range4;//	7.0=<10.0	7-10mmol/L数量占比
    public int range5;//	10.0=<14.0	10-14mmol/L数量占比
    public int range6;//	>=14	大于14mmol/L数量占比

    /**
     * -1 means all six ranges. The push handler opens the analysis screen with -1.
     */
    public int range;//:	范围，1-6为range1-range6,-1为全部

    public int attention_count;//	关注用户数
    public int attention_more;//:	是否有更关注用户多
    public List<UserListEntity> attention_list;

    public int user_count;//	分析血糖用户数
    public int curr_page;
    public int total_page;
    public int all_count;//	所有分析血糖用户数
    public int all_more;//:	分析血糖用户是否有更多
    public List<UserListEntity> all_list;

    public static class UserListEntity {
        public int record_id;//	获取分析记录id
        public int user_id;//	用户id
        public String name;//	用户名
        public String avatar;//	用户头像
        public float glycemic;//	血糖值
        public String record_time;//	记录时间日期
        public String remark;// :	备注
        public int is_praised;//	分析信息是否赞过，0-没有，1-赞过
        public int praised;//	分析信息赞数
        public int comment_count;//	分析信息评论数
        public int certified;//	用户认证ID
        public String certified_title;//	认证标识
        public String publish_time_fmt;//	用户分享时间格式化
        public List<CommentListEntity> comment_list;//	用户评论列表
        public int user_role;
        public int virtual_user;
    }

}
