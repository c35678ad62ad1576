package com.fenrarex.diabetes.model.together;

import java.util.List;

public class TogetherBloodSugar {
    public int user_count;//	分析血糖用户数
    /**
     * This average is a String here, while BloodSugarAnaly holds it as a double. The range fields
     * follow the same whole-percent rule as in that class.
     */
    public String glycemic;//	平均血糖
    public int range1;//	<2.8	小于2.8mmol/L数量占比,例:值等于成员中血糖小于2.8mmol/L的数量除以总数再乘以100（未得到的数值向上取整），不带%，下同
    public int range2;//	2.8=<4.4	2.8-4.4mmol/L数量占比
    public int range3;//	4.4=<7.0	4.4-7mmol/L数量占比
    public int range4;//	7.0=<10.0	7-10mmol/L数量占比
    public int range5;//	10.0=<14.0	10-14mmol/L数量占比
    public int range6;//	>=14	大于14mmol/L数量占比
    public List<com.fenrarex.diabetes.model.together.SugarUsr> glycemic_list;


}
