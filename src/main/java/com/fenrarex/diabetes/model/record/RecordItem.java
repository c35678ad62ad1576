package com.fenrarex.diabetes.model.record;

import java.io.Serializable;

/**
 * 饮食记录/运动记录
 */
public class RecordItem implements Serializable {

    public int id;
    public String image;
    public String name;
    /**
     * 饭量用[个]计算
     * 运动用[时进行]
     */
    public String value;
    /**
     * 饭量单位 个、 盘、 根、 两
     */
    public String unit;
    public String dosage;
    public String company;
    /**
     * type decides how value and unit are read: a food count for the meal types, a duration for
     * type 0.
     */
    public int type; //类型 1:餐类 2:水果 3:零食 4:肉蛋类 0:运动 20:药
    public int insulin_id; //胰岛素id
}
