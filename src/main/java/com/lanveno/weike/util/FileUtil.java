/*
 * Static helpers for files on external storage: checking and deleting files, reporting free space
 * in megabytes, building a folder chain under the storage root, and splitting names and paths on
 * their last dot or slash. getRootFolder checks isSdcardMounted first and returns null when
 * storage is not mounted, while getSDFreeSize and getRootPath read the external storage directory
 * without that check. The name helpers work on plain strings and return an empty string when the
 * separator is absent.
 */
package com.lanveno.weike.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

/**
 *
 * 文件工具类
 */
public class FileUtil {
	/**
	 * Returns true for any existing path, including a directory.
	 */
	public static boolean isHashFile(File file) {
		return file.exists();
	}
	/**
	 * 文件删除
	 */
	public static void delFiles(String fileName1, String fileName2){
        File file = new File(fileName1);
        // Directories are skipped, a missing file is ignored, and the result of delete is not
        // checked.
        if (file != null && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        // Each path is handled on its own, so the second is still tried when the first did not
        // exist.
        file = new File(fileName2);
        if (file != null && file.exists() && !file.isDirectory()) {
            file.delete();
        }
    }
    public static long getSDFreeSize(){
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long freeBlocks = sf.getAvailableBlocks();
        // Bytes divided by 1024 twice gives whole megabytes, truncated; for example 1000 free
        // blocks of 4096 bytes is 4,096,000 bytes, then 4000 KB, then 3 MB.
        return (freeBlocks * blockSize)/1024/1024; //单位MB
    }
	/**
	 * 判断sdcard是否挂载
	 * @return
	 */
	public static boolean isSdcardMounted(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 实例化文件根路径
	 * @param path
	 * @return
	 */
	public static File getRootFolder(String path){
		if(isSdcardMounted()){
			File file = Environment.getExternalStorageDirectory();
			// Each segment of path is created one level at a time with mkdir, so "a/b" makes a and
			// then a/b under the storage root.
			for(String s:path.split("/")){
				file = new File(file, s);
				if(!file.exists()){
					file.mkdir();
				}
			}
			return file;
		}
		return null;
	}
	/**
	 * 获取sdcard根路径
	 * @return
	 */
	public static String getRootPath(){
		File file = Environment.getExternalStorageDirectory();
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			// A failed canonical path lookup reaches the caller as an unchecked exception.
			throw new RuntimeException(e);
		}
	}
	/**
	 * 从文件名中获取后缀名(不带.)
	*/
	public static String getExtFromFilename(String filename) {
		// Uses the last dot, so "a.tar.gz" gives "gz"; a name with no dot gives an empty string.
		int dotPosition = filename.lastIndexOf('.');
		if (-1 != dotPosition) {
			return filename.substring(dotPosition+1, filename.length());
		}
		return "";
	}
	/**
	 * 从文件名中获取文件名称
	*/
	public static String getNameFromFilename(String filename) {
		// Keeps everything before the last dot, so "a.tar.gz" gives "a.tar"; a name with no dot
		// gives an empty string, not the name itself.
		int dotPosition = filename.lastIndexOf('.');
		if (-1 != dotPosition) {
			return filename.substring(0, dotPosition);
		}
		return "";
	}
	/**
	 * 从文件路径中获取文件名称
	*/
	public static String getFileNameFromFilePath(String filePath) {
		// Takes the part after the last slash, so "/x/y.png" gives "y.png"; a path with no slash
		// gives an empty string.
		int dotPosition = filePath.lastIndexOf('/');
		if (-1 != dotPosition) {
			return filePath.substring(dotPosition+1, filePath.length());
		}
		return "";
	}
}
