/*
 * ORMLite row type for the sys_tag table; a HealthProfile complication looks up a Tag by id to get
 * its name.
 */
package com.fenrarex.diabetes.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 数据库Tag表
 */
@DatabaseTable(tableName = "sys_tag")
public class Tag {
    @DatabaseField
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String pid;

    @DatabaseField
    public String levle;

    @DatabaseField
    public String create_time;

    @DatabaseField
    public String modify_time;

}
