package com.fenrarex.diabetes.model.together;

import java.util.List;

/**
 * sport_user and goal_list share one entry type. 'goal' is kept as a String, not a number.
 */
public class TogetherSports {
    public List<GoalListEntity> sport_user;//	运动用户
    public List<GoalListEntity> goal_list;//	用户目标统计
    public String goal;//	总目标
    public int sport_count;//	参与运动人数

    public static class GoalListEntity {
        public int user_id;
        public String name;
        public String avatar;
        public int step;//	步数
        public int day;
        public int section;//	段数

        public int attention_flag;

        public int virtual_user;
    }

}
