/*
 * Lazily opens one shared ORMLite helper and makes sure the step_data table exists before that
 * helper is first used.
 */
package com.fenrarex.diabetes.db;

import com.fenrarex.diabetes.model.StepData;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Access to the app's own tables in main.db that the bundled asset does not carry; each table is
 * created on first use.
 */
public class DbUtils {

    private static SQLiteHelperOrm helper;

    /**
     * synchronized, so concurrent first calls build only one helper and run the table creation
     * once.
     */
    private static synchronized SQLiteHelperOrm getHelper() throws SQLException {
        if (helper == null) {
            helper = new SQLiteHelperOrm();
            TableUtils.createTableIfNotExists(helper.getConnectionSource(), StepData.class);
        }
        return helper;
    }

    public static void delete(StepData step) throws SQLException {
        // ORMLite deletes by the id field, so the row removed is the one with step's id.
        getHelper().getDao(StepData.class).delete(step);
    }
}
