/*
 * Profile of an app user or doctor, with a process-wide cached current user that is also stored as
 * JSON in shared user data under USER_KEY. saveUser sets the cache and writes the JSON, or an
 * empty string when given null, so clearCurrentUser both forgets and blanks the stored copy.
 * getCurrentUser reads the cache first and otherwise parses the stored JSON, filling the cache.
 * Equality and hashing use user_id alone.
 */
package com.fenrarex.diabetes.model;

import com.fenrarex.diabetes.Constants;
import com.fenrarex.diabetes.FanApp;
import com.fenrarex.diabetes.model.usrDynamic.ShareListEntity;
import com.google.gson.JsonSyntaxException;
import com.belvonix.xhb.lib.app.Shared;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;
    public String mail;
    public String phone;
    public String token;
    public String avatar;
    public String birthday;
    public String signature = "";
    public String nickname;
    public int gender;
    public int new_fans;
    public int user_id;
    public ArrayList<ShareListEntity> all_share;

    public int relation;

    public String user_name;
    public String nick;
    public String name;
    public int user_role;//访客  user_role =0;用户 user_role =1 医生 user_role =2;
    public int height;
    public int diabetes_type;//--糖尿病类型 1:1 型 2:2 型
    public String job_title;//--职称
    public String position_title;//--职称
    public String position;//--职称
    public String department;//--科室
    public String hospital_name;//--医院
    public int hospital;
    public String city;
    public String province;
    public String organization;//机构
    public int completion;
    public int certified;//1认证 2未认 3处于审核
    public int fans;
    public int attention;
    public int shared;
    public int share_count;
    public int collection;
    public int attention_flag;//是否关注(0:未关注，1:已关注
    public int isMyFriend; // 0 不是好友,1 好友关注,2群聊关注,3及关注又关注
    public boolean isloginSuccess = true;


    public ArrayList<ShareListEntity> hot_share;

    /**
     * Cache for the current user; null means nothing has been loaded yet or the user was cleared.
     */
    static User _userCurrent;

    public static final String USER_KEY = "USER_KEY";

    /**
     * 转换为Json对象
     *
     * @return
     */
    public String toJson() {
        return Constants.gson.toJson(this);
    }


    /**
     * 从Json对象转换Bean
     *
     * @param json
     * @return
     */
    public static User fromJson(String json) {
        return Constants.gson.fromJson(json, User.class);
    }


    public static void saveUser(User u) {
        _userCurrent = u;
        // Writing an empty string for null lets getCurrentUser treat the stored value as absent
        // through its length check.
        Shared.saveUserData(FanApp.getInstance(), USER_KEY, u == null ? "" : u.toJson());
    }

    public static void clearCurrentUser() {
        updateCurrentUser(null);
    }

    public static void updateCurrentUser(User u) {
        saveUser(u);
    }

    /**
     * 获取当前登录用户信息,可为null
     *
     * @return
     */
    public static User getCurrentUser() {
        if (_userCurrent != null) {
            return _userCurrent;
        }

        String userStrJson = Shared.getUserData(FanApp.getInstance(), USER_KEY);
        // Null or empty stored JSON leaves the cache null, so the method returns null.
        if (userStrJson != null && userStrJson.length() > 0) {
            try {
                _userCurrent = Constants.gson.fromJson(userStrJson, User.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        return _userCurrent;
    }

    public String getSex() {
        return getSex(gender);

    }

    public static String getSex(int gender) {
        String sex = "未知";
        // Example: 1 gives 男, 2 gives 女, and 0 or any other code keeps 未知.
        switch (gender) {
            case 1:
                sex = "男";
                break;
            case 2:
                sex = "女";
                break;
            default:
                break;
        }
        return sex;
    }


    /**
     * Checks only the in-memory cache, so after a process restart it reports false until
     * getCurrentUser or saveUser has filled it, even when a user is stored.
     */
    public static boolean isLogin() {
        return _userCurrent != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Two User objects with the same user_id are equal even when every other field differs.
        return user_id == user.user_id;

    }

    @Override
    public int hashCode() {
        return user_id;
    }
}
