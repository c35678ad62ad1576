package com.fenrarex.diabetes.model.together;

import java.util.List;

/**
 * 'more' flags a further page. 'user_list' has the same entry shape as the lists in
 * BloodSugarAnaly.
 */
public class BloodSugarMore {

    /**
     * more:是否有更多
     * total:总数
     * user_list:用户数组
     */

    public int more;
    public int total;
    public List<BloodSugarAnaly.UserListEntity> user_list;


}
