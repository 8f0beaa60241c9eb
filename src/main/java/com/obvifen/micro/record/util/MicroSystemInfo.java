/*
 * Names the files inside a recording package (zip, view folder, sound, draw xml and js, background
 * suffix, html page, js path). It also keeps a folder path for each recording, stamped with the
 * current time in milliseconds.
 */
package com.obvifen.micro.record.util;

import java.io.File;

public class MicroSystemInfo {
	/**
	 * 录制ZIP包的文件名 
	 */
	public static final String zipFileName = "view.zip";
	/**
	 * 录制zip生成的文件夹名称
	 */
	public static final String viewFileDir = "view"+ File.separator;
	/**
	 * 录制音频文件名
	 */
	public static final String mp3FileName = "_sound";
	public static final String mp3SourceSuffix = ".mp3";
	/**
	 * 录制布局文件xml文件名
	 */
	public static final String drawXmlFileName = "_draw.xml";
	/**
	 * 录制布局文件Js文件名
	 */
	public static final String drawJsFileName = "_draw.js";
	
	/**
	 * 背景图片后缀
	 */
	public static final String backgroundSuffix = ".jpg";
	
	/**
	 * html文件名称
	 */
	public static final String htmlFileName = "index.html";
	
	/**
	 * js文件夹路径 
	 */
	public static final String jsPath = "'+_jspath+'/";
	
	/**
	 * 布局文件xml文件存放目录
	 */
	public static final String drawFileDir = "";
	
	/**
	 * 每次录制都是独一无二的文件夹名称
	 */
	public static String recordFileDir = "lwtx_micro_record" + File.separator + System.currentTimeMillis() + File.separator;
	
	/**
	 * 每录制一次，更新一个最新的文件夹，与之前的之间无关联
	 */
	public static void initRecordFileDir(){
		// Call this before each recording, because otherwise the field keeps the value set at
		// class load and recordings share one folder. Two calls in the same millisecond give the
		// same path.
		recordFileDir = "lwtx_micro_record" + File.separator + System.currentTimeMillis() + File.separator;
	}
	

}
