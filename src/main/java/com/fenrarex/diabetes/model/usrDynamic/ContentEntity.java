package com.fenrarex.diabetes.model.usrDynamic;

import com.fenrarex.diabetes.model.record.Record;

import java.io.Serializable;

public class ContentEntity implements Serializable {
    /**
     * The comment says content may arrive as an object when a share has no text or images.
     */
    public int type;//  content多数情况下是字符串，当分享主题且该主题没有图片或文字时分享者是一个对象（例如当用户只分享一条血糖记录并未添加文字或图片）
    public String images;
    public String remark;
    public String url_title;
    public String url;
    public String url_image;
    public Record glycemic_data;
    /**
     * Forwarded content nests here with the same shape.
     */
    public OriginContentEntity original_content;
    public String chart_image;
    public int chart_height;
}
