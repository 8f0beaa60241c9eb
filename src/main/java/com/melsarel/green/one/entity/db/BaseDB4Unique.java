/*
 * Base for ORMLite entities that store one row per user. It holds a generated row id, the uid and
 * hx_id columns, and a few image URL columns. It has no @DatabaseTable, so each subclass names its
 * own table and these columns are added to it. Extending BaseDaoEnabled lets a loaded object
 * create, update or refresh itself through its DAO once one is attached.
 */
package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.io.Serializable;

public class BaseDB4Unique extends BaseDaoEnabled implements Serializable{

	/**
	 * 主键ID
	 */
	@DatabaseField(generatedId=true)
	protected int id;
	
	/**
	 * 主键ID
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 主键ID
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 头像
	 */
	@DatabaseField(columnName = "icon_url")
	protected String figureUrl;
	
	/**
	 * 图像URL
	 * @return
	 */
	public String getFigureUrl() {
		return figureUrl;
	}

	/**
	 * 设置图像URL
	 * @param figureUrl
	 */
	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	/**
	 * 用户ID
	 */
	@DatabaseField(canBeNull=false,columnName = "uid",unique=true)
	protected int userId;
	
	/**
	 * 用户ID
	 * @return
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * 用户ID
	 * @param userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	/**
	 * 环信id
	 */
	@DatabaseField(canBeNull=false,columnName = "hx_id",unique= true)
	protected String  huanxinId;

	/**
	 * 获取环信id
	 * @return
	 */
	public String getHuanxinId() {
		return huanxinId;
	}

	/**
	 * 设置环信id
	 * @param hxId
	 */
	public void setHuanxinId(String hxId) {
		this.huanxinId = hxId;
	}
		
	/**
	 * 个人IM新消息提醒背景图片URL
	 */
	@DatabaseField(columnName="background_url")
	protected String imBackgroundUrl;
	
	public String getImBackgroundUrl() {
		return imBackgroundUrl;
	}

	public void setImBackgroundUrl(String imBackgroundUrl) {
		this.imBackgroundUrl = imBackgroundUrl;
	}
	
	/**
	 * 评论页背景url
	 */
	@DatabaseField(columnName="imCommentBackgroundUrl")
	private String imCommentBackgroundUrl;

	public String getImCommentBackgroundUrl() {
		return imCommentBackgroundUrl;
	}

	public void setImCommentBackgroundUrl(String imCommentBackgroundUrl) {
		this.imCommentBackgroundUrl = imCommentBackgroundUrl;
	}
}
