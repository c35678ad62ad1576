package com.fenrarex.diabetes.model.record;

import java.io.Serializable;
import java.util.List;

/**
 * 血糖记录
 */
public class Record implements Serializable {

    public String record_time; //记录时间
    public float glycemic; //血糖
    public String insulin; //胰岛素;
    public float injection; //注射量
    public String insulin_dosage; //胰岛素用药量
    public String images; //图片
    public int id; //id 主键 null:添加/有值:修改
    public String record_date; //记录时间
    public String examinations; //其他检查值
    public int sports; //运动
    public int heat; //"热量消耗"
    public String remark; //"备注"
    public String sugars; //"饮食情况"
    public String date;
    public int insulin_id; //胰岛素id
    public int dose; //用药量
    public List<DoseList> dose_list;

    /**
     * One drug entry of dose_list. drug_id identifies the drug and drug holds its name.
     */
    public static class DoseList implements Serializable {
        public int drug_id; //孕糖酸锌id
        public String dosage; //孕糖酸锌
        public String drug; //用药名称
    }

    /**
     * 获取到的图片信息转为实体类（day page）
     */
    public static class RecordImage implements Serializable {
        public boolean isLocal;
        public String path;
    }
}
