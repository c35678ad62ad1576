/*
 * The Application base that the helpers reach through getInstance. The constructor stores the
 * single instance. onCreate fills UtilBuild.BuildInfo from the package info and starts the image
 * loader. getOrmHelper asks the subclass for its database helper on the first call and then hands
 * out that same helper, which is how DbHelperOrm reaches it. Image loading works only after
 * onCreate has run.
 */
package com.belvonix.xhb.lib.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.belvonix.xhb.lib.util.UtilBuild;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用基类：保存单例，启动时填好版本信息并初始化图片加载。
 */
public abstract class AppCurr extends Application {

	private static AppCurr instance;

	/** getOrmDao() 的结果，只建一次 */
	private OrmLiteSqliteOpenHelper ormHelper;

	public AppCurr() {
		// Also set in the constructor, so getInstance returns this app even to code that runs
		// before onCreate.
		instance = this;
	}

	public static AppCurr getInstance() {
		return instance;
	}

	/**
	 * 子类提供数据库帮助类
	 */
	protected abstract OrmLiteSqliteOpenHelper getOrmDao();

	/**
	 * The helper from getOrmDao(), created on first use and kept for the life of the app. It is
	 * public because DbHelperOrm, in another package, cannot call the protected getOrmDao().
	 */
	public synchronized OrmLiteSqliteOpenHelper getOrmHelper() {
		if (ormHelper == null) ormHelper = getOrmDao();
		return ormHelper;
	}

	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			UtilBuild.BuildInfo.VersionName = info.versionName;
			// The database version follows it, and SQLite needs at least 1.
			UtilBuild.BuildInfo.VersionCode = Math.max(1, info.versionCode);
		} catch (Exception e) {
			// When the lookup fails, VersionName stays null and VersionCode keeps its default of
			// 1.
			e.printStackTrace();
		}
		UtilBuild.BuildInfo.os_version = Build.VERSION.RELEASE;
		// ImageLoaderUtil depends on this init having run.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
