/*
 * Packs a directory plus optional loose files into a zip, and unpacks a zip into a folder beside
 * it, using only java.util.zip. zip walks the directory recursively through add, which records
 * every entry name in a shared set so a repeated name is written only once. unzip streams each
 * entry to disk and returns the files it wrote. Both methods close their streams in finally
 * blocks.
 */
package com.obvifen.micro.record.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 微课包的压缩与解压。密码为空时为普通 zip（调用方传入的均为空密码）。
 */
public class ZipUtil {

	/**
	 * 把目录 srcDir 的文件和 extraFiles 压缩成 destZip，返回 destZip 的绝对路径。
	 * isCreateDir 为 true 时目录里的文件放在以该目录命名的文件夹下。已写入的同名条目不再写入。
	 */
	public static String zip(String srcDir, String destZip, String[] extraFiles, boolean isCreateDir, String pwd)
			throws Exception {
		File src = new File(srcDir);
		File dest = new File(destZip);
		// Creates the target's parent folders so the FileOutputStream can open the file.
		dest.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dest));
		try {
			String prefix = isCreateDir ? src.getName() + "/" : "";
			Set<String> written = new HashSet<String>();
			File[] files = src.listFiles();
			if (files != null) {
				for (File file : files) {
					add(out, file, prefix, written);
				}
			}
			// Extra files are added after the directory contents, so an extra file whose name
			// matches an entry already written is skipped. Paths that are null or not regular
			// files are ignored.
			if (extraFiles != null) {
				for (String path : extraFiles) {
					if (path != null && new File(path).isFile()) {
						add(out, new File(path), prefix, written);
					}
				}
			}
		} finally {
			out.close();
		}
		return dest.getAbsolutePath();
	}

	/**
	 * 解压到与 zip 同名（去掉扩展名）的目录，返回解出的文件
	 */
	public static File[] unzip(String zipPath, String pwd) throws Exception {
		File zip = new File(zipPath);
		String name = zip.getName();
		int dot = name.lastIndexOf('.');
		// The folder name comes from the zip's name: "lesson.zip" becomes "lesson". A name with no
		// dot, or with only a leading one such as ".zip", gets "_files" appended instead.
		File destDir = new File(zip.getParentFile(), dot > 0 ? name.substring(0, dot) : name + "_files");
		destDir.mkdirs();
		List<File> files = new ArrayList<File>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File file = new File(destDir, entry.getName());
				// Skips any entry whose canonical path would fall outside the target folder, such
				// as a name starting with "../".
				if (!file.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
				files.add(file);
			}
		} finally {
			in.close();
		}
		return files.toArray(new File[files.size()]);
	}

	private static void add(ZipOutputStream out, File file, String prefix, Set<String> written) throws Exception {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					add(out, child, prefix + file.getName() + "/", written);
				}
			}
			return;
		}
		// Set.add returns false for a name already present, which is how duplicates are dropped.
		// Directories get no entries of their own, so empty directories are not stored.
		if (!written.add(prefix + file.getName())) {
			return;
		}
		out.putNextEntry(new ZipEntry(prefix + file.getName()));
		InputStream in = new FileInputStream(file);
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
