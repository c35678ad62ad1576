/*
 * Opens the app's SQLite database through ORMLite and, on first construction, fills it by copying
 * a prebuilt main.db from the APK assets into the app's database path. Each constructor runs the
 * same existence check on that path before copying, so a database already on disk is not replaced.
 * onCreate and onUpgrade are empty, so the tables come only from the bundled file. The database
 * version is the app's build version code.
 */
package com.fenrarex.diabetes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.belvonix.xhb.lib.app.AppCurr;
import com.belvonix.xhb.lib.util.UtilBuild;
import com.belvonix.xhb.lib.util.UtilFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DATABASE HELPER CLASS USED TO CREATE AND UPGRADE DATABASE
 *
 */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "main.db";

    /**
     * Because this is the build version code, each build with a higher code makes the open helper
     * see an upgrade, and onUpgrade then does nothing.
     */
    private static final int DATABASE_VERSION = UtilBuild.BuildInfo.VersionCode; // APK内置的的版本

    /**
     * Resolved once, when the class loads, from the app context; both dbAlreadyExists and copyDB
     * work on this path.
     */
    public static final File dbFile = AppCurr.getInstance().getDatabasePath(DATABASE_NAME);

    /**
     * CONSTRUCTOR METHOD
     *
     * @param context
     */
    public SQLiteHelperOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The copy must happen before the database is first opened; otherwise the framework
        // creates an empty file, and with onCreate empty it would have no tables.
        if (!dbAlreadyExists()) {
            copyAssetDB();
        }
    }

    /**
     * CONSTRUCTOR METHOD
     */
    public SQLiteHelperOrm() {
        super(AppCurr.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
        if (!dbAlreadyExists()) {
            copyAssetDB();
        }
    }

    public SQLiteHelperOrm(String databaseName, int databaseVersion) {
        super(AppCurr.getInstance(), databaseName, null, databaseVersion);
        if (!dbAlreadyExists()) {
            copyAssetDB();
        }
    }

    /**
     * DATABASE ALREADY EXISTS OR NOT RETURN BOOLEAN VALUE(TRUE, FALSE)
     *
     * @return
     */
    private boolean dbAlreadyExists() {
        return dbFile.exists();
    }

    /**
     * onCreate METHOD
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    }

    /*****
     * COPY YOUR DATABASE FROM ASSET FOLDER TO DEFAULT PATH OF ANDROID FRAMEWORK
     *******/
    private boolean copyAssetDB() {
        try {
            // Returns false instead of throwing, so a missing or unreadable asset never makes a
            // constructor fail; the constructors ignore the result.
            return copyDB();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean copyDB() {
        try {

            final InputStream is_database = AppCurr.getInstance().getAssets().open(DATABASE_NAME);

            // Creates the databases directory first because FileOutputStream fails when the parent
            // directory is missing, as on a fresh install.
            final File dbdir = dbFile.getParentFile();
            if (!dbdir.exists())
                dbdir.mkdirs();

            final OutputStream dbOS = new FileOutputStream(dbFile);
            UtilFile.CopyStream(is_database, dbOS);
            dbOS.close();
            is_database.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /*********
     * ON UPGRADE DATABASE METHOD
     **********/
    @Override
    public void onUpgrade(SQLiteDatabase oSQLiteDatabase, ConnectionSource connectionSource, int version_old, int current_version) {
    }

}
