package com.fenrarex.diabetes.model.usrDynamic;

import java.util.List;

/**
 * 'more' flags further pages of share_list; topic_list is not paged.
 */
public class UserDynamic {
    public static class Topic{
        public int id;
        public String title;
    }

    public int more;
    public List<Topic> topic_list;//	最新更新
    public List<ShareListEntity> share_list;//	分享列表
}
