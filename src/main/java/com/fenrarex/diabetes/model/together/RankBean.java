package com.fenrarex.diabetes.model.together;

import java.util.List;

/**
 * 'self' is the current user's own entry, held apart from 'board'. 'more' flags further pages.
 */
public class RankBean {
    public int total;
    public int more;
    public RankEntity self;
    public List<RankEntity> board;

    public static class RankEntity {
        public String avatar;
        public String name;
        public int day;
        public int rank;
        public int user_id;
        public int is_praised;
        public int praised;
        public int certified;
        public int user_role;
        public int virtual_user;
    }

}
