/*
 * Reports free bytes on external storage when it is mounted, otherwise on the data partition.
 */
package net.ralrivel.project.megrezlib.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 系统信息工具类
 */
public class SystemUtils {

	/**
	 * 存储卡(无存储卡时为内部存储)的可用空间,单位字节
	 */
	public static long getAvailableStorageSize() {
		File path;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory();
		} else {
			path = Environment.getDataDirectory();
		}
		try {
			StatFs stat = new StatFs(path.getPath());
			// Free bytes are available blocks times block size; any failure returns 0.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
