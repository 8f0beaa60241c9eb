/*
 * Accepts files named cpu followed by one or more digits, such as cpu0 or cpu12.
 */
package com.lanveno.weike;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * /sys/devices/system/cpu/ 下的 cpu0、cpu1…（每个核一个）
 */
public class CpuFileFilter implements FileFilter {

	@Override
	public boolean accept(File pathname) {
		// Pattern.matches needs the whole name to match, so names such as cpufreq or cpu0a are
		// rejected.
		return Pattern.matches("cpu[0-9]+", pathname.getName());
	}
}
