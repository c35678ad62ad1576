package com.fenrarex.diabetes.model;

import com.fenrarex.diabetes.db.Tag;
import com.belvonix.xhb.lib.db.DbHelperOrm;

import java.io.Serializable;
import java.util.List;

/**
 * 健康档案
 */
public class HealthProfile implements Serializable {

    public String name;
    public int gender;
    public String birthday;

    public String province;
    public String city;
    public int diabetes_type; //糖尿病类型  1:1 型 2:2 型
    public String height; //身高
    public String weight; //体重
    public double bmi;    //BMI 值
    public String diagnose_date; //确诊日期
    public List<Complication> complications; //并发症

    public String nickname; //昵称
    public int user_id; //用户 id
    public int user_role;// 角色 1:患者 2:管理员

    public static class Complication {

        /**
         * Looks up the Tag whose id equals type. Returns an empty string when no tag matches, so
         * callers never get null.
         */
        public String getName() {
            Tag t = DbHelperOrm.query(Tag.class, "id", type);
            return t != null ? t.name : "";
        }

        public String type; //类型
        public int cid; //并发症 ID
        public String diagnose_date; //确诊日期
    }
}
