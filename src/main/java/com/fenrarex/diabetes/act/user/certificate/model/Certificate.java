/*
 * A user's certification record. It holds the certification state, profile and verification
 * materials, plus counters and remaining requirements for daily tasks. It is Serializable so it
 * can travel between components. A static table maps platform title numbers 1 to 7 to display
 * names. getCertifiedTitle looks up a number, and getCertifiedId inverts the table to find the
 * number for a name.
 */
package com.fenrarex.diabetes.act.user.certificate.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 认证信息
 */
public class Certificate implements Serializable {
    public int user_id;

    /**
     * 0: 未认证；
     * 1:普通用户、 1.1:审核中、2:认证未通过、其他:已认证；
     * 2:药企
     */
    public int certified;
    /**
     * 平台称谓的编号，对应名称见 getCertifiedTitle
     */
    public int certified_title;

    public String name;
    public String avatar;

    // 认证资料
    public String id_photo;     //身份证照片: 最多三张,逗号分隔
    public String position;     //认证的头衔
    public String position_title;     //签字
    public String organization;     //组织机构
    public String hospital;     //医院
    public String hospital_name;
    public String department;     //科室
    public String job_title;     //职称
    public int scheme;        // 血糖管理方案(0-5): 0. 无；1.饮食；2.运动；3.血糖监测；4.胰岛素注射；5.药物治疗

    public int heath; // 健康币

    public int attention_count;
    public int attention_requirement; // 我今天至少还需关注的粉丝人数
    public int fans_count;
    public int fans_requirement; // 我还需至少让关注我的人加关注我关注的人中的一个
    public int share_count; // 公益中已分享的数目
    public int share_requirement; // 我还需要至少至少分享几条到公益
    public int glycemic_day; // 血糖管理方案中，我已经记录了血糖的天数
    public int glycemic_count; // 血糖管理方案中，5日已经进行测量的点数
    public int glycemic_requirement; // 血糖管理方案中，5日内，还需测量的点数

    public int user_role; // 0：普通用户 1：药企

    // 平台称谓
    static HashMap<Integer, String> map = new HashMap<>();

    static {
        // Keys 1 to 7 are the only title numbers known here; certified_title values outside this
        // range have no name.
        map.put(1, "食全食美客");
        map.put(2, "半部百科书");
        map.put(3, "希望小天使");
        map.put(4, "控糖百晓生");
        map.put(5, "迈腿裸奔狂");
        map.put(6, "么么哒人");
        map.put(7, "不扎不死星人");
    }

    /**
     * Returns null for any key not in the table, such as 0 or 8.
     */
    public static String getCertifiedTitle(int key) {
        return map.get(key);
    }

    /**
     * Builds a reverse name-to-number map on each call and looks the name up in it. A name not in
     * the table yields null from temp.get, and unboxing that null to int throws
     * NullPointerException.
     */
    public static int getCertifiedId(String certified_title) {
        HashMap<String, Integer> temp = new HashMap<String, Integer>();
        Iterator<Integer> iter = map.keySet().iterator();
        int key;
        while (iter.hasNext()) {
            key = iter.next();
            // Titles are distinct, so no reverse entry overwrites another.
            temp.put(map.get(key), key);
        }
        return temp.get(certified_title);
    }
}
