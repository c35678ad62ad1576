/*
 * ORMLite maps each row of the sys_area table onto an Area, and equality and hashing use id alone.
 */
package com.fenrarex.diabetes.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 数据库Area表
 */
@DatabaseTable(tableName = "sys_area")
public class Area {
    @DatabaseField
    public String id;
    @DatabaseField
    public String pid;
    @DatabaseField
    public String name;
    @DatabaseField
    public int level;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Area area = (Area) o;

        // Two Areas are equal when both ids are null or the ids match; pid, name and level are
        // ignored, which is why hashCode must also depend only on id.
        return !(id != null ? !id.equals(area.id) : area.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }


}
