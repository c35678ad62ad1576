package com.belvonix.xhb.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.belvonix.xhb.lib.app.AppCurr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 文件工具类
 * 
 */
public class UtilFile {

	/** TAG */
	private static final String TAG = "QLIB";

	/** 类名 */
	private static final String clsName = UtilFile.class.getSimpleName();

	/** 自定义文件大小 默认为4k */
	private int FILESIZE = 4 * 1024;

	/** SD卡根目录 */
	private String SDPATH = Environment.getExternalStorageDirectory() + "/";

	/**
	 * Root of external storage, read once when the instance is built, with a trailing "/" so that
	 * relative names can be appended directly.
	 */
	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {
		// The argument is a full path, not a name under SDPATH. If the file already exists,
		// createNewFile leaves it alone and the existing file is returned.
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 从输入流拷贝到输出
	 * 
	 * @param src
	 * @param dest
	 * @throws IOException
	 */
	public static void CopyStream(InputStream src, OutputStream dest) throws IOException {
		// Copies in 1 KB chunks until read returns -1. Read or write errors are only logged, but
		// both streams are always flushed or closed afterwards, so the caller must not use either
		// stream again.
		try {
			byte[] buffer = new byte[1024];
			int readLength = 0;
			while ((readLength = src.read(buffer, 0, buffer.length)) != -1) {
				dest.write(buffer, 0, readLength);
			}
		} catch (Exception e) {
			Log.e(TAG, clsName + ":" + e.getMessage());
		} finally {
			dest.flush();
			dest.close();
			src.close();
		}
	}

	/**
	 * 删除目录及其下的文件
	 * 
	 * @param dir
	 *            文件对象
	 * @param isExcl
	 *            是否保留目录自身
	 * @param excls
	 *            排除文件夹名称数组
	 * @return
	 */
	public static boolean deleteDir(File dir, boolean isExcl, String... excls) {
		// An excluded name stops the walk for that entry and still counts as success. For example,
		// with excls {"keep"}, a child directory named "keep" and everything inside it are left
		// untouched.
		boolean isDeleted = true;
		if (dir == null) return isDeleted;
		if (excls != null && excls.length > 0) {
			for (String excl : excls) {
				if (dir.getName().equals(excl)) {
					return isDeleted;
				}
			}
		}
		// Children are deleted before their parent because File.delete cannot remove a non-empty
		// directory. Children are always called with isExcl false, so only the top directory can
		// be kept. The first failure returns false at once, and later siblings are left in place.
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (int i = 0; i < children.length; i++) {
				isDeleted = deleteDir(children[i], false, excls);
				if (!isDeleted) {
					return false;
				}
			}
			if (!isExcl) {
				isDeleted = dir.delete();
			}
		} else {
			isDeleted = dir.delete();
		}
		return isDeleted;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dir
	 * @return
	 */
	public static File createSDDir(String dir) {
		// mkdir creates only the last path level, so the parent directory must already exist. The
		// File is returned whether or not creation succeeded.
		File dirFile = new File(dir);
		dirFile.mkdir();
		return dirFile;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		// The name is relative to SDPATH, e.g. "a/b.jpg" checks "<external root>/a/b.jpg".
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// 创建文件路径
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			// Copies in FILESIZE (4 KB) chunks. Any exception returns null instead of a partial
			// File. The input stream is left open for the caller.
			byte[] buffer = new byte[FILESIZE];
			int readLength;
			while ((readLength = input.read(buffer)) != -1) {
				output.write(buffer, 0, readLength);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				if (output != null) output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 获取文件的MD5
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file) {
		String value = null;
		// Streams the file through the digest 1 KB at a time, so the whole file is never held in
		// memory.
		if (file.isFile()) {
			byte[] buffer = new byte[1024];
			int rd = -1;
			MessageDigest md = null;
			FileInputStream bis = null;
			try {
				md = MessageDigest.getInstance("MD5");
				bis = new FileInputStream(file);
				while ((rd = bis.read(buffer, 0, 1024)) != -1) {
					md.update(buffer, 0, rd);
				}
				bis.close();

			} catch (Exception e) {

				e.printStackTrace();
				try {
					if (bis != null) bis.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				return null;
			}

			// Zero-padded to 32 hex digits. A non-file or a read error gives null.
			value = String.format("%032x", new BigInteger(1, md.digest()));
		}
		return value;
	}

	public static String saveMyBitmap(Bitmap bmp, String bitName, Context context) {
		// The image goes to "<cache dir>/<bitName>.jpg" as JPEG at quality 50, overwriting any
		// earlier file of that name. On success the absolute path is returned; on failure the
		// empty string is returned.
		String filePath = context.getCacheDir().getAbsolutePath();
		String fileName = filePath + "/" + bitName + ".jpg";

		File path = new File(filePath);
		if (!path.exists()) path.mkdirs();

		File f = new File(fileName);
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			fileName = "";
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * 根据真实的名字返回静态资源的名字
	 * 
	 * @param realName
	 * @return
	 */
	public static String getFileName(String realName) {
		// Takes the text between the last '/' and the last '.', then strips the leading slash. For
		// example, "/sdcard/voice/abc.amr" gives "/abc", which becomes "abc".
		return realName.substring(realName.lastIndexOf('/'), realName.lastIndexOf(".")).replace("/", "");
	}

	/**
	 * 根据真实的名字返回静态资源的名字
	 * 
	 * @param realName
	 * @return .amr
	 */
	public static String getFileName2(String realName) {
		// Returns the extension with its dot, e.g. "/sdcard/voice/abc.amr" gives ".amr".
		return realName.substring(realName.lastIndexOf("."), realName.length()).replace("/", "");
	}

	/**
	 * 返回 "/data/data/${package.name}/files" 或传入的相对路径
	 * 
	 * @param subDir
	 *            子目录
	 * @return File
	 */
	public static File getDataDir(String subDir) {
		// A blank or all-space subDir resolves to the app's files directory itself. Otherwise
		// subDir is appended as given (untrimmed), and any missing levels are created.
		File file = new File(AppCurr.getInstance().getApplicationContext().getFilesDir()
				.getAbsoluteFile()
				+ (subDir.trim().length() > 0 ? "/" + subDir : ""));
		if (!file.exists()) file.mkdirs();

		return file;
	}

	/**
	 * 直接传入标准路径
	 * 
	 * @param path
	 * @return
	 */
	public static String getFormatFilePath(String path) {
		String formatPath = "";
		if (TextUtils.isEmpty(path)) {

		} else if (!path.startsWith("file://")) {
			formatPath = "file://" + path;
		} else {
			formatPath = path;
		}
		return formatPath;
	}

	/**
	 * 获取SDcard目录下的路径，未挂载时返回空串
	 * 
	 */
	public static String getSDPath(String filePath) {
		String dir = "";
		// Mounted storage gives "<external root>/" + filePath. Any other storage state gives "".
		if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {

		} else {
			File sdcardDir = Environment.getExternalStorageDirectory();
			dir = sdcardDir.toString() + "/" + filePath;
		}
		return dir;
	}
}
