package ixnerix.control;

import android.content.Context;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 差分升级：把下载的差分包（bsdiff 格式）合到当前安装的 apk 上，得到新版本的 apk
 */
public class PatchUpdateControl {

	/**
	 * @param patchPath 差分包
	 * @param outPath 合成的 apk
	 * @return 合成的 apk；合成失败时为 null
	 */
	public File patchUpdate(Context context, String patchPath, String outPath) {
		try {
			byte[] oldApk = Files.readAllBytes(new File(context.getApplicationInfo().sourceDir).toPath());
			byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
			File out = new File(outPath);
			try (OutputStream os = new FileOutputStream(out)) {
				Patch.patch(oldApk, patch, os);
			}
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
