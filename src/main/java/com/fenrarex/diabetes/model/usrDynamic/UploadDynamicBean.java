package com.fenrarex.diabetes.model.usrDynamic;

/**
 * Plain holder with four public fields and no checks on their values.
 */
public class UploadDynamicBean {
    public String remark;
    public int user_id;
    public int record_id;
    public int visible;

}
