/*
 * Looks up rows of an entity class by column value, through the DAO of AppCurr's ORM helper. The
 * one-column query loads every match with queryForAll and keeps the first. The two-column query
 * asks the database for the first row that matches both. SQL errors are printed and turned into
 * null or an empty list, so callers see no SQLException.
 */
package com.belvonix.xhb.lib.db;

import com.belvonix.xhb.lib.app.AppCurr;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按列值查询本地库(AppCurr 的 ORM 帮助类)
 */
public class DbHelperOrm {

	/**
	 * The first row where col = val, or null.
	 */
	public static <T> T query(Class<T> cls, String col, Object val) {
		List<T> list = queryForAll(cls, col, val);
		// All matching rows are fetched before the first is taken, in whatever order the database
		// returns them.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The first row where col1 = val1 and col2 = val2, or null.
	 */
	public static <T> T query(Class<T> cls, String col1, Object val1, String col2, Object val2) {
		try {
			Dao<T, ?> dao = AppCurr.getInstance().getOrmHelper().getDao(cls);
			// The two conditions are joined with AND; queryForFirst returns null when no row
			// matches.
			return dao.queryBuilder().where().eq(col1, val1).and().eq(col2, val2).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Every row where col = val; an empty list when none matches or the query fails.
	 */
	public static <T> List<T> queryForAll(Class<T> cls, String col, Object val) {
		try {
			Dao<T, ?> dao = AppCurr.getInstance().getOrmHelper().getDao(cls);
			return dao.queryForEq(col, val);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}
}
