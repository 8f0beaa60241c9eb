package com.lanveno.nasdk.listener;

import java.io.File;

/**
 * Both methods report success only through their boolean return.
 */
public interface ISeralizeRecord {

	/**
	 * Serializes the record.
	 * @param file
	 * 要序列化记录的文件
	 */
	public boolean serialize(File file);
	
	/**
	 * Replays a record.
	 * @param from
	 * 离线数据文件
	 * @param to
	 * 转换后的文件
	 */
	public boolean replay(File from, File to);
	
}
