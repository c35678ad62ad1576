package com.fenrarex.diabetes.model.together;

import java.util.List;

/**
 * 热议
 */
public class HotBean {

    /**
     * hot_list and all_list hold the same entry type. Only 'topic' is free text; the other header
     * fields are counts or flags.
     */
    public int type;
    public int total;
    public int my_total;
    public int more;
    public String topic;
    public List<HotListEntity> hot_list;

    public static class HotListEntity {
        public int record_id;
        public int user_id;
        public String name;
        public int certified;
        public int user_role;
        public String avatar;
        public String content;
        /**
         * This field is named 'praise' here but 'praised' in RankEntity, so each needs its own
         * key.
         */
        public int praise;
        public int is_praised;
        public String publish_time;
        public String publish_time_fmt;
    }

    public List<HotListEntity> all_list;

}
